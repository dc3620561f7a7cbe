package com.brasanix.base.activity.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brasanix.base.activity.constant.MCConstant;
import com.brasanix.base.activity.helper.ForumInitializeHelper;
import com.brasanix.base.activity.helper.MCForumHelper;
import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.base.activity.utils.MCStringBundleUtil;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.PushMessageModel;
import com.brasanix.forum.android.os.service.helper.MessageControllerHelper;
import com.brasanix.forum.android.service.HeartMsgService;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.HeartMsgServiceImpl;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.service.impl.helper.HeartMsgServiceImplHelper;
import com.brasanix.forum.android.util.AppUtil;
import com.brasanix.forum.android.util.MCLogUtil;

import java.util.List;

/**
 * Turns heartbeat count extras into status-bar notifications, and handles taps on those
 * notifications, which are broadcast back with the "startHomeActivity" extra.
 */
public class HeartBeatReceiver extends BroadcastReceiver implements MCConstant {

    public static final String PUSH = "push";
    private final String TAG = "HeartBeatReceiver";
    private NotificationManager manager;
    private Notification notification;
    private Notification msg;
    private Notification reply;
    private Notification at;
    private Notification push;
    private int iconId;
    private PostsService postsService;
    private HeartMsgService heartMsgService;
    public static final int MSG_NUM_ID = 1;
    public static final int REPLY_NUM_ID = 2;
    public static final int AT_NUM_ID = 3;
    public static final int PUSH_NUM_ID = 4;
    public static final int HEART_NUM_ID = 5;

    @Override
    public void onReceive(final Context context, Intent intent) {

        // The manager, the Notification objects and the services are created once per receiver
        // instance and reused on later broadcasts.
        if (manager == null) {
            manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notification = new Notification(0, "", System.currentTimeMillis());
            msg = new Notification(0, "", System.currentTimeMillis());
            reply = new Notification(0, "", System.currentTimeMillis());
            at = new Notification(0, "", System.currentTimeMillis());
            push = new Notification(0, "", System.currentTimeMillis());
            postsService = new PostsServiceImpl(context);
            heartMsgService = new HeartMsgServiceImpl(context);

        }

        // This is true only for the tap broadcast built in setNotification.
        boolean isStartHomeActivity = intent.getBooleanExtra("startHomeActivity", false);
        if (isStartHomeActivity) {
            // If the app's own task is in front, a registered skip listener moves to the message
            // screen; otherwise the forum is initialised first and HomeActivity is opened on tab
            // 3.
            if (isAction(context)) {
                MessageControllerHelper.MessageControllerSkipListener ctllSkipListener =
                    MessageControllerHelper.getInstance().getMessageControllerSkipListener();
                if (ctllSkipListener != null) {
                    ctllSkipListener.skipMessageActivity();
                }
            } else {
                ForumInitializeHelper.getInstance().init(context,
                    new ForumInitializeHelper.ForumInitializeListener() {

                        @Override
                        public void onPostExecute(String message) {
                            Intent intent = new Intent();
                            intent.setAction(AppUtil.getPackageName(context)
                                + ".com.brasanix.base.activity.HomeActivity");
                            intent.putExtra("selectTab", 3);
                            Uri data = Uri.parse("myscheme://send data content!");
                            intent.setData(data);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        }

                    });

            }
        }

        int replyNoticeNum = intent.getIntExtra("reply_notice_num", 0);
        int msgNoticeNum = intent.getIntExtra("msg_notice_num", 0);
        int atNoticeNum = intent.getIntExtra("at_notice_num", 0);
        int pushNoticeNum = intent.getIntExtra("push_notice_num", 0);

        MCResource mcResource = MCResource.getInstance(context);
        iconId = mcResource.getDrawableId("mc_forum_msg");

        // Reply and mention counts are shown only when their per-user notification flags are set.
        // All types go through setNotification, so they share one HEART_NUM_ID notification and
        // the latest call replaces the earlier one.
        if (postsService.getReplyNotificationFlag()) {
            if (replyNoticeNum > 0) {
                setNotification(context,replyNoticeNum );
            }
            
        }

        if (postsService.getMentionFriendNotificationFlag()) {
            if (atNoticeNum > 0) {
                setNotification(context,atNoticeNum );

            }
        }
        if (msgNoticeNum > 0) {
            String discusVersion = SharedPreferencesDB.getInstance(context).getdiscusVersion();
            // Private-message counts produce no notification when the stored version string is
            // "2.0".
            if(!discusVersion.equals(MC_DISCUZ_VERSION_20)){
                setNotification(context,msgNoticeNum );
                
            }
            
        }

        if (pushNoticeNum>0) {
            setNotification(context,pushNoticeNum );
            
        }
    }

