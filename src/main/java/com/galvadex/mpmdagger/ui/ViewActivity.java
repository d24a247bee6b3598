/*
 * Base activity that keeps its presenter in a LoaderManager loader, which the framework retains
 * across configuration changes. onPostCreate starts the loader, and onLoadFinished and
 * onLoaderReset set or clear the presenter. The first onResume after each creation attaches this
 * view, and onDestroy detaches it.
 */
package com.galvadex.mpmdagger.ui;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.galvadex.mpmdagger.presenters.PresenterLoader;
import com.galvadex.mpmdagger.presenters.Presenter;

import dagger.Lazy;

public abstract class ViewActivity<T extends Presenter> extends BaseAppActivity implements LoaderManager.LoaderCallbacks<T>, PresentedView {

    private static String TAG = ViewActivity.class.getSimpleName();

    /**
     * Package-private so the members injector in this package can set it. It must be set before
     * onPostCreate, because onCreateLoader calls get on it.
     */
    Lazy<PresenterLoader<T>> presenterLoaderLazy;

    protected T presenter = null;
    private boolean viewRecreated = false;

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // Set before the loader starts, so the next onResume attaches the view to whichever
        // presenter has arrived.
        viewRecreated = true;
        // initLoader reuses a loader already registered under the same id, so after recreation the
        // retained presenter is delivered again. The id is the runtime class's hashCode, which is
        // the same for every instance of a subclass.
        getSupportLoaderManager().initLoader(getClass().hashCode(), null, this);
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onAcquirePresenter() {
        // presenter must already be set by onLoadFinished when this runs.
        presenter.attachView(this);
    }

    @Override
    public void onReleasePresenter() {
        // presenter is null when the loader has not delivered yet or has been reset.
        if (presenter != null)
            presenter.detachView();
    }

    @Override
    public Loader<T> onCreateLoader(int id, Bundle args) {
        return presenterLoaderLazy.get();
    }

    @Override
    public void onLoadFinished(Loader<T> loader, T data) {
        presenter = data;
    }

    @Override
    public void onLoaderReset(Loader<T> loader) {
        presenter = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (viewRecreated) {
            viewRecreated = false;
            onAcquirePresenter();
        }
    }

    @Override
    public void onDestroy() {
        // Detaching before teardown leaves the presenter without a reference to the destroyed
        // activity.
        onReleasePresenter();
        super.onDestroy();
    }
}
