package app.core.base.data.entity;

/**
 * A message as the message store keeps it; time is epoch milliseconds.
 */
public class MessageEntity {
    public String id;
    public String text;
    public long time;
    public boolean isRead;
}
