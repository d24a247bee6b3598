/*
 * Supplies a PresenterLoader for the monthly stats presenter, built from the context given at
 * construction and the caller's PresenterFactory.
 */
package com.galvadex.mpmpanel.presenters;

import android.content.Context;

import com.galvadex.mpmdagger.presenters.PresenterLoader;
import com.galvadex.mpmdagger.presenters.factories.PresenterFactory;

public class MonthlyStatsPresenterModule
{
    private final Context context;

    public MonthlyStatsPresenterModule(Context context)
    {
        this.context = context;
    }

    public PresenterLoader<MonthlyStatsContract> createPresenterProvider(
            PresenterFactory<MonthlyStatsContract> presenterFactory
    )
    {
        // A new loader is made on each call.
        return new PresenterLoader<>(context, presenterFactory);
    }
}
