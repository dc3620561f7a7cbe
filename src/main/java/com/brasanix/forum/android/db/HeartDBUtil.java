/*
 * Stores one-to-one messages in SQLite. Each conversation gets its own table, named TABLE followed
 * by the two user ids joined by an underscore. A shared table_heart_msg table holds one summary
 * row per conversation, keyed by the same id pair, with an unread count and a time. createTable
 * must run for a pair before its messages are saved or read. Saving received messages raises the
 * unread count, loading the newest page or the unread messages resets it to zero, and
 * getTotalCount sums counts across conversations. Each data method opens the database and closes
 * it in a finally block, so calls don't share an open handle.
 */
package com.brasanix.forum.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.brasanix.forum.android.db.constant.HeartDBConstant;
import com.brasanix.forum.android.model.HeartMsgModel;

import java.util.ArrayList;
import java.util.List;

public class HeartDBUtil extends BaseHeartDBUtil implements HeartDBConstant {

    /**
     * Created on the first getInstance call with that call's context; later calls return the same
     * object and ignore their context argument.
     */
    private static HeartDBUtil heartDBUtil;
    private Context context;

    protected HeartDBUtil(Context ctx) {
        super(ctx);
    }

    public static HeartDBUtil getInstance(Context context) {
        if (heartDBUtil == null) {
            heartDBUtil = new HeartDBUtil(context);
        }
        return heartDBUtil;
    }

    /**
     * The table name is built by concatenation: fromUserId 12 and userId 34 give TABLE12_34. IF
     * NOT EXISTS makes repeat calls harmless. Any exception is printed and returns false, and the
     * database is closed either way.
     */
    public boolean createTable(long fromUserId, long userId) {

        try {
            openWriteableDB();
            final String CREATE_MESSAGE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
                    + "TABLE"
                    + fromUserId
                    + "_"
                    + userId
                    + "(msgId long primary key,time long,userId long,content TEXT,sender integer,status integer);";

            writableDatabase.execSQL(CREATE_MESSAGE_TABLE_SQL);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeWriteableDB();
        }

        return true;
    }

