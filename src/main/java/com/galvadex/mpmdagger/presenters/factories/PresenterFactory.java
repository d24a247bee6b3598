/*
 * One-method factory that PresenterLoader calls to make a new presenter.
 */
package com.galvadex.mpmdagger.presenters.factories;

import com.galvadex.mpmdagger.presenters.Presenter;

public interface PresenterFactory<P extends Presenter> {
    P create();
}
