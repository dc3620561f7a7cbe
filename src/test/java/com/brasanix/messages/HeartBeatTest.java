/*
 * These tests cover the heartbeat path. HeartBeatPoller.start polls the stub server, the results
 * go into SharedPreferencesDB and the message tables, and HeartBeatReceiver posts a notification
 * under HEART_NUM_ID. heartBeat() starts the poller and waits for that notification. Other tests
 * call the receiver directly with counts, or send the notification's content intent. Which screen
 * then starts depends on the top activity of the running task.
 */
package com.brasanix.messages;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.brasanix.TestUtil;
import com.brasanix.base.activity.application.ForumApplication;
import com.brasanix.base.activity.receiver.HeartBeatReceiver;
import com.brasanix.base.msg.activity.MessageFragmentActivity;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.os.service.HeartBeatPoller;
import com.brasanix.forum.android.service.impl.ConfigServiceImpl;
import com.brasanix.forum.android.service.impl.HeartMsgServiceImpl;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HeartBeatTest extends MessagesTestSupport {

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private Notification heartBeat() throws Exception {
        HeartBeatPoller.start(app);
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return notifications().getNotification(HeartBeatReceiver.HEART_NUM_ID) != null;
            }
        });
        return notifications().getNotification(HeartBeatReceiver.HEART_NUM_ID);
    }

    @Test
    public void heartBeatStoresWhatIsNewAndNotifies() throws Exception {
        post("message/send", "tok-carol", "sec-carol", "toUid", "1", "content", "Lunch?");
        // Bob's reply mentions alice in its content, so it raises the mention count as well as the
        // reply count.
        post("forum/replytopic", "tok-bob", "sec-bob", "topicId", "101", "content", "[{\"type\":0,\"infor\":\"@alice agreed\"}]");
        Notification notification = heartBeat();
        assertEquals("You have new messages", notification.tickerText);
        SharedPreferencesDB db = SharedPreferencesDB.getInstance(app);
        // These counts are higher than the two posts above, so they also include notices already
        // held by the stub server.
        assertEquals(3, db.getReplyCount(1));
        assertEquals(2, db.getAtMeCount(1));
        assertEquals(2, new HeartMsgServiceImpl(app).getMsgListCount(2, 1));
        // The total of 3 is bob's 2 unread messages plus carol's 1.
        assertEquals(3, new HeartMsgServiceImpl(app).getTotalCount(1));
        assertEquals("Lunch?", new HeartMsgServiceImpl(app).getMessageInfoList(3, 1, 0, 10, 1).get(0).getContent());
        assertTrue(db.getPushMsgListJson().contains("Welcome"));
    }

    @Test
    public void notificationFlagsOffShowNoNoticeNotification() throws Exception {
        PostsServiceImpl postsService = new PostsServiceImpl(app);
        postsService.setReplyNotificationFlag(false);
        postsService.setMentionFriendNotificationFlag(false);
        // The counts here are 2 replies and 1 mention.
        Intent counts = new Intent(app, HeartBeatReceiver.class).putExtra("reply_notice_num", 2).putExtra("at_notice_num", 1);
        new HeartBeatReceiver().onReceive(app, counts);
        // With both notification flags off, the counts alone post nothing.
        assertNull(notifications().getNotification(HeartBeatReceiver.HEART_NUM_ID));
        // Turning only the mention flag back on is enough, because at_notice_num is 1.
        postsService.setMentionFriendNotificationFlag(true);
        new HeartBeatReceiver().onReceive(app, counts);
        assertNotNull(notifications().getNotification(HeartBeatReceiver.HEART_NUM_ID));
    }

    @Test
    public void tapWithTheAppInTheBackOpensTheMessagesTab() throws Exception {
        // With no running task faked, tapping the notification starts the home action on tab 3.
        heartBeat().contentIntent.send();
        Intent home = TestUtil.nextStartedActivity();
        assertEquals("com.brasanix.forum.com.brasanix.base.activity.HomeActivity", home.getAction());
        assertEquals(3, home.getIntExtra("selectTab", 0));
    }

    @Test
    public void tapWithTheAppInFrontOpensTheMessageScreen() throws Exception {
        // The config model is saved before the tap, and the path for the app in front reads it.
        ForumApplication.getInstance().saveConfigModel(new ConfigServiceImpl(app).getConfigModel());
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MessageFragmentActivity.class);
        // A running task whose top activity is the message screen makes the app count as being in
        // front.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        heartBeat().contentIntent.send();
        Intent screen = TestUtil.nextStartedActivity();
        assertEquals(MessageFragmentActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(1, screen.getIntExtra("pattern", 0));
    }
}