    /**
     * Stores received messages (sender 2, status 0) and adds the number of new ones to the
     * conversation's unread count, all in one transaction. The list must be non-empty: its last
     * item's time is read below, and an empty list throws, which returns false.
     */
    public boolean saveMessageInfo(long userId, long fromUid, List<HeartMsgModel> messageModelList) {
        // isRollBack decides in the finally block whether the transaction is committed; newCount
        // counts only rows that were actually inserted.
        boolean isRollBack = false;
        int newCount = 0;

        try {
            openWriteableDB();
            writableDatabase.beginTransaction();

            for (int i = 0; i < messageModelList.size(); i++) {

                HeartMsgModel messageModel = messageModelList.get(i);
                ContentValues values = new ContentValues();
                values.put("msgId", messageModel.getMsgId());
                values.put("time", messageModel.getTime());
                values.put("userId", fromUid);
                values.put("content", messageModel.getContent());
                values.put("sender", 2);
                values.put("status", 0);
                // An existing msgId is updated in place, so a duplicate is stored once and not
                // counted again below.
                if (isRowExisted(writableDatabase, "TABLE" + fromUid + "_"+ userId, "msgId", messageModel.getMsgId())) {
                    writableDatabase.update("TABLE" + fromUid + "_"+ userId, values, "msgId = " + messageModel.getMsgId(), null);
                } else {
                    writableDatabase.insertOrThrow("TABLE" + fromUid + "_"+ userId, null, values);
                    newCount++;
                }
            }

            // Reads the conversation's current unread count from its summary row; with no row the
            // loop body never runs and the count stays 0.
            Cursor tempCursor = writableDatabase.rawQuery(
                    "SELECT * FROM table_heart_msg where "
                            + "fromUid_userId" + "=?",
                    new String[] { fromUid + "_"+  userId });
            int msgCount = 0;
            while (tempCursor.moveToFirst()) {
                msgCount = tempCursor.getInt(tempCursor
                        .getColumnIndex("msgCount"));
                break;
            }
            tempCursor.close();
            // Example: a stored count of 3 and a batch of 5 messages in which 2 msgIds already
            // existed gives newCount 3, so the new count is 3 + 3 = 6.
            msgCount += newCount;
            ContentValues values = new ContentValues();
            values.put("msgCount", msgCount);
            // The summary time is taken from the list's last item, so it is the newest time only
            // if the batch is in ascending time order.
            values.put("time", messageModelList
                    .get(messageModelList.size() - 1).getTime());
            // A conversation without a summary row gets one inserted with its key; otherwise the
            // existing row's count and time are replaced.
            if (!isRowExisted(writableDatabase, "table_heart_msg", "fromUid_userId", fromUid + "_"+  userId)) {
                values.put("fromUid_userId", fromUid + "_"+  userId);
                long position = writableDatabase.insertOrThrow(
                        "table_heart_msg", null, values);
                if (position <= -1) {
                    isRollBack = true;
                }
            } else {
                long rowNumber = writableDatabase.update("table_heart_msg", values,
                        "fromUid_userId" + " ='" + fromUid + "_"+  userId + "'",
                        null);
                // An update that matches no row counts as failure, so the whole batch, including
                // the message rows, is rolled back.
                if (rowNumber <= 0) {
                    isRollBack = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            isRollBack = true;
        } finally {
            // endTransaction commits only if setTransactionSuccessful was called, so any failure
            // above undoes every insert and update made by this call.
            if (!isRollBack) {
                writableDatabase.setTransactionSuccessful();
            }
            writableDatabase.endTransaction();
            closeWriteableDB();
        }

        return !isRollBack;
    }

    /**
     * Returns the time stored in the conversation's summary row, or 0 when there is no such row or
     * the query fails.
     */
    public long getMsgListTime(long fromUid, long userId) {
        Cursor cursor = null;
        long time = 0;
        try {
            openReadableDB();
            cursor = readableDatabase.rawQuery(
                    "SELECT * FROM table_heart_msg where "
                            + "fromUid_userId" + "=?",
                    new String[] { fromUid+ "_"+  userId});
            while (cursor.moveToFirst()) {
                time = cursor.getLong(cursor.getColumnIndex("time"));
                break;
            }
        } catch (Exception e) {
            time = 0;
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }

            closeReadableDB();
        }

        return time;
    }

    /**
     * Returns the stored unread count for the pair, or 0 when no summary row exists or the query
     * fails.
     */
    public int getMsgListCount(long fromUid, long userId) {
        Cursor cursor = null;
        int count = 0;
        try {
            openReadableDB();
            cursor = readableDatabase.rawQuery(
                    "SELECT * FROM table_heart_msg where "
                            + "fromUid_userId" + "=?",
                    new String[] { fromUid+ "_"+  userId});
            while (cursor.moveToFirst()) {
                count = cursor.getInt(cursor.getColumnIndex("msgCount"));
                break;
            }
        } catch (Exception e) {
            count = 0;
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }

            closeReadableDB();
        }

        return count;
    }

    /**
     * Stores one outgoing message (sender 1) with the model's own status, and the userId column
     * gets userId rather than fromUserId. Because msgId is the primary key, saving the same msgId
     * twice makes insertOrThrow throw and the method returns false. A null model also returns
     * false.
     */
    public boolean saveSendMessage(HeartMsgModel messageModel, long fromUserId, long userId) {
        boolean success = false;
        if (messageModel == null) {
            return false;
        }
        try {
            openWriteableDB();
            ContentValues values = new ContentValues();
            values.put("msgId", messageModel.getMsgId());
            values.put("time", messageModel.getTime());
            values.put("userId", userId);
            values.put("content", messageModel.getContent());
            values.put("sender", 1);
            values.put("status", messageModel.getStatus());
            writableDatabase.insertOrThrow("TABLE" + fromUserId + "_"+ userId, null, values);
            success = true;
        } catch (Exception e) {
            success = false;
        } finally {
            closeWriteableDB();
        }

        return success;
    }

