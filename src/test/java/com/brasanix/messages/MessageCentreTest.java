/*
 * Tests of the message centre and the two notice lists, with alice logged in. The centre,
 * MessageFragmentActivity, lists mentions at row 0, replies at row 1 and conversations after them
 * in "mc_forum_lv". Tapping a row starts AtMessageFragmentActivity, CommentMessageFragmentActivity
 * or the chat screen. The notice test seeds 23 reply notices, then checks paging, count clearing
 * and opening the topic.
 */
package com.brasanix.messages;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.brasanix.TestUtil;
import com.brasanix.base.activity.widget.pulltorefresh.PullToRefreshListView;
import com.brasanix.base.msg.activity.AtMessageFragmentActivity;
import com.brasanix.base.msg.activity.CommentMessageFragmentActivity;
import com.brasanix.base.msg.activity.MessageFragmentActivity;
import com.brasanix.base.msg.activity.MsgChatRoomFragmentActivity;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.PostsNoticeModel;
import com.brasanix.forum.android.os.service.HeartBeatPoller;
import com.brasanix.forum.android.service.impl.HeartMsgServiceImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest extends MessagesTestSupport {

    /**
     * The text is read from a newly built row view, not the one on screen.
     */
    private String text(Activity activity, int position, String id) {
        return ((TextView) find(row(activity, "mc_forum_lv", position), id)).getText().toString();
    }

    @Test
    public void centreShowsNoticeCountsAndConversationsAndOpensThem() throws Exception {
        // A poll runs first, and the test waits until bob's 2 messages are stored so the centre
        // has a conversation row.
        HeartBeatPoller.start(app);
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return new HeartMsgServiceImpl(app).getMsgListCount(2, 1) == 2;
            }
        });
        Intent intent = new Intent(app, MessageFragmentActivity.class).putExtra("moduleModel", module(1));
        Activity centre = Robolectric.buildActivity(MessageFragmentActivity.class, intent).setup().get();
        waitForCount(centre, "mc_forum_lv", 3);
        // Row 0 shows the mention count (1) and row 1 the reply count (2). Row 2 is bob's
        // conversation with 2 unread.
        assertEquals("1", text(centre, 0, "mc_forum_message_count"));
        assertEquals("2", text(centre, 1, "mc_forum_message_count"));
        assertEquals("bob", text(centre, 2, "mc_forum_message_name"));
        assertEquals("2", text(centre, 2, "mc_forum_message_count"));

        find(row(centre, "mc_forum_lv", 2), "mc_forum_message_layout").performClick();
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(MsgChatRoomFragmentActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(2, chat.getLongExtra("chatUserId", 0));
        assertEquals("bob", chat.getStringExtra("chatUserNickname"));
        find(row(centre, "mc_forum_lv", 0), "mc_forum_message_layout").performClick();
        assertEquals(AtMessageFragmentActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        find(row(centre, "mc_forum_lv", 1), "mc_forum_message_layout").performClick();
        assertEquals(CommentMessageFragmentActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noticeListsPageClearTheirCountsAndOpenTheTopic() throws Exception {
        // These are notices 100 to 122 from bob to alice, all on topic 7 in board 1, with a
        // different time for each.
        for (int i = 0; i < 23; i++) {
            server.list("notices").put(new JSONObject().put("id", 100 + i).put("type", "reply").put("from_uid", 2)
                    .put("to_uid", 1).put("topic_id", 7).put("board_id", 1).put("board_name", "General")
                    .put("reply_content", "r" + i).put("topic_content", "t").put("time", 1765000000000L + i));
        }
        final SharedPreferencesDB db = SharedPreferencesDB.getInstance(app);
        // Both counts are seeded nonzero with time 5, so the test can see that opening a list
        // clears its count.
        db.setReplyModel(5L, 4, 1);
        db.setAtMeModel(5L, 1, 1);
        Intent intent = new Intent(app, CommentMessageFragmentActivity.class).putExtra("moduleModel", module(1));
        Activity replies = Robolectric.buildActivity(CommentMessageFragmentActivity.class, intent).setup().get();
        waitForCount(replies, "mc_forum_lv", 20);
        // Opening the reply list sets its count to 0 but leaves the stored time at 5.
        assertEquals(0, db.getReplyCount(1));
        assertEquals(5L, db.getReplyTime(1));
        // "Hello everyone" is not one of the seeded r0 to r22, so the first item comes from the
        // stub server's own data.
        assertEquals("Hello everyone", ((PostsNoticeModel) adapter(replies, "mc_forum_lv").getItem(0)).getReplyContent());
        ((PullToRefreshListView) find(replies, "mc_forum_lv")).onBottomRefreshExt();
        // The bottom refresh brings in the rest. 25 is more than the 23 seeded here, so part of
        // the list is server data.
        waitForCount(replies, "mc_forum_lv", 25);
        row(replies, "mc_forum_lv", 24).performClick();
        Intent topic = shadowOf(app).getNextStartedActivity();
        assertEquals("com.brasanix.base.topic.detail.activity.PostsDetail1ListActivity", topic.getComponent().getClassName());
        assertEquals(7, topic.getLongExtra("topicId", 0));

        // The mention list runs under a module with list style 2. It loads one mention and clears
        // the mention count.
        intent = new Intent(app, AtMessageFragmentActivity.class).putExtra("moduleModel", module(2));
        Activity mentions = Robolectric.buildActivity(AtMessageFragmentActivity.class, intent).setup().get();
        waitForCount(mentions, "mc_forum_lv", 1);
        assertEquals("@alice what do you think?", text(mentions, 0, "mc_forum_reply_content_text"));
        assertEquals(0, db.getAtMeCount(1));
    }
}
