/*
 * Callbacks the detail presenter uses to show a message, loading, or a retry error.
 */
package com.galvadex.mpmdagger.presenters;

import org.json.JSONObject;

public interface MessageDetailView {
    void displayMessage(JSONObject message);
    void showLoading();
    void showErrorRetry();
}
