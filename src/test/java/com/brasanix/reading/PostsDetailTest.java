/*
 * Robolectric tests of the topic reading screens in both detail styles, against a stub forum
 * server restarted for each test. open builds a detail activity with row-style extras and waits
 * for a loaded first page. Helpers read the adapter wrapped by the list's HeaderViewListAdapter,
 * bind fresh rows, and click views found by resource name. The activity field is reassigned by
 * open and by tests that build other screens, and every helper reads whatever it holds. Tests
 * drive paging, ordering, replying, favourites, sharing, pictures and reports, then check toasts,
 * started intents and the server's stored lists.
 */
package com.brasanix.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.TestUtil;
import com.brasanix.base.activity.ImageViewerFragmentActivity;
import com.brasanix.base.activity.ReplyTopicActivity;
import com.brasanix.base.activity.ReportActivity;
import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.base.topic.detail.activity.PostsDetail1ListActivity;
import com.brasanix.base.topic.detail.activity.PostsDetail2ListActivity;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.PostsModel;
import com.brasanix.stubserver.ForumStubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PostsDetailTest {

    private ForumStubServer server;
    /**
     * Kept from the last open, so a test can pause and resume that activity.
     */
    private ActivityController<? extends Activity> controller;
    /**
     * The screen all view helpers search, replaced by each open and by tests that build other
     * screens directly.
     */
    private Activity activity;
    private MCResource res;

    @Before
    public void setUp() throws Exception {
        server = ForumStubServer.start();
        res = MCResource.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        ForumStubServer.stop();
    }

    /**
     * Saves user 1 as the signed-in user in shared preferences.
     */
    private void login() {
        SharedPreferencesDB.getInstance(RuntimeEnvironment.getApplication()).saveLoginUser(1, "tok-alice", "sec-alice", "");
    }

    /** Opens a topic with the extras a topic row passes and waits for its first page. */
    private void open(Class<? extends Activity> type, long boardId, long topicId, long authorId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        intent.putExtra("boardId", boardId);
        intent.putExtra("boardName", "");
        intent.putExtra("topicId", topicId);
        intent.putExtra("topicUserId", authorId);
        intent.putExtra("baseUrl", "");
        intent.putExtra("thumbnailImageUrl", "");
        intent.putExtra("type", 0);
        intent.putExtra("essence", 0);
        // setup() takes the activity through create, start and resume. waitForFirst("#") then
        // accepts any non-empty first page.
        controller = Robolectric.buildActivity(type, intent).setup();
        activity = controller.get();
        waitForFirst("#");
    }

    private View view(String name) {
        return activity.findViewById(res.getViewId(name));
    }

    private ListAdapter adapter() {
        return ((HeaderViewListAdapter) ((ListView) view("mc_forum_lv")).getAdapter()).getWrappedAdapter();
    }

    /** Waits until the first post is the topic (prefix "#") or the reply of this floor ("#n"). */
    private void waitForFirst(final String first) throws Exception {
        // Since && binds tighter than ||, this reads as (count > 0 and first matches) or (first is
        // "#" and count > 0). With "#" any loaded page ends the wait; otherwise the first reply
        // must be that floor. The 200 ms settle follows.
        TestUtil.waitFor(() -> adapter().getCount() > 0 && first.equals(firstLabel()) || first.equals("#") && adapter().getCount() > 0);
        TestUtil.settle(200);
    }

    /**
     * Labels the first item that carries a reply with # and its position, so floor 11 gives #11.
     * Items without a reply are passed over, and a list with no reply gives the empty string.
     */
    private String firstLabel() {
        for (int i = 0; i < adapter().getCount(); i++) {
            PostsModel posts = (PostsModel) adapter().getItem(i);
            if (posts.getReply() != null) {
                return "#" + posts.getReply().getPosition();
            }
        }
        return "";
    }

    /** A freshly bound row of the list. */
    private View row(int position) {
        // Binds with no recycled view, so the row reflects the current adapter data at any
        // position, visible or not.
        return adapter().getView(position, null, (ViewGroup) view("mc_forum_lv"));
    }

    private void click(View row, String name) {
        row.findViewById(res.getViewId(name)).performClick();
    }

    private void toast(final String name) throws Exception {
        // Compares the latest toast with the string resource of that name.
        TestUtil.waitFor(() -> res.getString(name).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The served path of the seeded picture of a topic or reply. */
    private String picture(String list, int index) throws Exception {
        // Reads the infor path of the second content block of the item at index in the named
        // server list.
        return server.list(list).getJSONObject(index).getJSONArray("content").getJSONObject(1).getString("infor");
    }

    @Test
    public void readsTopicAndRepliesPageByPageInBothStyles() throws Exception {
        // Topic 1 in style 1: the topic plus 10 replies make 11 items on page one.
        open(PostsDetail1ListActivity.class, 1, 1, 1);
        assertEquals(11, adapter().getCount());
        View topicRow = row(0);
        assertEquals("Welcome to the forum", ((TextView) topicRow.findViewById(res.getViewId("mc_forum_topic_title_text"))).getText().toString());
        assertEquals("alice", ((TextView) topicRow.findViewById(res.getViewId("mc_forum_user_name_text"))).getText().toString());
        ViewGroup content = (ViewGroup) topicRow.findViewById(res.getViewId("mc_forum_content_layout"));
        // The topic's content has three blocks; the second is a picture tagged with its full URL
        // on the stub server.
        assertEquals(3, content.getChildCount());
        assertEquals("http://127.0.0.1:8765/" + picture("topics", 0), content.getChildAt(1).getTag());
        ViewGroup pager = (ViewGroup) ((com.brasanix.base.topic.detail.activity.BasePostsDetailListActivity) activity).getPagerBar().getView();
        // The pager bar reads page 1 of 2. Its third child moves to page two, which starts at
        // floor 11 and holds 5 items.
        assertEquals("1 / 2", ((TextView) pager.getChildAt(1)).getText().toString());
        pager.getChildAt(2).performClick();
        waitForFirst("#11");
        assertEquals(5, adapter().getCount());

        // In style 2 the first page also starts at floor 1, and a refresh reloads the same 11
        // items.
        open(PostsDetail2ListActivity.class, 1, 1, 1);
        assertEquals("#1", firstLabel());
        ((com.brasanix.base.topic.detail.activity.BasePostsDetailListActivity) activity).onRefresh();
        waitForFirst("#1");
        assertEquals(11, adapter().getCount());
    }

    @Test
    public void failedLoadShowsItsMessage() throws Exception {
        // Topic 99 does not exist: the not-exist toast shows and the bottom bar is hidden.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostsDetail1ListActivity.class);
        intent.putExtra("boardId", 1L);
        intent.putExtra("topicId", 99L);
        activity = Robolectric.buildActivity(PostsDetail1ListActivity.class, intent).setup().get();
        toast("mc_forum_topic_not_exist");
        assertEquals(View.GONE, view("mc_forum_bottom_bar_box").getVisibility());
    }

    @Test
    public void ordersDescendingAndFiltersByUser() throws Exception {
        open(PostsDetail1ListActivity.class, 1, 1, 1);
        // The board name opens the order dropdown. Descending starts at floor 15 and closes the
        // dropdown; ascending returns to floor 1.
        view("mc_forum_board_name_layout").performClick();
        assertEquals(View.VISIBLE, view("mc_forum_dropdown_select_box").getVisibility());
        view("mc_forum_posts_by_desc_text").performClick();
        waitForFirst("#15");
        assertEquals(View.GONE, view("mc_forum_dropdown_select_box").getVisibility());
        view("mc_forum_posts_by_asc_text").performClick();
        waitForFirst("#1");
        // bob (not the author): only his posts, no reply bar
        click(row(1), "mc_forum_user_name_text");
        TestUtil.waitFor(() -> adapter().getCount() == 6);
        assertEquals(View.GONE, view("mc_forum_bottom_bar_box").getVisibility());
        click(row(1), "mc_forum_only_user_text");
        TestUtil.waitFor(() -> adapter().getCount() == 11);
        assertEquals(View.VISIBLE, view("mc_forum_bottom_bar_box").getVisibility());
        // then the author: the reply bar stays
        click(row(0), "mc_forum_user_name_text");
        // The author's own posts start at floor 3.
        waitForFirst("#3");
        assertEquals(View.VISIBLE, view("mc_forum_bottom_bar_box").getVisibility());
    }

    @Test
    public void quickReplyAsksLoginRefusesEmptyTextAndPosts() throws Exception {
        open(PostsDetail1ListActivity.class, 1, 1, 1);
        // Logged out, send opens the login screen. Logged in, an empty reply toasts the
        // minimum-length error.
        view("mc_forum_send_reply_btn").performClick();
        Intent login = TestUtil.nextStartedActivity();
        assertEquals("com.brasanix.base.activity.LoginActivity", login.getComponent().getClassName());
        login();
        view("mc_forum_send_reply_btn").performClick();
        toast("mc_forum_publish_min_length_error");
        ((EditText) view("mc_forum_reply_edit")).setText("Quick hello [smile]");
        view("mc_forum_send_reply_btn").performClick();
        // A valid reply toasts success, clears the edit box, and is stored last in the server's
        // replies with user 1 and the text as its first block.
        toast("mc_forum_reply_succ");
        assertEquals("", ((EditText) view("mc_forum_reply_edit")).getText().toString());
        JSONObject last = server.list("replies").getJSONObject(server.list("replies").length() - 1);
        assertEquals(1, last.getLong("reply_user_id"));
        assertEquals("Quick hello [smile]", last.getJSONArray("content").getJSONObject(0).getString("infor"));
        assertTrue(view("mc_forum_reply_btn").isEnabled());
    }

    @Test
    public void deniedClosedAndDeletedTopicsRefuseReplies() throws Exception {
        login();
        // Board 4 refuses the reply with a permission toast, and topic 2 hides the reply button.
        open(PostsDetail1ListActivity.class, 4, 4, 1);
        view("mc_forum_send_reply_btn").performClick();
        toast("mc_forum_reply_permission");
        open(PostsDetail1ListActivity.class, 1, 2, 2);
        assertEquals(View.GONE, view("mc_forum_reply_btn").getVisibility());
        open(PostsDetail1ListActivity.class, 2, 3, 3);
        // Topic 3 is shown as deleted: its first content block holds the deleted text.
        ViewGroup content = (ViewGroup) row(0).findViewById(res.getViewId("mc_forum_content_layout"));
        assertEquals(res.getString("mc_forum_topic_delte"), ((TextView) content.getChildAt(0)).getText().toString());
        // Clearing the earlier toast makes the check below match only the toast from this click.
        ShadowToast.reset();
        view("mc_forum_send_reply_btn").performClick();
        toast("mc_forum_topic_delte");
    }

    @Test
    public void fullReplyScreenGetsTheExtrasAndTheListReloadsOnReturn() throws Exception {
        login();
        open(PostsDetail1ListActivity.class, 1, 1, 1);
        ((ViewGroup) ((com.brasanix.base.topic.detail.activity.BasePostsDetailListActivity) activity).getPagerBar().getView()).getChildAt(2).performClick();
        waitForFirst("#11");
        view("mc_forum_tar_reply_btn").performClick();
        Intent reply = TestUtil.nextStartedActivity();
        assertEquals(ReplyTopicActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals(1L, reply.getLongExtra("topicId", 0));
        assertEquals(1L, reply.getLongExtra("boardId", 0));
        // A reply to the topic itself carries -1 as toReplyId and isQuoteTopic false;
        // postsUserList holds 3 entries.
        assertEquals(-1L, reply.getLongExtra("toReplyId", 0));
        assertEquals(false, reply.getBooleanExtra("isQuoteTopic", true));
        assertEquals(3, ((List<?>) reply.getSerializableExtra("postsUserList")).size());
        // Quoting row 0 targets reply 11. The edit button is hidden on row 1, and editing row 0
        // passes update_reply with the reply model of post 11.
        click(row(0), "mc_forum_quote_btn");
        reply = TestUtil.nextStartedActivity();
        assertEquals(11L, reply.getLongExtra("toReplyId", 0));
        assertTrue(reply.getBooleanExtra("isQuoteTopic", false));
        assertEquals(View.GONE, row(1).findViewById(res.getViewId("mc_forum_edit_btn")).getVisibility());
        click(row(0), "mc_forum_edit_btn");
        reply = TestUtil.nextStartedActivity();
        assertTrue(reply.getBooleanExtra("update_reply", false));
        assertEquals(11L, ((com.brasanix.forum.android.model.ReplyModel) reply.getSerializableExtra("replyModel")).getReplyPostsId());
        // A reply is added on the server directly. The pause, the reply screen's return callback
        // and the resume then reload page two from 5 to 6 items.
        server.list("replies").put(new JSONObject().put("reply_posts_id", 50).put("topic_id", 1).put("reply_user_id", 1)
                .put("content", new org.json.JSONArray("[{\"type\":0,\"infor\":\"from the full screen\"}]")));
        controller.pause();
        ReplyTopicActivity.getReplyRetrunDelegate().replyReturn();
        controller.resume();
        TestUtil.waitFor(() -> adapter().getCount() == 6);
    }

    @Test
    public void favouritesAndUnfavouritesFromTopBarAndTopicRow() throws Exception {
        login();
        open(PostsDetail1ListActivity.class, 1, 1, 1);
        ImageView topBtn = (ImageView) view("mc_forum_topic_favorite_btn");
        // The top bar button stores the favourite and switches its drawable. The row's button then
        // removes the favourite and the top drawable switches back.
        topBtn.performClick();
        toast("mc_forum_topic_collect_succ");
        assertEquals(res.getDrawableId("mc_forum_tools_bar_button11"), shadowOf(topBtn.getDrawable()).getCreatedFromResId());
        assertTrue(server.list("favorites").toString().contains("{\"uid\":1,\"topic_id\":1}"));
        // The row's button is used only after the top button is enabled again.
        TestUtil.waitFor(() -> topBtn.isEnabled());
        click(row(0), "mc_forum_favorite_btn");
        toast("mc_forum_cancel_topic_collect");
        assertEquals(res.getDrawableId("mc_forum_tools_bar_button12"), shadowOf(topBtn.getDrawable()).getCreatedFromResId());
        assertTrue(!server.list("favorites").toString().contains("{\"uid\":1,\"topic_id\":1}"));
    }

    @Test
    public void sharesLongPictureOrShortText() throws Exception {
        login();
        open(PostsDetail1ListActivity.class, 1, 1, 1);
        // Topic 1's share text starts with its title and opening words, and ends with a space and
        // its picture's upload URL.
        view("mc_forum_topic_share_btn").performClick();
        Intent chooser = TestUtil.nextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("#Welcome to the forum#\nHello everyone"));
        assertTrue(text, text.matches("(?s).* http://127\\.0\\.0\\.1:8765/pictures/upload\\d+\\.png"));
        open(PostsDetail1ListActivity.class, 1, 2, 2);
        view("mc_forum_topic_share_btn").performClick();
        chooser = TestUtil.nextStartedActivity();
        text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // Topic 2's share text is exactly its title between # marks, a newline and its text.
        assertEquals("#Closed: old announcements#\nThis thread is closed for replies.", text);
    }

    @Test
    public void opensAPictureFullScreen() throws Exception {
        open(PostsDetail1ListActivity.class, 1, 1, 1);
        // Row 7 is the seventh reply, whose second block is a picture. Clicking it starts the
        // viewer with that URL, and the viewer shows 2/2.
        ViewGroup content = (ViewGroup) row(7).findViewById(res.getViewId("mc_forum_content_layout"));
        content.getChildAt(1).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImageViewerFragmentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8765/" + picture("replies", 6), intent.getStringExtra("imageUrl"));
        activity = Robolectric.buildActivity(ImageViewerFragmentActivity.class, intent).setup().get();
        assertEquals("2/2", ((TextView) view("mc_forum_image_index_text")).getText().toString());
    }

    @Test
    public void reportsAReply() throws Exception {
        open(PostsDetail1ListActivity.class, 1, 1, 1);
        // Row 2's report button starts the report screen with type 2 and oid 2.
        click(row(2), "mc_forum_report_btn");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("reportType", 0));
        assertEquals(2L, intent.getLongExtra("oid", 0));
        activity = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        view("mc_forum_report_submit_btn").performClick();
        // Submitted empty, the report toasts the reason error at once. After login and a reason,
        // it toasts success, finishes and stores the report.
        assertEquals(res.getString("mc_forum_report_reason_empty"), ShadowToast.getTextOfLatestToast());
        login();
        ((EditText) view("mc_forum_report_edit")).setText("Spam");
        view("mc_forum_report_submit_btn").performClick();
        toast("mc_forum_report_succ");
        assertTrue(activity.isFinishing());
        assertEquals("Spam", server.list("reports").getJSONObject(0).getString("reason"));
        assertEquals(2, server.list("reports").getJSONObject(0).getLong("oid"));
    }
}
