/*
 * Reads and writes ChatMessage rows in the chat_history table through ChatHistoryOpenHelper.
 * open() must run before the query and write methods, because database stays null until then; only
 * deleteChatHistory opens it on demand. Rows are keyed by ChatMessage.getId(), so saving a message
 * again replaces its row, which is how status changes are stored. Rows are turned back into
 * messages by resolving the sender and recipient usernames through a Roster.
 */
package co.beldelio.android.sdk.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import co.beldelio.android.sdk.LociUser;

import java.sql.SQLException;
import java.util.Date;

import junit.framework.Assert;

class ChatMessageDataSource {
    // Database fields
    private SQLiteDatabase database;
    private final ChatHistoryOpenHelper databaseHelper;
    /**
     * from and to are quoted because they are SQL keywords; the other names are used bare.
     */
    private String[] allColumns = { ChatHistoryOpenHelper.COLUMN_ID, ChatHistoryOpenHelper.COLUMN_DATE, "\"" + ChatHistoryOpenHelper.COLUMN_FROM + "\"", "\"" + ChatHistoryOpenHelper.COLUMN_TO + "\"", ChatHistoryOpenHelper.COLUMN_MESSAGE, ChatHistoryOpenHelper.COLUMN_STATUS };

    public ChatMessageDataSource(Context context) {
        databaseHelper = new ChatHistoryOpenHelper(context);
    }

    public void open() throws SQLException {
        database = databaseHelper.getWritableDatabase();
    }

    public void close() {
        databaseHelper.close();
    }

    /**
     * replace() inserts or overwrites by primary key, so saving a known message only updates its
     * row, for example its status.
     */
    public void saveChatMessage(ChatMessage msg) {
        final ContentValues values = new ContentValues();
        values.put(ChatHistoryOpenHelper.COLUMN_ID, msg.getId());
        values.put(ChatHistoryOpenHelper.COLUMN_DATE, msg.getDate().getTime());
        // ContentValues keys become column names in the SQL, so the keyword columns need their
        // quotes here too.
        values.put("\"" + ChatHistoryOpenHelper.COLUMN_FROM + "\"", msg.getFrom().getJid());
        values.put("\"" + ChatHistoryOpenHelper.COLUMN_TO + "\"", msg.getTo().getJid());
        values.put(ChatHistoryOpenHelper.COLUMN_MESSAGE, msg.getText());
        values.put(ChatHistoryOpenHelper.COLUMN_STATUS, msg.getStatus().ordinal());

        database.replace(ChatHistoryOpenHelper.TABLE_CHAT_HISTORY, null, values);
    }

    public void deleteChatMessage(ChatMessage msg) {
        database.delete(ChatHistoryOpenHelper.TABLE_CHAT_HISTORY, ChatHistoryOpenHelper.COLUMN_ID + " = " + msg.getId(), null);
    }

    /**
     * Counts messages from one sender whose status is DELIVERED, which the code treats as unread;
     * SENT and READ rows are not counted.
     */
    public int getUnreadMessageCount(LociUser from) {
        final String where = "\"" + ChatHistoryOpenHelper.COLUMN_FROM + "\"" +
                " = " + DatabaseUtils.sqlEscapeString(from.getJid()) + " AND " +
                "\"" + ChatHistoryOpenHelper.COLUMN_STATUS + "\"" + " = " + ChatMessage.Status.DELIVERED.ordinal();

        return (int) DatabaseUtils.queryNumEntries(database, ChatHistoryOpenHelper.TABLE_CHAT_HISTORY, where);
    }

    public int getTotalUnreadMessageCount() {
        final String where = "\"" + ChatHistoryOpenHelper.COLUMN_STATUS + "\"" + " = " + ChatMessage.Status.DELIVERED.ordinal();
        return (int) DatabaseUtils.queryNumEntries(database, ChatHistoryOpenHelper.TABLE_CHAT_HISTORY, where);
    }

