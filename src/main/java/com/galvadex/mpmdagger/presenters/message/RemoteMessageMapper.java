/*
 * Builds a MessageModel from the data map of a Firebase push message. Each field is looked up
 * under a key name supplied by AppConfig, so the payload's key names come from configuration, not
 * from this class.
 */
package com.galvadex.mpmdagger.presenters.message;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.models.MessageModel;
import com.google.firebase.messaging.RemoteMessage;

import org.joda.time.DateTime;

public class RemoteMessageMapper {
    private final AppConfig appConfig;

    public RemoteMessageMapper(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    public MessageModel toMessageModel(RemoteMessage remoteMessage) {
        MessageModel message = new MessageModel();

        message.id = remoteMessage.getData().get(appConfig.getMessageIdKey());
        message.text = remoteMessage.getData().get(appConfig.getMessageTextKey());
        // The time entry must be a decimal epoch-millisecond string, such as "1500000000000".
        // Long.valueOf throws NumberFormatException when it is absent (null) or not numeric, so
        // the whole mapping fails.
        message.time = new DateTime(Long.valueOf(remoteMessage.getData().get(appConfig.getMessageTimeKey())));
        // Incoming messages always start unread and with msgData set to null.
        message.isRead = false;
        message.msgData = null;

        return message;
    }
}
