/*
 * Presents one message on the detail screen. loadMessage keeps the message and, if it is unread,
 * asks the repository on the io scheduler to mark it read. It then sends the view a JSON built
 * from the message, with a formatted time added. attachView must come before loadMessage, because
 * loadMessage calls the view without a null check. All background subscriptions live in one
 * CompositeDisposable that destroy() clears.
 */
package com.galvadex.mpmdagger.presenters;

import app.messages.data.MessageRepository;
import shared.core.app.main.App;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.models.MessageModel;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailPresenterImpl implements MessageDetailPresenter {

    private final MessageRepository repository;
    private final AppConfig config;

    private MessageDetailView view;
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Set by loadMessage and read later by onMarkedRead, which runs on an io thread.
     */
    private MessageModel message = null;

    public MessageDetailPresenterImpl(MessageRepository repository, AppConfig config) {
        this.repository = repository;
        this.config = config;
    }

    /**
     * Runs only after the mark-read call succeeds; false leaves isRead unchanged and skips
     * saveMessage.
     */
    private void onMarkedRead(Boolean marked) throws Throwable {
        if (marked) {
            message.isRead = true;
            disposables.add(repository.saveMessage(message).subscribe());
        }
    }

    @Override
    public void loadMessage(MessageModel message) {
        // A null message shows the retry error and leaves the stored message as it was.
        if (message != null) {
            this.message = message;
            if (!message.isRead) {
                // errors while marking as read are ignored
                disposables.add(
                        repository.markMessageRead(config.getDeviceId(), this.message.id)
                                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                                .observeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                                .subscribe(this::onMarkedRead, throwable -> {}));
            }
            // When the repository returns null, the view gets neither a message nor an error.
            JSONObject fixedMsg = repository.buildNotificationJson(App.getAppComponent().getContext(), message);
            if (fixedMsg != null) {
                try {
                    // On a JSONException the stack trace is printed, and the message is still
                    // displayed, without msgtime.
                    fixedMsg.put("msgtime", message.time.toString("HH:mm:ss  dd.MM.yyyy", Locale.US));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                view.displayMessage(fixedMsg);
            }
        } else {
            view.showErrorRetry();
        }
    }

    @Override
    public void detachView() {
        // Subscriptions keep running after detach; only destroy() disposes them.
        view = null;
    }

    @Override
    public void destroy() {
        view = null;
        // clear() disposes pending subscriptions, so a mark-read result that arrives later is
        // dropped.
        disposables.clear();
    }

    @Override
    public void attachView(MessageDetailView view) {
        this.view = view;
        // Every attach puts the view into its loading state until loadMessage displays something.
        this.view.showLoading();
    }

}
