/*
 * Fragment counterpart of ViewActivity, with the presenter held by a LoaderManager loader.
 * onCreate marks the view as new, onActivityCreated starts the loader once a layout exists, the
 * first onResume afterwards attaches this view, and onDestroy detaches it.
 */
package com.galvadex.mpmdagger.ui;

import android.os.Bundle;
import android.view.View;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.galvadex.mpmdagger.presenters.Presenter;
import com.galvadex.mpmdagger.presenters.PresenterLoader;

import dagger.Lazy;

public abstract class ViewFragment<T extends Presenter> extends BaseAppFragment implements LoaderManager.LoaderCallbacks<T>, PresentedView {
    Lazy<PresenterLoader<T>> presenterLoaderLazy;

    protected T presenter = null;
    private boolean viewRecreated = false;

    public ViewFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set on each creation so that only the first onResume that follows attaches the view.
        viewRecreated = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();
        // Requires onCreateView to have returned a view, so a fragment without a layout fails here
        // instead of getting a presenter.
        if (view == null)
            throw new IllegalStateException("Fragment has no layout!");

        // initLoader reuses a loader already registered under this id, which is the runtime
        // subclass's hashCode, so a recreated fragment gets the same presenter again.
        getLoaderManager().initLoader(getClass().hashCode(), null, this);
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
        // Requires injection to have set presenterLoaderLazy before onActivityCreated.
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
        // fragment.
        onReleasePresenter();
        super.onDestroy();
    }
}
