/*
 * Robolectric tests drive the board screen, TopicListActivity, against the forum module that the
 * base class sets up with forumModule. They check topic paging, tab switching, child boards, the
 * empty case, the publish menu and in-board search. Each test opens a board, then waits until the
 * list under "mc_forum_pager" reaches an expected row count. Later assertions read intents in
 * start order through TestUtil.nextStartedActivity, so the clicks must run in the order shown.
 */
package com.brasanix.forum;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.TestUtil;
import com.brasanix.base.activity.LoginActivity;
import com.brasanix.base.activity.PublishPollTopicActivity;
import com.brasanix.base.topic.list.activity.TopicListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TopicListTest extends ForumTestBase {

    /**
     * The four extras are what the activity is given here: boardId and boardName, plus the two int
     * flags boardChild and boardContent. A nonzero boardChild is what makes board 5 open on its
     * child boards further down.
     */
    private TopicListActivity openBoard(long boardId, String name, int boardChild, int boardContent) {
        Intent intent = new Intent().putExtra("boardId", boardId).putExtra("boardName", name)
                .putExtra("boardChild", boardChild).putExtra("boardContent", boardContent);
        return start(TopicListActivity.class, intent);
    }

    /** The "all" tab pages through 26 topics 20 at a time; the essence tab keeps the essence ones. */
    @Test
    public void boardTabsPageAndSwitch() throws Exception {
        forumModule(1, 1);
        TopicListActivity board = openBoard(2, "Chat", 0, 1);
        // With 26 topics at 20 a page there are two pages, so the first load shows 20 rows.
        ListView all = waitForList(find(board, "mc_forum_pager"), 20);
        // The last adapter row is the pager bar. Its child 1 holds the "page / pages" text, and
        // its child 2 moves to the next page.
        LinearLayout pager = (LinearLayout) all.getAdapter().getView(all.getAdapter().getCount() - 1, null, all);
        assertEquals("1 / 2", ((TextView) pager.getChildAt(1)).getText().toString());
        pager.getChildAt(2).performClick();
        // The second page holds the 26 − 20 = 6 remaining topics.
        waitForRows(all, 6);
        // The essence tab reuses the same "mc_forum_pager" list, which reloads with the 5 essence
        // topics.
        find(board, "mc_forum_ennesce_topic_tab_text").performClick();
        waitForList(find(board, "mc_forum_pager"), 5);
    }

    /** A board with child boards opens on them (board style 2: Europe and Asia in one row). */
    @Test
    public void childBoardsPageOpensAChild() throws Exception {
        forumModule(2, 2);
        TopicListActivity board = openBoard(5, "Travel", 1, 0);
        // In board style 2 the two child boards share one row, so the list has a single data row.
        ListView children = waitForList(find(board, "mc_forum_pager"), 1);
        // Asking for position getHeaderViewsCount() skips the header views to reach the first data
        // row. Its "box1" cell is the first child board.
        children.getAdapter().getView(children.getHeaderViewsCount(), null, children).findViewById(
                com.brasanix.base.activity.utils.MCResource.getInstance(app).getViewId("mc_forum_board_item_box1")).performClick();
        Intent child = TestUtil.nextStartedActivity();
        assertEquals(6L, child.getLongExtra("boardId", 0));
        assertEquals("Europe", child.getStringExtra("boardName"));
        forumModule(0, 1); // any other board style shows style 1
        // Under style 1 the same two child boards take a row each, hence 2 rows.
        waitForList(find(openBoard(5, "Travel", 1, 0), "mc_forum_pager"), 2);
    }

    @Test
    public void emptyBoardSaysNoTopics() throws Exception {
        // Board 8 has no topics, so the screen reports this with a toast rather than showing an
        // empty list.
        forumModule(1, 2);
        openBoard(8, "Quiet corner", 0, 1);
        waitForToast("No topics yet");
    }

    /** The publish menu needs a login, then offers topic, poll and the board's classified types. */
    @Test
    public void publishMenuFollowsThePermission() throws Exception {
        forumModule(1, 1);
        TopicListActivity board = openBoard(2, "Chat", 0, 1);
        waitForList(find(board, "mc_forum_pager"), 20);
        // Before login, publishing starts LoginActivity instead of opening the menu.
        find(board, "mc_forum_publish_btn").performClick();
        assertEquals(LoginActivity.class.getName(), TestUtil.nextStartedActivity().getComponent().getClassName());
        login();
        find(board, "mc_forum_publish_btn").performClick();
        final LinearLayout menu = (LinearLayout) find(board, "mc_forum_publish_item");
        // The menu fills in asynchronously. Four entries means topic and poll followed by the
        // board's classified types, and index 3 is "Sharing".
        TestUtil.waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return menu.getChildCount() == 4;
            }
        });
        assertEquals("Sharing", ((TextView) menu.getChildAt(3).findViewById(
                com.brasanix.base.activity.utils.MCResource.getInstance(app).getViewId("mc_forum_publish_text"))).getText());
        // Entry 1 is the poll, and it passes the current board id (2) on to the publish screen.
        menu.getChildAt(1).performClick();
        Intent poll = TestUtil.nextStartedActivity();
        assertEquals(PublishPollTopicActivity.class.getName(), poll.getComponent().getClassName());
        assertEquals(2L, poll.getLongExtra("boardId", 0));
    }

    /** The search header of a board's "all" tab searches that board only. */
    @Test
    public void searchFromTheBoardHeader() throws Exception {
        forumModule(1, 1);
        TopicListActivity board = openBoard(2, "Chat", 0, 1);
        waitForList(find(board, "mc_forum_pager"), 20);
        ((EditText) find(board, "mc_forum_search_edit")).setText("trains");
        // Search results appear in an alert dialog, so the test waits until one exists.
        find(board, "mc_forum_search_btn").performClick();
        TestUtil.waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        // The dialog's custom view is a ListView holding one hit for "trains" in board 2.
        ListView results = (ListView) org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals(1, results.getAdapter().getCount());
    }
}
