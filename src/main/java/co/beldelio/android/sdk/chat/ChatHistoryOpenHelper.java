/*
 * SQLiteOpenHelper for the local chat history database, which holds one chat_history table of
 * messages keyed by message id. The from and to column names are SQL keywords, so the create
 * statement wraps every column name in double quotes.
 */
package co.beldelio.android.sdk.chat;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class ChatHistoryOpenHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "Loci";
    /**
     * Raising this number makes onUpgrade run on existing installs, which drops the table and
     * deletes all stored history.
     */
    private static final int DATABASE_VERSION = 6;

    // chat table columns
    public static final String TABLE_CHAT_HISTORY = "chat_history";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_FROM = "from";
    public static final String COLUMN_TO = "to";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_MESSAGE = "message";
    public static final String COLUMN_STATUS = "status";

    // chat table create statement
    private static final String TABLE_CREATE =
            "CREATE TABLE " + TABLE_CHAT_HISTORY + "(" +
                    "\"" + COLUMN_ID + "\"" + " INTEGER PRIMARY KEY, " +
                    "\"" + COLUMN_FROM + "\"" + " TEXT NOT NULL, " +
                    "\"" + COLUMN_TO + "\"" + " TEXT NOT NULL, " +
                    "\"" + COLUMN_DATE + "\"" + " INTEGER NOT NULL, " +
                    "\"" + COLUMN_MESSAGE + "\"" + " TEXT NOT NULL, " +
                    "\"" + COLUMN_STATUS + "\"" + " INTEGER NOT NULL" +
            ");";

    ChatHistoryOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("locisdk", "dropping " + TABLE_CHAT_HISTORY + " table");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHAT_HISTORY);
        onCreate(db);
    }
}
