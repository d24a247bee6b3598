package com.galvadex.mpmdagger.models;

import org.joda.time.DateTime;
import org.json.JSONObject;
import org.parceler.Parcel;
import org.parceler.Transient;

/**
 * A pushed message. It is handed to the reading screen wrapped with Parceler; msgData, the title
 * and text built for display, is not passed along.
 */
@Parcel
public class MessageModel {
    public String id;
    public String text;
    public DateTime time;
    public boolean isRead;
    @Transient
    public JSONObject msgData;
}
