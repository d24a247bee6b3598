/*
 * MessageListView whose callbacks all do nothing, shared as one static instance returned by get.
 * It keeps no state, so any number of callers can hold the same instance.
 */
package com.galvadex.mpmdagger.ui;

import com.galvadex.mpmdagger.models.MessageModel;
import com.galvadex.mpmdagger.presenters.MessageListView;

import java.util.List;

public class MessagesNullView implements MessageListView {
    private static final MessagesNullView instance = new MessagesNullView();

    public static MessagesNullView get() {
        return instance;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    public void showErrorRetry() {

    }

    @Override
    public void updateMessages(MessageModel messageModel, int pos) {

    }

    @Override
    public void displayMessages(List<MessageModel> messageModels, int oldPosition) {

    }

    @Override
    public void displayNoMessages() {

    }
}
