/*
 * List-screen presenter contract that adds loading of the message list.
 */
package com.galvadex.mpmdagger.presenters;

public interface MessageListPresenter extends Presenter<MessageListView> {
    void loadMessages();
}
