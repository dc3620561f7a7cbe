/*
 * Tests of the one-to-one chat screen, MsgChatRoomFragmentActivity, with alice (uid 1) logged in
 * and the stub server running. Tests seed the local store through HeartMsgServiceImpl and
 * HeartDBUtil and open a chat with openChat. They then check paging back through history, the
 * states of a sent message, incoming messages from the heartbeat poller, and blocking. Rows are
 * read from the adapter wrapped inside the "mc_forum_chat_room_listview" list, where position 0 is
 * the oldest message shown.
 */
package com.brasanix.messages;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brasanix.TestUtil;
import com.brasanix.base.activity.constant.MCConstant;
import com.brasanix.base.activity.widget.pulltorefresh.PullToRefreshListView;
import com.brasanix.base.msg.activity.MsgChatRoomFragmentActivity;
import com.brasanix.forum.android.db.HeartDBUtil;
import com.brasanix.forum.android.model.HeartMsgModel;
import com.brasanix.forum.android.os.service.HeartBeatPoller;
import com.brasanix.forum.android.service.impl.HeartMsgServiceImpl;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTest extends MessagesTestSupport {

    private static final String LIST = "mc_forum_chat_room_listview";

    /**
     * setup() takes the activity through create, start and resume, so loading begins before the
     * method returns.
     */
    private Activity openChat(long uid, String nickname) {
        Intent intent = new Intent(app, MsgChatRoomFragmentActivity.class).putExtra("chatUserId", uid)
                .putExtra("chatUserNickname", nickname).putExtra("blackUserStatus", 0).putExtra("chatUserIcon", "");
        return Robolectric.buildActivity(MsgChatRoomFragmentActivity.class, intent).setup().get();
    }

    private HeartMsgModel item(Activity chat, int position) {
        return (HeartMsgModel) adapter(chat, LIST).getItem(position);
    }

    private void send(Activity chat, String text) {
        ((EditText) find(chat, "mc_forum_msg_chat_room_edit")).setText(text);
        find(chat, "mc_forum_msg_chat_room_btn").performClick();
    }

    /**
     * Message i gets id i, time i × 1000 ms and content "m" + i, so time order matches i. For
     * example, message 6 is at 6000 ms with content "m6".
     */
    private static HeartMsgModel message(int i) {
        HeartMsgModel model = new HeartMsgModel();
        model.setMsgId(i);
        model.setTime(i * 1000L);
        model.setContent("m" + i);
        return model;
    }

    @Test
    public void historyComesFromTheLocalStoreAndPagesBack() throws Exception {
        // The table for partner 2 and user 1 is created before any message is saved into it.
        new HeartMsgServiceImpl(app).createTable(2, 1);
        List<HeartMsgModel> received = new ArrayList<HeartMsgModel>();
        for (int i = 1; i <= 15; i++) {
            received.add(message(i));
        }
        HeartDBUtil.getInstance(app).saveMessageInfo(1, 2, received);
        Activity chat = openChat(2, "bob");
        // Only the newest 10 of the 15 load at first, which are m6 to m15, so row 0 is "m6".
        waitForCount(chat, LIST, 10);
        assertEquals("m6", item(chat, 0).getContent());
        // Opening the chat sets the pair's unread count back to 0.
        assertEquals(0, new HeartMsgServiceImpl(app).getMsgListCount(2, 1));
        ((PullToRefreshListView) find(chat, LIST)).onRefresh();
        // Pulling down loads the 5 older messages, giving m1 to m15 in order.
        waitForCount(chat, LIST, 15);
        assertEquals("m1", item(chat, 0).getContent());
        assertEquals("m15", item(chat, 14).getContent());
    }

    @Test
    public void olderPartnerMessagesPulledAboveMineShowInPartnerRows() throws Exception {
        new HeartMsgServiceImpl(app).createTable(2, 1);
        List<HeartMsgModel> received = new ArrayList<HeartMsgModel>();
        for (int i = 1; i <= 15; i++) {
            // Messages 1 to 5 are stored as received from bob, and 6 to 15 as sent by alice. The
            // first screen therefore holds only alice's messages, and bob's appear only after
            // paging back.
            if (i <= 5) {
                received.add(message(i));
            } else {
                HeartDBUtil.getInstance(app).saveSendMessage(message(i), 2, 1);
            }
        }
        HeartDBUtil.getInstance(app).saveMessageInfo(1, 2, received);
        Activity chat = openChat(2, "bob");
        waitForCount(chat, LIST, 10);
        // Letting pending UI work finish keeps the pull from racing the first load.
        TestUtil.settle(200);
        PullToRefreshListView list = (PullToRefreshListView) find(chat, LIST);
        list.onRefresh();
        waitForCount(chat, LIST, 15);
        TestUtil.settle(200);
        int partnerRows = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            // This maps a visible child to its adapter position. For example, with first visible
            // 1, one header and child 0, the position is 1 + 0 − 1 = 0.
            int position = list.getFirstVisiblePosition() + i - list.getHeaderViewsCount();
            // Positions 0 to 4 are bob's m1 to m5. They must render with the partner row's content
            // view, not alice's.
            if (position >= 0 && position < 5) {
                TextView content = (TextView) find(list.getChildAt(i), "mc_forum_chat_user_content_text");
                assertEquals("m" + (position + 1), content.getText().toString());
                partnerRows++;
            }
        }
        // At least one of bob's rows must have been on screen for the check to mean anything.
        assertTrue(partnerRows > 0);
    }

    @Test
    public void sendsTextAndShowsTheAnswerOnceAtTheBottom() throws Exception {
        final Activity chat = openChat(2, "bob");
        waitForCount(chat, LIST, 0);
        // The empty text and the 201-character text are both rejected before any row is added.
        send(chat, "");
        send(chat, new String(new char[201]).replace('\0', 'a'));
        assertEquals("A message can be at most 200 characters", ShadowToast.getTextOfLatestToast());
        assertEquals(0, adapter(chat, LIST).getCount());
        synchronized (server) { // the server answers no request meanwhile: the message is still sending
            send(chat, "Hello bob");
            assertEquals(MCConstant.SEND_MESSAGE_LOADING, item(chat, 0).getStatus());
        }
        // Once the server can answer again, the same row changes to success.
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return item(chat, 0).getStatus() == MCConstant.SEND_MESSAGE_SUCC;
            }
        });
        // The server keeps the sent message last in its private_messages list, with the partner's
        // uid as to_uid.
        JSONArray pms = server.list("private_messages");
        JSONObject sent = pms.getJSONObject(pms.length() - 1);
        assertEquals("Hello bob", sent.getString("content"));
        assertEquals(2, sent.getLong("to_uid"));

        // Bob sends through the server as another phone would. The poller then fetches it, and the
        // open chat appends it as row 1.
        post("message/send", "tok-bob", "sec-bob", "toUid", "1", "content", "Hi alice");
        HeartBeatPoller.start(app);
        waitForCount(chat, LIST, 2);
        assertEquals("Hi alice", item(chat, 1).getContent());
        // Tapping the partner's avatar opens bob's user home.
        row(chat, LIST, 1).findViewById(app.getResources().getIdentifier("mc_forum_chat_user_icon_img_box", "id",
                app.getPackageName())).performClick();
        Intent userHome = shadowOf(app).getNextStartedActivity();
        assertEquals("com.brasanix.base.person.activity.UserHomeActivity", userHome.getComponent().getClassName());
        assertEquals(2, userHome.getLongExtra("userId", 0));
    }

    @Test
    public void blocksAndUnblocksAndFailsToABlockingPartner() throws Exception {
        Activity chat = openChat(2, "bob");
        // The same button toggles between block and unblock. Each result is checked both by its
        // toast and by the blocked array of uid 1 on the server.
        find(chat, "mc_forum_black_btn").performClick();
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "User blocked".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(2, server.find("users", "uid", 1).getJSONArray("blocked").getLong(0));
        find(chat, "mc_forum_black_btn").performClick();
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "User unblocked".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(0, server.find("users", "uid", 1).getJSONArray("blocked").length());

        // Carol (uid 3) now blocks alice, so alice's message to her fails.
        server.find("users", "uid", 3).getJSONArray("blocked").put(1);
        final Activity carolChat = openChat(3, "carol");
        send(carolChat, "hi carol");
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return item(carolChat, 0).getStatus() == MCConstant.SEND_MESSAGE_FAIL;
            }
        });
        // A failed row shows a visible, non-empty status text.
        View failed = find(row(carolChat, LIST, 0), "mc_forum_current_user_send_status");
        assertEquals(View.VISIBLE, failed.getVisibility());
        assertTrue(((TextView) failed).getText().length() > 0);
        // nothing older to page back from: the pull still ends
        PullToRefreshListView list = (PullToRefreshListView) find(carolChat, LIST);
        // Position 0 of the list's own adapter is the pull header. It must hide again even when
        // there is nothing older to load.
        final View header = list.getAdapter().getView(0, null, list);
        list.onRefresh();
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return header.getVisibility() == View.GONE;
            }
        });
    }
}
