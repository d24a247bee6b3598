package com.galvadex.mpmdagger.presenters;

import android.content.Context;

import androidx.loader.content.Loader;

import com.galvadex.mpmdagger.presenters.factories.PresenterFactory;

/**
 * Keeps one presenter across onStartLoading() calls; onReset() destroys it and clears the field,
 * so the next onStartLoading() starts another.
 */
public class PresenterLoader<P extends Presenter> extends Loader<P> {
    private final PresenterFactory<P> presenterFactory;
    private P presenter;

    public PresenterLoader(Context context, PresenterFactory<P> presenterFactory) {
        super(context);
        this.presenterFactory = presenterFactory;
    }

    // creates a new presenter and delivers it
    @Override
    protected void onForceLoad() {
        presenter = presenterFactory.create();
        deliverResult(presenter);
    }

    // destroys the kept presenter
    @Override
    protected void onReset() {
        // The null check makes onReset() harmless before onForceLoad() or when called twice.
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
    }

    /**
     * Delivers the kept presenter, or starts a new load when there is none
     */
    @Override
    protected void onStartLoading() {
        if (presenter != null) {
            deliverResult(presenter);
        } else {
            forceLoad();
        }
    }
}
