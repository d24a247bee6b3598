package app.modules.messages.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.core.base.data.entity.MessageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stored messages in an SQLite table keyed by message id. Every list comes newest first.
 */
public class MessageStore extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "messages.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE = "messages";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_TEXT = "text";
    private static final String COLUMN_TIME = "time";
    private static final String COLUMN_IS_READ = "is_read";

    /**
     * Filters 2 and 3 list at most this many messages per filter step.
     */
    private static final int PAGE_SIZE = 50;

    public MessageStore(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + COLUMN_ID + " TEXT PRIMARY KEY, "
                + COLUMN_TEXT + " TEXT, "
                + COLUMN_TIME + " INTEGER NOT NULL, "
                + COLUMN_IS_READ + " INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists, so there is nothing to upgrade.
    }

    /**
     * Saves a message. A message with an id already stored replaces it, so saving a message again
     * after it was read updates its read state.
     */
    public void insert(MessageEntity entity) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, entity.id);
        values.put(COLUMN_TEXT, entity.text);
        values.put(COLUMN_TIME, entity.time);
        values.put(COLUMN_IS_READ, entity.isRead ? 1 : 0);
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Number of unread messages.
     */
    public long countUnread() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE,
                COLUMN_IS_READ + " = ?", new String[]{"0"});
    }

    /**
     * Filter 1: the unread messages.
     */
    public List<MessageEntity> loadUnread() {
        return load("SELECT * FROM " + TABLE + " WHERE " + COLUMN_IS_READ + " = ? ORDER BY " + COLUMN_TIME + " DESC",
                new String[]{"0"});
    }

    /**
     * Filters 2 and 3: the newest messages, {@code filter} pages of them.
     */
    public List<MessageEntity> loadFiltered(int filter) {
        return load("SELECT * FROM " + TABLE + " ORDER BY " + COLUMN_TIME + " DESC LIMIT ?",
                new String[]{String.valueOf(filter * PAGE_SIZE)});
    }

    public List<MessageEntity> loadAll() {
        return load("SELECT * FROM " + TABLE + " ORDER BY " + COLUMN_TIME + " DESC", null);
    }

    private List<MessageEntity> load(String sql, String[] args) {
        List<MessageEntity> result = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                MessageEntity entity = new MessageEntity();
                entity.id = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ID));
                entity.text = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TEXT));
                entity.time = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_TIME));
                entity.isRead = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_IS_READ)) != 0;
                result.add(entity);
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}
