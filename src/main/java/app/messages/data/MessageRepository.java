package app.messages.data;

import android.content.Context;

import com.galvadex.mpmdagger.models.MessageModel;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import org.json.JSONObject;

/**
 * Message access: marking read on the server, building notification text, saving and counting
 * stored messages, and listing them by filter. The implementation decides which filter values have
 * their own query; any other value lists everything.
 */
public interface MessageRepository {
    /**
     * Marks message {@code messageId} as read for the device {@code deviceId}.
     * @param messageId message id
     * @return <tt>true</tt> if the server response carries an id
     */
    Observable<Boolean> markMessageRead(long deviceId, String messageId);

    /**
     * Builds a {@link JSONObject} with the notification title and text.
     * @param context context to obtain resources from
     * @return {@link JSONObject} or <tt>null</tt> if message is not valid to be displayed
     */
    JSONObject buildNotificationJson(Context context, MessageModel mm);

    /**
     * Persists message.
     * @param mm Message to persist
     * @return completable of the save
     */
    Completable saveMessage(MessageModel mm);

    /**
     * Returns messages count from the storage
     * @return {@link Long} count
     */
    Observable<Long> getUnreadCount();

    /**
     * Returns {@link List} of messages by selected {@code filter}
     * @param filter Messages filter
     * @return {@link Observable} which transmits a {@link List}
     */
    Observable<List<MessageModel>> getMessages(int filter);
}
