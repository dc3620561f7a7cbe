package com.brasanix.forum.android.db.constant;

/**
 * Names of the private message store.
 */
public interface HeartDBConstant {
    /**
     * This is a separate file from the draft store, mc_forum_draft.db.
     */
    public static final String HEART_DB_NAME = "mc_forum_heart.db";
    public static final int HEART_DB_VERSION = 1;
    public static final String TABLE_HEART_MSG = "table_heart_msg";
}
