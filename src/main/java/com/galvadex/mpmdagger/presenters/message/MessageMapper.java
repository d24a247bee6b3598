/*
 * Converts messages between the stored entity form, which keeps time as epoch milliseconds, and
 * the model form, which keeps it as a Joda DateTime. toModelList applies toModel to each entity in
 * order.
 */
package com.galvadex.mpmdagger.presenters.message;

import app.core.base.data.entity.MessageEntity;

import com.galvadex.mpmdagger.models.MessageModel;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class MessageMapper {
    public MessageEntity toEntity(MessageModel model) {
        MessageEntity entity = new MessageEntity();

        entity.id = model.id;
        entity.text = model.text;
        // getMillis gives milliseconds since the epoch, and toModel reverses this with new
        // DateTime(long). A round trip keeps the instant, but the zone becomes the default one.
        entity.time = model.time.getMillis();
        entity.isRead = model.isRead;

        return entity;
    }

    public MessageModel toModel(MessageEntity entity) {
        MessageModel model = new MessageModel();

        model.id = entity.id;
        model.text = entity.text;
        model.isRead = entity.isRead;
        // msgData is neither read nor written in either direction, so it stays at the new model's
        // default.
        model.time = new DateTime(entity.time);

        return model;
    }

    public List<MessageModel> toModelList(List<MessageEntity> messageEntities) {
        // The result is a new list with the same length and order. Empty input gives an empty
        // list, and a null input throws in the for-each loop.
        List<MessageModel> result = new ArrayList<>();

        for (MessageEntity messageEntity : messageEntities)
            result.add(toModel(messageEntity));

        return result;
    }
}
