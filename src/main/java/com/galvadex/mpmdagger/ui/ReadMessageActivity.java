/*
 * Shows a single message. onCreate injects dependencies and sets the layout, and onResume unwraps
 * the MessageModel from the Intent and hands it to the presenter. The presenter replies through
 * displayMessage with a JSON object whose title, text and msgtime entries fill the screen. The
 * view is attached to the presenter in onResume and detached in onPause.
 */
package com.galvadex.mpmdagger.ui;

import android.os.Bundle;
import android.os.Parcelable;

import app.injection.AppComponent;
import app.injection.BaseApplication;

import com.galvadex.mpm.R;
import com.galvadex.mpmdagger.models.MessageModel;
import com.galvadex.mpmdagger.presenters.MessageDetailPresenter;
import com.galvadex.mpmdagger.presenters.MessageDetailView;
import com.galvadex.mpmdagger.presenters.PresenterLoaderModule;
import com.galvadex.mpmdagger.presenters.factories.PresenterFactoryModule;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

public class ReadMessageActivity extends ViewActivity<MessageDetailPresenter> implements MessageDetailView {
    private static String TAG = ReadMessageActivity.class.getSimpleName();

    public static final String MESSAGE_MODEL_KEY = "messagemodelkey";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection has to come before ViewActivity.onPostCreate starts the loader, because
        // onCreateLoader reads presenterLoaderLazy.
        super.onCreate(savedInstanceState);
        ((AppComponent) BaseApplication.getAppComponent())
                .readMessageActivityComponent(new PresenterLoaderModule(BaseApplication.getAppComponent().getContext()),
                        new PresenterFactoryModule())
                .inject(this);


        setContentView(R.layout.view_readmessage);
        // Leaves the bar title empty, because the message title is shown in messageTitleView
        // instead.
        setTitle("");

    }

    @Override
    public void onResume() {
        super.onResume();

        // ViewActivity attaches only on the first resume after creation, while onPause always
        // detaches. This call reattaches on every resume, so the view is in place before
        // loadMessage runs.
        presenter.attachView(this);

        // The activity expects a Parcels-wrapped MessageModel under MESSAGE_MODEL_KEY, as
        // MessagesFragment sends.
        Parcelable messageModelParcelable = getIntent().getParcelableExtra(MESSAGE_MODEL_KEY);
        MessageModel messageModel = Parcels.unwrap(messageModelParcelable);

        presenter.loadMessage(messageModel);
    }

    @Override
    public void showLoading() {

    }

    public void hideLoading() {

    }

    @Override
    public void showErrorRetry() {

    }

    @Override
    public void onPause() {
        // Detaches before super.onPause, so the presenter stops reaching this view as it leaves
        // the foreground.
        presenter.detachView();
        super.onPause();
    }

    @Override
    public void displayMessage(JSONObject jsonObject) {
        String title = null;
        String text = null;
        String msgtime = null;
        try {
            // has guards each getString, so a missing key leaves its value null. A JSONException
            // stops reading at that entry, keeps what was read before it, and is only printed.
            if (jsonObject.has("title"))
                title = jsonObject.getString("title");
            if (jsonObject.has("text"))
                text = jsonObject.getString("text");

            if (jsonObject.has("msgtime"))
                msgtime = jsonObject.getString("msgtime");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Title and text are shown only together, with the title given a trailing colon ("Info"
        // becomes "Info:"). If either is missing, both views keep their layout text, while the
        // time is shown whenever present.
        if ((title != null) && (text != null)) {
            root.id(R.id.messageTitleView).text(title + ":");
            root.id(R.id.messageTextView).text(text);
        }

        if (msgtime != null)
            root.id(R.id.sentTextView).text(msgtime);
    }
}
