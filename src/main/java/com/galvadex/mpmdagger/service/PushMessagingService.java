package com.galvadex.mpmdagger.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.injection.AppComponent;
import app.injection.BaseApplication;
import app.messages.data.MessageRepository;

import com.galvadex.mpm.R;
import com.galvadex.mpmdagger.models.MessageModel;
import com.galvadex.mpmpanel.ui.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

/**
 * Receives pushed messages: each one is stored, shown as a notification and handed to a message
 * list that is open.
 */
public class PushMessagingService extends FirebaseMessagingService {
    private static final String CHANNEL_ID = "messages";
    /**
     * MainActivity cancels this id when the device is unregistered.
     */
    private static final int NOTIFICATION_ID = 0;

    /**
     * Runs on a worker thread, so the save is awaited here. A message whose notification data
     * cannot be built is stored but neither shown nor listed, as the list drops it too.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        AppComponent component = (AppComponent) BaseApplication.getAppComponent();
        MessageRepository repository = component.messageRepository();

        MessageModel message = component.remoteMessageMapper().toMessageModel(remoteMessage);
        repository.saveMessage(message).blockingAwait();

        message.msgData = repository.buildNotificationJson(this, message);
        if (message.msgData != null) {
            showNotification(message.msgData);
            component.eventBus().post(message);
        }
    }

    private void showNotification(JSONObject data) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(
                    CHANNEL_ID, getString(R.string.messages), NotificationManager.IMPORTANCE_DEFAULT));
        }

        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivity.class),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);

        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(data.optString("title"))
                .setContentText(data.optString("text"))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
        manager.notify(NOTIFICATION_ID, notification);
    }
}
