/*
 * Builds PresenterLoader instances for the app's screens. Each loader pairs the context given at
 * construction with the caller's PresenterFactory, and every method creates a new loader per call.
 */
package com.galvadex.mpmpanel.presenters;

import android.content.Context;

import com.galvadex.mpmdagger.presenters.PresenterLoader;
import com.galvadex.mpmdagger.presenters.factories.PresenterFactory;

public class PresenterModule
{
    private final Context context;

    public PresenterModule(Context context)
    {
        this.context = context;
    }

    /**
     * Returns a loader whose presenter type is a wildcard, so a caller needs a cast to use it as a
     * specific presenter type.
     */
    public PresenterLoader<?> provideWildcardPresenter(
            PresenterFactory<?> presenterFactory
    )
    {
        return new PresenterLoader<>(context, presenterFactory);
    }

    /**
     * The numbered names map to types: First is HtmlContentPresenter, Second is ContactsPresenter,
     * Third is LicensePresenter, and Fourth is MainPresenter. StartPresenter uses
     * provideMainPresenter.
     */
    public PresenterLoader<HtmlContentPresenter> provideFirstPresenter(
            PresenterFactory<HtmlContentPresenter> presenterFactory
    )
    {
        return new PresenterLoader<>(context, presenterFactory);
    }

    public PresenterLoader<ContactsPresenter> provideSecondPresenter
            (PresenterFactory<ContactsPresenter> presenterFactory)
    {
        return new PresenterLoader<>(context, presenterFactory);
    }

    public PresenterLoader<LicensePresenter> provideThirdPresenter(
            PresenterFactory<LicensePresenter> presenterFactory
    )
    {
        return new PresenterLoader<>(context, presenterFactory);
    }

    /**
     * Loader for the login presenter interface nested in LoginContract.
     */
    public PresenterLoader<LoginContract.LoginPresenter> provideLoginPresenter(
            PresenterFactory<LoginContract.LoginPresenter> presenterFactory
    )
    {
        return new PresenterLoader<>(context, presenterFactory);
    }

    /**
     * MainScreenPresenter implements StartPresenter, so this is the loader whose type fits it.
     */
    public PresenterLoader<StartPresenter> provideMainPresenter(
            PresenterFactory<StartPresenter> presenterFactory
    )
    {
        return new PresenterLoader<>(context, presenterFactory);
    }

    /**
     * MainPresenter is a separate type from StartPresenter and gets its own loader method.
     */
    public PresenterLoader<MainPresenter> provideFourthPresenter(
            PresenterFactory<MainPresenter> presenterFactory
    )
    {
        return new PresenterLoader<>(context, presenterFactory);
    }
}
