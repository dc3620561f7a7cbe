/*
 * Gives subclasses readable and writable handles on the private message database through one
 * shared SQLiteOpenHelper. getOpenHelper builds the helper lazily and rebuilds it only when the
 * application object changes, and the helper's onCreate makes the summary table. The open methods
 * must run before a subclass uses writableDatabase or readableDatabase. The close methods do
 * nothing, so the handles stay usable after they are called.
 */
package com.brasanix.forum.android.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brasanix.base.activity.application.ForumApplication;
import com.brasanix.forum.android.db.constant.HeartDBConstant;

/**
 * Opens the private message database, which holds the conversation summary table_heart_msg
 * (fromUid_userId, msgCount, time) and one table per conversation.
 */
public class BaseHeartDBUtil implements HeartDBConstant {

    /**
     * Shared by all instances and guarded by the synchronized getOpenHelper.
     */
    private static SQLiteOpenHelper openHelper;
    /**
     * The context the helper was built with, compared on each call to decide whether to rebuild
     * it.
     */
    private static Context helperContext;
    private Context context;
    protected SQLiteDatabase writableDatabase;
    protected SQLiteDatabase readableDatabase;

    public BaseHeartDBUtil(Context ctx) {
        // Only the application context is kept, so this object does not hold on to an activity.
        context = ctx.getApplicationContext();
    }

    /** One helper for the running application; the heartbeat and the screens share its database. */
    private static synchronized SQLiteOpenHelper getOpenHelper(Context ctx) {
        // Falls back to the given context while the application instance is not yet set.
        Context app = ForumApplication.getInstance() != null ? ForumApplication.getInstance() : ctx;
        if (openHelper == null || helperContext != app) {
            helperContext = app;
            openHelper = new SQLiteOpenHelper(app, HEART_DB_NAME, null, HEART_DB_VERSION) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // IF NOT EXISTS lets this statement run safely on a file that already has the
                    // table; the primary key allows one summary row per fromUid_userId value.
                    db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_HEART_MSG
                            + "(fromUid_userId TEXT primary key,msgCount integer,time long);");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return openHelper;
    }

    public void openWriteableDB() {
        // SQLiteOpenHelper hands back the same open database on repeat calls, so calling this
        // again does not open a second connection.
        writableDatabase = getOpenHelper(context).getWritableDatabase();
    }

    /** The database stays open for the life of the process. */
    public void closeWriteableDB() {
    }

    public void openReadableDB() {
        readableDatabase = getOpenHelper(context).getReadableDatabase();
    }

    public void closeReadableDB() {
    }

    public boolean isRowExisted(SQLiteDatabase db, String table, String column, Object value) {
        // The value is bound as a string through ?, while the table and column names are joined
        // into the SQL text, so they must be valid names.
        Cursor cursor = db.rawQuery("SELECT 1 FROM " + table + " WHERE " + column + "=?",
                new String[] { String.valueOf(value) });
        try {
            // moveToFirst is true when at least one row matched; the cursor is closed in either
            // case.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }
}
