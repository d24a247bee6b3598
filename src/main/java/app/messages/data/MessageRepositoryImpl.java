package app.messages.data;

import android.content.Context;

import app.core.base.data.entity.MessageEntity;
import app.modules.messages.storage.MessageStore;

import com.galvadex.mpm.R;
import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.models.MessageModel;
import com.galvadex.mpmdagger.presenters.message.MessageMapper;
import com.galvadex.net.mpm.MPMApiWrapper;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Combines server calls through api with local storage, converting stored entities to models
 * through mapper.
 */
public class MessageRepositoryImpl implements MessageRepository {
    private final MPMApiWrapper api;
    private final MessageStore storage;
    private final MessageMapper mapper;
    private final AppConfig config;

    public MessageRepositoryImpl(
            MPMApiWrapper api,
            MessageStore storage,
            MessageMapper mapper,
            AppConfig config) {
        this.api = api;
        this.storage = storage;
        this.mapper = mapper;
        this.config = config;
    }

    /**
     * Mark message {@code messageId} of the device {@code deviceId} as "viewed"
     * @param messageId ID of message
     * @return <tt>true</tt> if the server response carries an id
     */
    @Override
    public Observable<Boolean> markMessageRead(long deviceId, String messageId) {
        // The token from config goes with every request; a response with a null id maps to false
        // rather than an error.
        return api.client()
                .setMessageRead(config.getApiKey(), deviceId, messageId)
                .flatMap(res -> Observable.just(res.id != null));
    }

    /**
     * Extracts {@link String} title and text from a message
     * @param context context
     * @param mm message entity
     * @return android {@link JSONObject} with title and text fields or <tt>null</tt>
     */
    @Override
    public JSONObject buildNotificationJson(Context context, MessageModel mm) {
        boolean displayable = false;
        String title = null;
        String body = null;

        boolean looksLikeJson = false;
        if (mm.text != null) {
            String text = mm.text.trim();
            // Only trimmed text longer than "{}" and wrapped in braces is parsed; if parsing
            // fails, the plain-text check below decides.
            if (text.length() > 2 && text.startsWith("{") && text.endsWith("}")) {
                try {
                    JSONObject object = new JSONObject(text);
                    if (object.length() > 0) {
                        looksLikeJson = true;
                        // A missing type counts as 0, which is shown.
                        int type = 0;
                        if (object.has("type")) {
                            type = object.getInt("type");
                        }
                        if (type > 100 || !object.has("title") || !object.has("text")) {
                            // Types above 100 and incomplete objects are not shown
                            return null;
                        }
                        body = null;
                        // Blank text leaves body null; it becomes an empty string below.
                        String text_val = object.getString("text");
                        if (text_val != null) {
                            text_val = text_val.trim();
                            if (text_val.length() > 0) {
                                body = text_val;
                            }
                        }
                        if (object.has("title")) {
                            title = object.getString("title");
                            if (title != null) {
                                title = title.trim();
                                // A blank title falls back to the new or old message string below.
                                if (title.length() <= 0) {
                                    title = null;
                                }
                            }
                        }

                        displayable = true;
                    }
                } catch (JSONException e) {
                }
            }
            // Text that did not parse but still contains braces and a quote-colon pair returns
            // null, e.g. a cut-off {"title": "x".
            if (!looksLikeJson && !(text.contains("{") && text.contains("}") && text.contains("\":"))) {
                // Plain text is shown as it is
                body = text;
                displayable = true;
            }
        }

        if (displayable) {
            if (body == null) {
                body = "";
            }
            if (title == null) {
                // Read messages get the old message title, unread ones the new message title.
                title = (mm.isRead)
                        ? (context.getResources().getString(R.string.old_message))
                        : (context.getResources().getString(R.string.new_message));
            }
            JSONObject result = new JSONObject();
            try {
                result.put("title", title);
                result.put("text", body);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }
        return null;
    }

    /**
     * Persists message.
     * @param mm Message to persist
     * @return completable of the save
     */
    @Override
    public Completable saveMessage(MessageModel mm) {
        // The emitter is still called when insert throws IllegalStateException; other exceptions
        // are not caught here.
        return Completable.defer(() -> Completable.create(emitter -> {
                    try {
                        storage.insert(mapper.toEntity(mm));
                    } catch (IllegalStateException e) {
                    }
                    emitter.onComplete();
                }))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Returns messages count from the storage
     * @return {@link Long} count
     */
    @Override
    public Observable<Long> getUnreadCount() {
        return Observable.fromCallable(() -> storage.countUnread());
    }

    /**
     * Returns {@link List} of messages by selected {@code filter}
     * @param filter Messages filter
     * @return {@link Observable} which transmits a {@link List}
     */
    @Override
    public Observable<List<MessageModel>> getMessages(int filter) {
        // Filter 1 has its own query, 2 and 3 go through loadFiltered, and any other value loads
        // every stored message.
        if (filter == 1) {
            return Observable.fromCallable(() -> storage.loadUnread())
                    .flatMap(e -> Observable.just(mapper.toModelList(e)));
        }
        else if (filter == 2 || filter == 3) {
            return Observable.fromCallable(() -> { return loadMessages(filter); })
                    .flatMap(e -> Observable.just(mapper.toModelList(e)));
        }

        return Observable.fromCallable(() -> storage.loadAll())
                .flatMap(e -> Observable.just(mapper.toModelList(e)));
    }

    /**
     * Loads stored messages of the given {@code filter}
     */
    private List<MessageEntity> loadMessages(int filter) throws Exception {
        return storage.loadFiltered(filter);
    }
}
