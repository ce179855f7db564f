/*
 * Stores and lists saved trips in one SQLite table. The helper opens trips.db on the first
 * getWritableDatabase or getReadableDatabase call, creating the table through onCreate. add
 * inserts one row and getAll reads every row back. Both catch their exceptions, so a failure shows
 * only in the log.
 */
package com.dalrarel.cyber.developers.gps.speedometer.tripmeter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved trips. Each row holds the heading (title and date on two lines) and the summary
 * ("label = value" lines) that a meter screen builds when a trip is saved.
 */
public class SQLiteHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "trips.db";
    /**
     * Raising this makes onUpgrade run on the next open, which deletes every saved trip.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_TRIPS = "trips";
    private static final String KEY_ID = "id";
    private static final String KEY_HEADING = "heading";
    private static final String KEY_SUMMARY = "summary";

    public SQLiteHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids only grow, so ordering by id gives insertion order.
        db.execSQL("CREATE TABLE " + TABLE_TRIPS + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_HEADING + " TEXT, " + KEY_SUMMARY + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRIPS);
        onCreate(db);
    }

    public void add(String heading, String summary) {
        try {
            ContentValues values = new ContentValues();
            values.put(KEY_HEADING, heading);
            values.put(KEY_SUMMARY, summary);
            // Either argument may be null; the column is then stored as NULL.
            getWritableDatabase().insert(TABLE_TRIPS, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every saved trip, newest first, each as {heading, summary}.
     */
    public List<String[]> getAll() {
        List<String[]> trips = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query(TABLE_TRIPS, new String[]{KEY_HEADING, KEY_SUMMARY},
                    null, null, null, null, KEY_ID + " DESC");
            while (cursor.moveToNext()) {
                // Columns 0 and 1 follow the projection order: heading, then summary.
                trips.add(new String[]{cursor.getString(0), cursor.getString(1)});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        // After a failure the list holds the rows read before it, possibly none; it is never null.
        return trips;
    }
}
