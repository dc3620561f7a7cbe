/*
 * Keeps unsent drafts in a local SQLite table, one row per numeric slot id. getInstance hands out
 * one shared helper built on the application context. getTopicDraft reads a slot into a
 * TopicDraftModel, updateDraft writes a whole row, and deleteDraft removes it. The three data
 * methods are synchronized on the helper, so calls on the same instance from different threads run
 * one at a time.
 */
package com.brasanix.forum.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brasanix.forum.android.model.TopicDraftModel;

/**
 * Unsent topics, polls and replies, one row per draft slot.
 */
public class TopicDraftDBUtil extends SQLiteOpenHelper {

    /**
     * Created in onCreate and named in every query below.
     */
    private static final String TABLE = "topic_draft";
    /**
     * The shared helper; getInstance replaces it when a caller's application context is not the
     * one it holds.
     */
    private static TopicDraftDBUtil dbUtil;
    /**
     * Always an application context, because getInstance passes getApplicationContext(); compared
     * by identity in getInstance.
     */
    private Context context;

    private TopicDraftDBUtil(Context context) {
        // The database file is opened on the first getReadableDatabase or getWritableDatabase
        // call, and version 1 means onUpgrade is not called yet.
        super(context, "mc_forum_draft.db", null, 1);
        this.context = context;
    }

    public static synchronized TopicDraftDBUtil getInstance(Context context) {
        // The comparison uses == on the application context, so a caller whose application context
        // differs gets a newly built helper.
        if (dbUtil == null || dbUtil.context != context.getApplicationContext()) {
            dbUtil = new TopicDraftDBUtil(context.getApplicationContext());
        }
        return dbUtil;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the INTEGER PRIMARY KEY, so each slot id holds at most one row; aid and
        // vote_string are kept as text.
        db.execSQL("CREATE TABLE " + TABLE
                + " (id INTEGER PRIMARY KEY, title TEXT, content TEXT, aid TEXT, vote_string TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The draft of this slot, or null. */
    public synchronized TopicDraftModel getTopicDraft(long id) {
        // A bound argument selects by id, and the null column list returns every column.
        Cursor cursor = getReadableDatabase().query(TABLE, null, "id = ?", new String[] { String.valueOf(id) }, null, null, null);
        TopicDraftModel draft = null;
        // With no matching row, draft stays null and null is returned; otherwise only the first
        // row is read.
        if (cursor.moveToFirst()) {
            draft = new TopicDraftModel();
            draft.setId(id);
            draft.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            draft.setContent(cursor.getString(cursor.getColumnIndex("content")));
            draft.setAid(cursor.getString(cursor.getColumnIndex("aid")));
            draft.setVoteString(cursor.getString(cursor.getColumnIndex("vote_string")));
        }
        cursor.close();
        return draft;
    }

    /** Writes the draft into its slot, replacing what was there. */
    public synchronized void updateDraft(TopicDraftModel draft) {
        ContentValues values = new ContentValues();
        // Putting id lets replace target the row with the same primary key: an existing slot is
        // removed and rewritten, and a new id is inserted. Null fields are stored as NULL.
        values.put("id", draft.getId());
        values.put("title", draft.getTitle());
        values.put("content", draft.getContent());
        values.put("aid", draft.getAid());
        values.put("vote_string", draft.getVoteString());
        getWritableDatabase().replace(TABLE, null, values);
    }

    public synchronized void deleteDraft(long id) {
        // Deleting an id that has no row changes nothing.
        getWritableDatabase().delete(TABLE, "id = ?", new String[] { String.valueOf(id) });
    }
}
