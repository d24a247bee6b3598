/*
 * Detail-screen presenter contract that adds loading of one message.
 */
package com.galvadex.mpmdagger.presenters;

import com.galvadex.mpmdagger.models.MessageModel;

public interface MessageDetailPresenter extends Presenter<MessageDetailView> {
    void loadMessage(MessageModel message);
}
