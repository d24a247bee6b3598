package com.galvadex.mpmdagger.ui;

/**
 * A screen that attaches itself to its presenter once the presenter is ready, and detaches when it
 * goes away.
 */
public interface PresentedView {
    void onAcquirePresenter();
    void onReleasePresenter();
}
