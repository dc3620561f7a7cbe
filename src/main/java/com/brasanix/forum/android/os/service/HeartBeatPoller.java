/*
 * Polls the server on a fixed 30-second cycle on the main thread while a user is logged in, then
 * merges the result into stored counters and notifies the UI. start creates one poller per
 * application context and posts it to a main-looper Handler. run reschedules itself every time and
 * launches a HeartBeatTask only when none is running. The task fetches in the background through
 * HeartMsgServiceImpl.getHeartBeat, which also stores the messages. Its onPostExecute adds the
 * reply and @ counts to SharedPreferencesDB, pushes totals to MessageControllerHelper and sends
 * one broadcast to HeartBeatReceiver.
 */
package com.brasanix.forum.android.os.service;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.brasanix.base.activity.application.ForumApplication;
import com.brasanix.base.activity.helper.MCForumHelper;
import com.brasanix.base.activity.receiver.HeartBeatReceiver;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.os.service.helper.MessageControllerHelper;
import com.brasanix.forum.android.service.impl.HeartMsgServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

import java.util.List;

/**
 * The heartbeat: while a user is logged in it asks the server every INTERVAL for new replies, @
 * notices, private messages and pushes, stores them, updates the counts through
 * MessageControllerHelper and broadcasts them to HeartBeatReceiver.
 */
public class HeartBeatPoller implements Runnable {

    /**
     * Milliseconds between runs; 30000 gives one attempt every 30 seconds, counted from the end of
     * each run.
     */
    public static final long INTERVAL = 30000;
    private static HeartBeatPoller poller;
    private Context context;
    /**
     * Bound to the main looper, so run always executes on the UI thread and reads or replaces
     * heartBeatTask from that one thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private HeartBeatTask heartBeatTask;

    private HeartBeatPoller(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Starts the heartbeat once per application. */
    public static synchronized void start(final Context context) {
        // A poller is built and posted only the first time, or when the application context
        // differs, so repeated calls from activities add no further cycles.
        if (poller == null || poller.context != context.getApplicationContext()) {
            poller = new HeartBeatPoller(context);
            poller.handler.post(poller);
        }
        // The skip listener is registered on every call and uses the application context, so it
        // holds no activity.
        final Context appContext = context.getApplicationContext();
        MessageControllerHelper.getInstance().setMessageControllerSkipListener(
                new MessageControllerHelper.MessageControllerSkipListener() {
                    @Override
                    public void skipMessageActivity() {
                        MCForumHelper.onMessageClick(appContext);
                    }
                });
    }

    @Override
    public void run() {
        // Skipping while a task is still running keeps at most one request in flight per poller,
        // even when the server takes longer than INTERVAL.
        if (new UserServiceImpl(context).isLogin()
                && (heartBeatTask == null || heartBeatTask.getStatus() == AsyncTask.Status.FINISHED)) {
            heartBeatTask = new HeartBeatTask();
            heartBeatTask.execute();
        }
        // Rescheduled unconditionally, so polling keeps cycling while logged out and picks up
        // within 30 seconds after a login.
        handler.postDelayed(this, INTERVAL);
    }

    private class HeartBeatTask extends AsyncTask<Void, Void, List<Long>> {
        private long userId;
        /**
         * Filled by getHeartBeat with the reply, @, private message and push counts, in that
         * order. Each task gets a fresh array, so the private message slot, which getHeartBeat
         * adds to, starts at 0.
         */
        private int[] counts = new int[4];

        @Override
        protected List<Long> doInBackground(Void... params) {
            // The user is read here and again in onPostExecute, so a result can be matched to the
            // account it was fetched for.
            userId = SharedPreferencesDB.getInstance(context).getUserId();
            return new HeartMsgServiceImpl(context).getHeartBeat(userId, counts);
        }

        @Override
        protected void onPostExecute(List<Long> senders) {
            // A failed request, or a user change during the request, discards the whole result, so
            // counts never land on another account.
            if (senders == null || userId != SharedPreferencesDB.getInstance(context).getUserId()) {
                return;
            }
            SharedPreferencesDB db = SharedPreferencesDB.getInstance(context);
            MessageControllerHelper helper = MessageControllerHelper.getInstance();
            long now = System.currentTimeMillis();
            if (counts[0] > 0) {
                // The new count is added to the stored one: a stored 3 with counts[0] of 2 stores
                // 5 with the current time, and 5 is what the helper receives.
                db.setReplyModel(now, db.getReplyCount(userId) + counts[0], userId);
                helper.updateMsgNum(context, MessageControllerHelper.MSG_REPLY, db.getReplyCount(userId), userId);
            }
            if (counts[1] > 0) {
                db.setAtMeModel(now, db.getAtMeCount(userId) + counts[1], userId);
                helper.updateMsgNum(context, MessageControllerHelper.MSG_AT, db.getAtMeCount(userId), userId);
            }
            for (long sender : senders) {
                // The chat count comes from the local store, where getHeartBeat has already saved
                // the new messages, not from counts[2].
                helper.updateMsgNum(context, MessageControllerHelper.MSG_CHAT,
                        new HeartMsgServiceImpl(context).getMsgListCount(sender, userId), sender);
                if (helper.getMessageControllerChatListener() != null) {
                    helper.getMessageControllerChatListener().showChatRoomData(sender);
                }
            }
            if (!senders.isEmpty()) {
                helper.onRefreshMessage();
            }
            // One broadcast carries all four counts and is sent only when at least one of them is
            // positive.
            if (counts[0] + counts[1] + counts[2] + counts[3] > 0) {
                Intent intent = new Intent(context, HeartBeatReceiver.class);
                intent.putExtra("reply_notice_num", counts[0]);
                intent.putExtra("at_notice_num", counts[1]);
                intent.putExtra("msg_notice_num", counts[2]);
                intent.putExtra("push_notice_num", counts[3]);
                context.sendBroadcast(intent);
            }
        }
    }
}