    /**
     * Returns one page of messages in ascending time, using the SQL from getSelectSql, or null if
     * anything throws. The read and the unread reset run in one transaction, so they commit
     * together.
     */
    public List<HeartMsgModel> getMessageList(long fromUserId, long userId, long time, int pageSize,
                                            int pageState) {
        List<HeartMsgModel> list = new ArrayList<HeartMsgModel>();
        Cursor cursor = null;
        boolean isRollBack = false;

        try {
            String sql = getSelectSql(fromUserId,userId, time, pageSize, pageState);
            openWriteableDB();
            writableDatabase.beginTransaction();
            cursor = writableDatabase.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                HeartMsgModel messageModel = new HeartMsgModel();
                messageModel.setMsgId(cursor.getLong(cursor
                        .getColumnIndex("msgId")));
                messageModel
                        .setTime(cursor.getLong(cursor.getColumnIndex("time")));
                messageModel.setContent(cursor.getString(cursor
                        .getColumnIndex("content")));
                messageModel.setSender(cursor.getInt(cursor
                        .getColumnIndex("sender")));
                messageModel.setStatus(cursor.getInt(cursor
                        .getColumnIndex("status")));
                list.add(messageModel);
            } // end while

            // Loading the newest page (time 0) or the unread messages (pageState 2) marks the
            // conversation read by setting its count to 0; paging back to older messages leaves
            // the count alone.
            if (time == 0 || pageState == 2) {
                ContentValues values = new ContentValues();
                values.put("msgCount", 0);
                if (isRowExisted(writableDatabase, "table_heart_msg", "fromUid_userId", fromUserId+ "_"+  userId)) {
                    long resultCode = writableDatabase.update("table_heart_msg", values,
                            "fromUid_userId" + " = '" + fromUserId + "_"+  userId + "'",
                            null);

                    // If the reset matched no row, the returned list is emptied, though the
                    // transaction still commits.
                    if (resultCode <= 0) {
                        list.clear();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isRollBack = true;
        } finally {
            // On failure the caller gets null rather than a partial list.
            if (isRollBack) {
                list = null;
            } else {
                writableDatabase.setTransactionSuccessful();
            }
            writableDatabase.endTransaction();

            if (cursor != null) {
                cursor.close();
                cursor = null;
            }

            closeWriteableDB();
        }

        return list;
    }

    /**
     * With time 0, the inner query takes the pageSize newest rows and the outer one sorts them
     * ascending: pageSize 20 over 50 rows returns rows 31 to 50, oldest first. pageState 1 does
     * the same for rows older than time. pageState 2 returns every received message (sender 2)
     * newer than time, with no limit. Any other pageState with a nonzero time leaves the string
     * empty.
     */
    private String getSelectSql(long fromUserId,long userId, long time, int pageSize,
                                int pageState) {

        String selectSqlStr = "";
        if (time == 0) {
            selectSqlStr = "SELECT * FROM ( "
                    + "SELECT * FROM TABLE" + fromUserId + "_"+  userId
                    + " ORDER BY time DESC LIMIT " + pageSize
                    + " ) ORDER BY time";
        } else {
            if (pageState == 1) { // 下拉
                selectSqlStr = "SELECT * FROM ( "
                        + "SELECT * FROM TABLE" + fromUserId + "_"+ userId + " WHERE "
                        + "time < " + time + " ORDER BY time DESC LIMIT "
                        + pageSize + " ) ORDER BY time";
            } else if (pageState == 2) { // 获取未读消息
                selectSqlStr = "SELECT * FROM TABLE"+ fromUserId + "_" +userId + " WHERE time > " + time + " and sender = 2 ORDER BY time";
            }
        }

        return selectSqlStr;
    }

    /**
     * Sums the unread counts of every summary row whose key, after the underscore, equals userId:
     * key "12_34" splits into 12 and 34, so it counts toward user 34. Any exception, such as a key
     * without an underscore, turns the whole sum into 0.
     */
    public int getTotalCount(long userId) {
        int totalCount = 0;
        Cursor cursor = null;
        try {
            openReadableDB();
            cursor = readableDatabase.rawQuery(
                    "SELECT * FROM table_heart_msg", null);
            while (cursor.moveToNext()) {
                String[] result = cursor.getString(cursor.getColumnIndex("fromUid_userId")).split("_");

                long uid = Long.valueOf(result[1]);

                if (uid == userId) {
                    int msgCount = cursor.getInt(cursor
                            .getColumnIndex("msgCount"));
                    totalCount += msgCount;
                }
            }
        } catch (Exception e) {
            totalCount = 0;
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }

            closeReadableDB();
        }
        return totalCount;
    }

    /**
     * Changes only the summary time of an existing conversation. If no row exists nothing is
     * written and the method still returns true; false comes only from an exception.
     */
    public boolean updateTime(long time, long fromUser, long userId) {
        try {
            openWriteableDB();

            ContentValues values = new ContentValues();
            values.put("time", time);
            if (isRowExisted(writableDatabase, "table_heart_msg", "fromUid_userId", fromUser+ "_"+  userId)) {
                writableDatabase.update("table_heart_msg", values,
                        "fromUid_userId" + " = '" + fromUser + "_"+  userId + "'",
                        null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeWriteableDB();
        }

        return true;
    }

}
