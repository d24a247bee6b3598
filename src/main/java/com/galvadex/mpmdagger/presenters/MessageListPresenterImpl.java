/*
 * Drives the message list screen. loadMessages combines the repository's message stream with its
 * unread count and keeps only messages whose notification JSON can be built. From the read flags
 * of the first and last message it picks a display state, plus the load mode used on the next
 * fetch. Messages pushed through the event bus are put at the front of the list and passed to the
 * view. attachView registers with the event bus, and detachView unregisters and swaps in a null
 * view, so later callbacks still have an object to call.
 */
package com.galvadex.mpmdagger.presenters;

import app.messages.data.MessageRepository;
import shared.core.app.main.App;
import shared.core.events.EventBus;
import shared.core.events.MessageEventListener;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.models.MessageModel;
import com.galvadex.mpmdagger.ui.MessagesNullView;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageListPresenterImpl implements MessageListPresenter, MessageEventListener {

    private final MessageRepository repository;
    private final EventBus eventBus;
    private final AppConfig config;

    /**
     * Starts as the null view, so calls made before attachView have a target.
     */
    private MessageListView view = MessagesNullView.get();
    private final CompositeDisposable loadDisposables = new CompositeDisposable();
    private final CompositeDisposable updateDisposables = new CompositeDisposable();

    private List<MessageModel> messages = new ArrayList<>();

    /**
     * Passed to repository.getMessages on the next fetch; onMessagesLoaded sets it to 0 or 2, and
     * addMessage sets it back to 2.
     */
    private int loadMode = 2;
    /**
     * Sent to the view with every list update; onMessagesLoaded sets 0 to 3, and addMessage turns
     * 3 into 0.
     */
    private int displayState = 0;

    public MessageListPresenterImpl(MessageRepository repository, EventBus eventBus, AppConfig config) {
        this.repository = repository;
        this.eventBus = eventBus;
        this.config = config;
    }

    private Observable<HashMap<String, Object>> createMessagesObservable(final int loadMode) {
        // combineLatest first emits once both sources have emitted, then again whenever either
        // emits, pairing the latest list with the latest count.
        return Observable.combineLatest(
                repository.getMessages(loadMode),
                repository.getUnreadCount(),
                this::combineMessages);
    }

    /**
     * Raw types are cast back to typed ones by onMessagesLoaded; msg is expected to hold
     * MessageModel items.
     */
    private HashMap combineMessages(List msg, Long count) throws Throwable {
        HashMap combined = new HashMap();
        List<MessageModel> valid_msg = new ArrayList<>();
        for (MessageModel m: (List<MessageModel>) msg) {
            // only messages whose data could be built are kept
            if ((m.msgData = repository.buildNotificationJson(App.getAppComponent().getContext(), m)) != null)
                valid_msg.add(m);
        }
        combined.put("msg", valid_msg);
        // Dropped messages are taken off the count: with 5 messages, 2 dropped and a count of 4,
        // the result is 4 + (3 - 5) = 2.
        combined.put("count", count + (valid_msg.size() - msg.size()));
        return combined;
    }

    private void onMessagesLoaded(HashMap msg) throws Throwable {
        long count = (Long) msg.get("count");
        // Replaces the whole list, so messages added by addMessage before this emission are lost.
        messages = (List<MessageModel>) msg.get("msg");

        if (messages.size() > 0) {
            if (!messages.get(0).isRead) {
                // The newest message is unread but the oldest is read, so state 0.
                if (messages.get(messages.size() - 1).isRead) {
                    displayState = 0;
                    loadMode = 2;
                } else if (messages.size() != count) {
                    displayState = 2;
                    loadMode = 0;
                } else {
                    displayState = 1;
                    loadMode = 2;
                }
            } else {
                // The first message is already read, so state 3 and mode 0.
                displayState = 3;
                loadMode = 0;
            }
            view.displayMessages(messages, displayState);
            view.hideLoading();
        } else {
            // hideLoading is not called on this path.
            view.displayNoMessages();
        }
    }

    private Consumer<HashMap<String, Object>> createMessagesObserver() {
        return this::onMessagesLoaded;
    }

    private void fetchMessages() {
        // loadMode is read at subscription time, so a value set by the previous result governs
        // this fetch.
        view.showLoading();
        // a load error shows the no-messages state
        loadDisposables.add(
                createMessagesObservable(loadMode)
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(createMessagesObserver(), throwable -> view.displayNoMessages()));
    }

    @Override
    public void addMessage(MessageModel message) {
        messages.add(0, message);
        if (displayState == 3) { // leave state 3 and use load mode 2 again
            loadMode = 2;
            displayState = 0;
        }
        // destroy() sets view to null, and this check skips the update after that.
        if (view != null)
            view.updateMessages(message, displayState);
    }

    @Override
    public void detachView() {
        eventBus.unregister(this);
        // Uses the null view rather than null, so load results that are still in flight have
        // something to call.
        view = MessagesNullView.get();
    }

    @Override
    public void loadMessages() {
        fetchMessages();
    }

    @Override
    public void destroy() {
        view = null;
        updateDisposables.clear();
        // Disposing the loads stops pending results from reaching onMessagesLoaded after view is
        // null.
        loadDisposables.clear();
    }

    @Override
    public void attachView(MessageListView view) {
        this.view = view;
        this.eventBus.register(this);
    }

}
