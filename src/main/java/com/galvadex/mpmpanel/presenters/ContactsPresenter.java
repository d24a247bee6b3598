package com.galvadex.mpmpanel.presenters;

import com.galvadex.mpmdagger.presenters.Presenter;

/**
 * Presenter of the contacts screen; it loads everything on attach.
 */
public interface ContactsPresenter extends Presenter<ContactsView> {
}
