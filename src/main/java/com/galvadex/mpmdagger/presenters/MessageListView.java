/*
 * Callbacks for the list screen: the full list or one new message with a display state, loading,
 * and empty state.
 */
package com.galvadex.mpmdagger.presenters;

import com.galvadex.mpmdagger.models.MessageModel;

import java.util.List;

public interface MessageListView {
    void displayMessages(List<MessageModel> messages, int state);
    void updateMessages(MessageModel message, int state);
    void showLoading();
    void hideLoading();
    void displayNoMessages();
}
