/*
 * Covers the panel messages: pushes arriving through PushMessagingService, the message list in
 * MessagesFragment and reading a message in ReadMessageActivity. Messages go into the app's
 * MessageRepository, either directly through store or through a push, and the fragment lists them
 * newest first, tinting unread rows. Reading an unread message reports it to the server, and only
 * after the server agrees is it marked read in the store. buildNotificationJson decides each
 * message's notification title and text, and a null result means no notification. The read test
 * holds the RxJava io scheduler and restores it in a finally block, since the plugin is global.
 */
package com.galvadex.mpmpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.injection.AppComponent;
import app.injection.BaseApplication;
import app.messages.data.MessageRepository;

import com.galvadex.mpm.R;
import com.galvadex.mpmdagger.models.MessageModel;
import com.galvadex.mpmlib.MobilePeopleMeter;
import com.galvadex.mpmdagger.service.PushMessagingService;
import com.galvadex.mpmdagger.ui.MessagesFragment;
import com.galvadex.mpmdagger.ui.ReadMessageActivity;
import com.galvadex.mpmpanel.ui.MainActivity;
import com.galvadex.mpmpanel.ui.ProfileFragment;
import com.google.firebase.messaging.RemoteMessage;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import org.joda.time.DateTime;
import org.json.JSONObject;
import org.junit.Test;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** J14 message list, J15 reading a message, J16 a pushed message; the notification rules they share. */
public class MessagesTest extends AppTestBase {
    /**
     * Base time in milliseconds; messages are placed at small offsets from it to fix their order.
     */
    private static final long T0 = 1700000000000L;

    private static MessageRepository repository() {
        // Takes the repository from the app's component, so tests share the store the screens
        // read.
        return ((AppComponent) BaseApplication.getAppComponent()).messageRepository();
    }

    private static MessageModel message(String id, String text, long time, boolean read) {
        MessageModel m = new MessageModel();
        m.id = id;
        m.text = text;
        m.time = new DateTime(time);
        m.isRead = read;
        return m;
    }

    private static void store(MessageModel m) {
        // Blocks until the save completes, so the message is there before any screen is built.
        repository().saveMessage(m).blockingAwait();
    }

    private static MessageModel stored(String id) {
        // Searches only the first list the repository emits; null means the id was not stored.
        for (MessageModel m : repository().getMessages(0).blockingFirst())
            if (m.id.equals(id)) return m;
        return null;
    }

    private static void push(String id, String text, long time) {
        // The push carries message_id, message and time as data, just as onMessageReceived reads
        // them.
        RemoteMessage rm = new RemoteMessage.Builder("to").addData("message_id", id)
                .addData("message", text).addData("time", String.valueOf(time)).build();
        // Calls the service's handler directly, on the test thread.
        Robolectric.setupService(PushMessagingService.class).onMessageReceived(rm);
    }

    /** Opens the main screen with a saved login and picks the messages entry of the drawer. */
    private static ActivityController<MainActivity> openMessages() {
        startLibrary();
        saveLogin();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(c.get().getMainLooper()).idleFor(Duration.ofMillis(MobilePeopleMeter.START_UP_MS));
        idleUntil(() -> c.get().getSupportFragmentManager().findFragmentByTag(ProfileFragment.class.getSimpleName()) != null);
        ((ExpandableListView) c.get().findViewById(R.id.left_drawer)).performItemClick(null, 3, 3); // header, profile, statistics, messages
        idleUntil(() -> c.get().getSupportFragmentManager().findFragmentByTag(MessagesFragment.class.getSimpleName()) != null);
        return c;
    }

    private static RecyclerView list(MainActivity main) {
        return main.findViewById(R.id.messagesRecyclerView);
    }

