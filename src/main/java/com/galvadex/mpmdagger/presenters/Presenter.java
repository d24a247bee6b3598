/*
 * Lifecycle contract for presenters: attach a view, detach it, destroy.
 */
package com.galvadex.mpmdagger.presenters;

public interface Presenter<V> {
    void attachView(V view);
    void detachView();
    void destroy();
}
