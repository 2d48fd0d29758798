/*
 * Stores received push messages in one SQLite table behind a single shared helper and gives them
 * back as JSON text. getInstance builds the helper once from the application context and opens the
 * database for writing, which runs onCreate on first use; insert adds a row stamped with the
 * current time, and getNotificationsJson reads every row back newest first.
 */
package notifications;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The notifications the app received, kept in a local SQLite database. */
public class NotificationDatabase extends SQLiteOpenHelper {
    private static final String NAME = "notifications.db";
    private static final String TABLE = "notifications";
    private static NotificationDatabase instance;

    private NotificationDatabase(Context context) {
        super(context, NAME, null, 1);
    }

    public static synchronized NotificationDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationDatabase(context.getApplicationContext());
            // Opening the writable database here creates the table at once, before the first
            // insert or read.
            instance.getWritableDatabase();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids grow with each insert, so ordering by id DESC gives newest first;
        // received_at holds milliseconds since the epoch.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, message TEXT,"
                + " payload TEXT, sound TEXT, received_at INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Keeps a received push message (its sound may be null). */
    public void insert(String title, String message, String payload, Uri sound) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("message", message);
        values.put("payload", payload);
        // A null sound is stored as SQL NULL.
        values.put("sound", sound == null ? null : sound.toString());
        values.put("received_at", System.currentTimeMillis());
        getWritableDatabase().insert(TABLE, null, values);
    }

    /** Every stored notification, newest first, as the text of a JSON array. */
    public String getNotificationsJson() throws JSONException {
        JSONArray array = new JSONArray();
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "id DESC")) {
            while (cursor.moveToNext()) {
                JSONObject item = new JSONObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Each column goes in under its own name; non-null values, id and received_at
                    // included, come out as strings, and NULL becomes JSON null, so a row without
                    // sound has "sound": null. An empty table gives "[]".
                    item.put(cursor.getColumnName(i), cursor.isNull(i) ? JSONObject.NULL : cursor.getString(i));
                }
                array.put(item);
            }
        }
        return array.toString();
    }
}