    private static List<String> rows(MainActivity main) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list(main).getChildCount(); i++)
            out.add(((TextView) list(main).getChildAt(i).findViewById(R.id.messageTextView)).getText().toString());
        return out;
    }

    private static boolean tinted(View row) {
        // Unread rows use the colorUnreadMessage background, and read rows use something else.
        return ((ColorDrawable) row.getBackground()).getColor() == app().getColor(R.color.colorUnreadMessage);
    }

    @Test
    public void pushIsStoredNotifiedAndListedLiveOnTop() {
        MainActivity main = openMessages().get();
        // With nothing stored the empty view shows and the list is hidden.
        idleUntil(() -> main.findViewById(R.id.noMessagesTextView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list(main).getVisibility());

        // A message of type 101 is stored unread, yet gets no notification and no row.
        push("m0", "{\"type\":101,\"title\":\"Service\",\"text\":\"hidden\"}", T0);
        shadowOf(main.getMainLooper()).idle();
        assertFalse(stored("m0").isRead);
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.noMessagesTextView).getVisibility());

        // The notification trims the title and text of a JSON message.
        push("m1", "{\"title\":\" Survey \",\"text\":\" Please answer \"}", T0 + 1000);
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("Survey", shadowOf(n).getContentTitle());
        assertEquals("Please answer", shadowOf(n).getContentText());
        // A plain-text message gets a row too, so the list holds m1 and m2 but not m0, newest
        // first and tinted as unread.
        push("m2", "Meter check tonight", T0 + 2000);
        idleUntil(() -> rows(main).size() == 2);
        assertFalse(stored("m2").isRead);
        assertEquals("Meter check tonight", rows(main).get(0));
        assertTrue(tinted(list(main).getChildAt(0)));
        assertEquals(View.GONE, main.findViewById(R.id.noMessagesTextView).getVisibility());
    }

    @Test
    public void storedMessagesListNewestFirstAndReadingMarksThemRead() {
        // The type 200 message is stored but never listed, so only two rows appear, newest first.
        store(message("old", "Seen before", T0, true));
        store(message("new", "Fresh news", T0 + 60000, false));
        store(message("sys", "{\"type\":200,\"title\":\"x\",\"text\":\"y\"}", T0 + 120000, false));
        ActivityController<MainActivity> c = openMessages();
        idleUntil(() -> rows(c.get()).size() == 2);
        assertEquals("Fresh news", rows(c.get()).get(0));
        assertEquals("Seen before", rows(c.get()).get(1));
        assertTrue(tinted(list(c.get()).getChildAt(0)));
        assertFalse(tinted(list(c.get()).getChildAt(1)));

        // Tapping a row starts ReadMessageActivity with that message.
        list(c.get()).getChildAt(0).performClick();
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals(ReadMessageActivity.class.getName(), open.getComponent().getClassName());
        // Pausing the main screen here, with resume later, is what makes it reload the list and
        // drop the tint.
        c.pause();
        // the mark-read steps wait on a held io scheduler, so a quick reply can't mark the message before it is shown
        TestScheduler held = new TestScheduler();
        // Only building the read screen uses the held scheduler; its work stays queued after the
        // handler is reset, until triggerActions runs it.
        RxJavaPlugins.setIoSchedulerHandler(s -> held);
        ReadMessageActivity read;
        try {
            read = Robolectric.buildActivity(ReadMessageActivity.class, open).setup().get();
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        // The last three visible texts are the heading, the message and its time in the HH:mm:ss
        // dd.MM.yyyy pattern.
        assertEquals(List.of("New message:", "Fresh news", new DateTime(T0 + 60000).toString("HH:mm:ss  dd.MM.yyyy")),
                visibleTexts(read).subList(visibleTexts(read).size() - 3, visibleTexts(read).size()));
        idleUntil(() -> {
            held.triggerActions();
            // Both the server report and the stored read flag are required before the wait ends.
            return server.readMessageIds().contains("new") && stored("new").isRead;
        });

        c.resume();
        idleUntil(() -> !tinted(list(c.get()).getChildAt(0)));
    }

    @Test
    public void aStoreThatFailsShowsTheNoMessagesState() {
        store(message("m", "Kept", T0, false));
        // Dropping the table makes the store fail on read, and the screen must then show the empty
        // view.
        app().openOrCreateDatabase("messages.db", 0, null).execSQL("DROP TABLE messages");
        MainActivity main = openMessages().get();
        idleUntil(() -> main.findViewById(R.id.noMessagesTextView).getVisibility() == View.VISIBLE);
    }

    @Test
    public void onlyAnUnreadMessageIsMarkedAndOnlyWhenTheServerAgrees() throws Exception {
        store(message("r", "Read already", T0, true));
        store(message("u", "Unread", T0, false));
        Intent intent = new Intent(app(), ReadMessageActivity.class);
        // A message that is already read sends no report.
        Robolectric.buildActivity(ReadMessageActivity.class, new Intent(intent)
                .putExtra(ReadMessageActivity.MESSAGE_MODEL_KEY, Parcels.wrap(stored("r")))).setup();
        // The one report for the unread message fails, so it stays unread.
        server.failNext(1);
        Robolectric.buildActivity(ReadMessageActivity.class, new Intent(intent)
                .putExtra(ReadMessageActivity.MESSAGE_MODEL_KEY, Parcels.wrap(stored("u")))).setup();
        idleUntil(() -> server.requests().stream().anyMatch(r -> r.contains("mpm_message_read")));
        // Waits in real time for a late retry, so the count proves only one report was sent.
        Thread.sleep(300);
        assertEquals(1, server.requests().stream().filter(r -> r.contains("mpm_message_read")).count());
        assertFalse(stored("u").isRead);
        assertTrue(server.readMessageIds().isEmpty());
    }

    @Test
    public void notificationTextRules() throws Exception {
        MessageRepository repo = repository();
        // Plain text gets the default title, trimmed text.
        JSONObject plain = repo.buildNotificationJson(app(), message("a", "  Hello  ", T0, false));
        assertEquals("New message", plain.getString("title"));
        assertEquals("Hello", plain.getString("text"));
        // A JSON message whose title and text are blank gets the title Message and empty text.
        JSONObject blank = repo.buildNotificationJson(app(), message("a", "{\"type\":100,\"title\":\" \",\"text\":\" \"}", T0, true));
        assertEquals("Message", blank.getString("title"));
        assertEquals("", blank.getString("text"));
        // A JSON message with no text or with invalid JSON gives null, so no notification; "{}" is
        // treated as plain text, and a null text also gives null.
        assertNull(repo.buildNotificationJson(app(), message("a", "{\"title\":\"t\"}", T0, false)));
        assertNull(repo.buildNotificationJson(app(), message("a", "{\"title\":\"t\",\"text\":}", T0, false)));
        assertEquals("{}", repo.buildNotificationJson(app(), message("a", "{}", T0, false)).getString("text"));
        assertNull(repo.buildNotificationJson(app(), message("a", null, T0, false)));
    }
}