    /**
     * Returns the newest message either sent by or sent to the participant, or null when there is
     * none; the cursor is closed in every case.
     */
    public ChatMessage getLastMessage(Roster roster, LociUser participant) {
        final String where = "\"" + ChatHistoryOpenHelper.COLUMN_FROM + "\"" +
                " = " + DatabaseUtils.sqlEscapeString(participant.getJid()) + " OR " +
                "\"" + ChatHistoryOpenHelper.COLUMN_TO + "\"" +
                " = " + DatabaseUtils.sqlEscapeString(participant.getJid());

        final String orderBy = ChatHistoryOpenHelper.COLUMN_DATE + " DESC";

        final Cursor cursor = database.query(ChatHistoryOpenHelper.TABLE_CHAT_HISTORY, allColumns, where, null, null, null, orderBy);

        cursor.moveToFirst();
        try {
            if (cursor.isAfterLast()) {
                // no messages with this participant
                return null;
            }

            return cursorToChatMessage(roster, cursor);

        } finally {
            cursor.close();
        }
    }

    /**
     * this returns a Cursor. you must take care to deallocate the cursor once you're done with it.
     */
    public Cursor getChatHistory(Roster roster, LociUser participant) {
        final String where = "\"" + ChatHistoryOpenHelper.COLUMN_FROM + "\"" +
                " = " + DatabaseUtils.sqlEscapeString(participant.getJid()) + " OR " +
                "\"" + ChatHistoryOpenHelper.COLUMN_TO + "\"" +
                " = " + DatabaseUtils.sqlEscapeString(participant.getJid());

        // Oldest first, unlike getLastMessage, which sorts newest first and keeps only the first
        // row.
        final String orderBy = ChatHistoryOpenHelper.COLUMN_DATE + " ASC";

        return database.query(ChatHistoryOpenHelper.TABLE_CHAT_HISTORY, allColumns, where, null, null, null, orderBy);
    }

    /**
     * Opens the database when needed and removes every row; any exception is swallowed, so failure
     * is silent.
     */
    public void deleteChatHistory() {
        try {
            if (database == null || !database.isOpen()) open();

            if (database.isOpen())
                database.delete(ChatHistoryOpenHelper.TABLE_CHAT_HISTORY, null, null);

        } catch (Exception ignored) {}
    }

    /**
     * Builds a ChatMessage from the current cursor row, looking up both users by username in the
     * roster.
     */
    public ChatMessage cursorToChatMessage(Roster roster, Cursor cursor) {
        int columnId = cursor.getColumnIndex(ChatHistoryOpenHelper.COLUMN_ID);
        int columnDate = cursor.getColumnIndex(ChatHistoryOpenHelper.COLUMN_DATE);
        int columnFrom = cursor.getColumnIndex(ChatHistoryOpenHelper.COLUMN_FROM);
        int columnTo = cursor.getColumnIndex(ChatHistoryOpenHelper.COLUMN_TO);
        int columnMessage = cursor.getColumnIndex(ChatHistoryOpenHelper.COLUMN_MESSAGE);
        int columnStatus = cursor.getColumnIndex(ChatHistoryOpenHelper.COLUMN_STATUS);

        final long id = cursor.getLong(columnId);
        final Date date = new Date(cursor.getLong(columnDate));
        final LociUser from = roster.getUser(cursor.getString(columnFrom));
        final LociUser to = roster.getUser(cursor.getString(columnTo));
        final String message = cursor.getString(columnMessage);
        final ChatMessage.Status status = ChatMessage.Status.fromOrdinal(cursor.getInt(columnStatus));

        ChatMessage msg = new ChatMessage(from, to, message, date, status);
        // The stored id must equal the rebuilt message's hash, which holds only if the roster
        // returns users whose hashCode matches those of the original message.
        Assert.assertTrue("ChatMessage id (" + id + ") does not match the one stored (" + msg.getId() + ")", msg.getId() == id);

        return msg;
    }
}