    /**
     * Shows a generic "new message" notification; the count parameter is not used in the text.
     */
    private void setNotification(Context context,int noticeNum ){
        
        String title = MCResource.getInstance(context).getString("mc_forum_heart_beat_msg_title");

        Intent intent = new Intent();
        intent.setAction(context.getPackageName() + ".forum.service.heart.beat.notify");
        intent.putExtra("startHomeActivity", true);
        // Request code 5, together with FLAG_UPDATE_CURRENT, reuses a single PendingIntent and
        // refreshes its extras instead of creating duplicates.
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, 5, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String content = MCResource.getInstance(context).getString("mc_forum_heart_new_message");
        notification.icon = iconId;
        notification.tickerText = content;
        notification.when = System.currentTimeMillis();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // The sound is added only when the voice flag is set; defaults is never cleared on this
        // shared object, so once sound is set it stays on later notifications.
        if (postsService.getMessageVoiceFlag()) {
            notification.defaults = Notification.DEFAULT_SOUND;
        }
        notification.setLatestEventInfo(context, title, content, contentIntent);
        manager.notify(HEART_NUM_ID, notification);
    }
    
    /**
     * Builds a notification showing the reply count, posted under REPLY_NUM_ID with its own
     * request code 2.
     */
    private void setReplyNotification(Context context, int replyNoticeNum) {
        MCResource mcResource = MCResource.getInstance(context);
        String title = context.getResources().getString(
                mcResource.getStringId("mc_forum_heart_beat_reply_title"));

        Intent intent = new Intent();
        intent.setAction(context.getPackageName() + ".forum.service.heart.beat.notify");
        intent.putExtra("startHomeActivity", true);
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String content = MCStringBundleUtil
                .resolveString(mcResource.getStringId("mc_forum_heart_beat_reply_content"),
                        String.valueOf(replyNoticeNum), context);
        reply.icon = iconId;
        reply.tickerText = content;
        reply.when = System.currentTimeMillis();
        reply.flags = Notification.FLAG_AUTO_CANCEL;
        if (postsService.getMessageVoiceFlag()) {
            reply.defaults = Notification.DEFAULT_SOUND;
        }
        reply.setLatestEventInfo(context, title, content, contentIntent);
        manager.notify(REPLY_NUM_ID, reply);
    }

    /**
     * Builds a notification showing the mention count, posted under AT_NUM_ID with its own request
     * code 3.
     */
    private void setAtNotification(Context context, int atNoticeNum) {
        MCResource mcResource = MCResource.getInstance(context);
        String title = context.getResources().getString(
                mcResource.getStringId("mc_forum_heart_beat_at_title"));

        Intent intent = new Intent();
        intent.setAction(context.getPackageName() + ".forum.service.heart.beat.notify");
        intent.putExtra("startHomeActivity", true);
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String content = MCStringBundleUtil
                .resolveString(mcResource.getStringId("mc_forum_heart_beat_at_content"),
                        String.valueOf(atNoticeNum), context);
        at.icon = iconId;
        at.tickerText = content;
        at.flags = Notification.FLAG_AUTO_CANCEL;
        at.when = System.currentTimeMillis();
        if (postsService.getMessageVoiceFlag()) {
            at.defaults = Notification.DEFAULT_SOUND;
        }
        at.setLatestEventInfo(context, title, content, contentIntent);
        manager.notify(AT_NUM_ID, at);
    }

    private void setMsgNotification(Context context, int msgNoticeNum) {
    }

    /**
     * Reads the stored push messages. Every message is posted under the same PUSH_NUM_ID and
     * request code, so each one replaces the previous and only the last remains visible.
     */
    private void setPushNotification(Context context, int pushNoticeNum) {
        SharedPreferencesDB sharedPreferencesDB = SharedPreferencesDB.getInstance(context);
        String pushMsgJson = sharedPreferencesDB.getPushMsgListJson();
        List<PushMessageModel> pushMsgs = HeartMsgServiceImplHelper.getPushMsgList(pushMsgJson);

        if (pushMsgs != null && pushMsgs.size() > 0) {
            for (int i = 0; i < pushMsgs.size(); i++) {
                manager.cancel(PUSH_NUM_ID);

                String title = pushMsgs.get(i).getTitle();

                if (context == null) {
                    MCLogUtil.e(TAG, "context == null");
                }
                Intent intent = MCForumHelper.setPushMsgIntent(context, pushMsgs.get(i));
                intent.putExtra(PUSH, true);

                PendingIntent contentIntent = PendingIntent.getActivity(context, 4, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                push.flags = Notification.FLAG_AUTO_CANCEL;
                push.icon = iconId;
                push.tickerText = title;
                push.when = System.currentTimeMillis();
                if (postsService.getMessageVoiceFlag()) {
                    push.defaults = Notification.DEFAULT_SOUND;
                }
                push.setLatestEventInfo(context, title, pushMsgs.get(i).getPushDesc(), contentIntent);
                manager.notify(PUSH_NUM_ID, push);
            }
        }
    }

    /**
     * Returns true when the top activity of the foreground task belongs to this app's package.
     * Only the first running task is inspected.
     */
    public boolean isAction(Context context) {
        ActivityManager am = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfos;
        taskInfos = am.getRunningTasks(1);
        if (taskInfos != null && !taskInfos.isEmpty()) {
            ComponentName topActivity = taskInfos.get(0).topActivity;
            if (topActivity.getPackageName().equals(
                    context.getApplicationContext().getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
