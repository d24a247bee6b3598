package com.galvadex.mpmpanel.presenters;

import com.galvadex.mpmdagger.presenters.Presenter;

/**
 * Presenter of the web page screen; the page to show arrives on the event bus.
 */
public interface HtmlContentPresenter extends Presenter<HtmlContentView> {
}
