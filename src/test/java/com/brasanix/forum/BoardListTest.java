package com.brasanix.forum;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.TestUtil;
import com.brasanix.base.board.activity.HomePageFragmentActivity;
import com.brasanix.base.topic.list.activity.TopicListActivity;
import com.brasanix.stubserver.ForumStubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BoardListTest extends ForumTestBase {

    /** Style 1: ad group + category per category, all open; a second start reads the cache. */
    @Test
    public void boardStyle1ShowsCategoriesThenReadsTheCache() throws Exception {
        // Board style 1 and list style 1 are set before the activity starts and reads the module.
        forumModule(1, 1);
        HomePageFragmentActivity home = start(HomePageFragmentActivity.class, new Intent());
        final ExpandableListView list = (ExpandableListView) find(home, "mc_forum_lv");
        // 2 ad groups, 2 categories, Community 3 boards, Hobbies 3 boards two a row = 2 rows
        waitForRows(list, 4 + 3 + 2);
        assertTrue(((TextView) find(home, "mc_forum_last_update_text")).getText().toString().startsWith("Last update: "));
        // Child 0 of group 1 is expected to open board 1, Announcements.
        list.getExpandableListAdapter().getChildView(1, 0, false, null, list).performClick();
        Intent board = TestUtil.nextStartedActivity();
        assertEquals(TopicListActivity.class.getName(), board.getComponent().getClassName());
        assertEquals("Announcements", board.getStringExtra("boardName"));
        assertEquals(1L, board.getLongExtra("boardId", 0));

        // With the server stopped, the second start can fill its rows only from what the first
        // start cached.
        ForumStubServer.stop();
        HomePageFragmentActivity again = start(HomePageFragmentActivity.class, new Intent());
        // The same nine rows as the first start.
        waitForRows((ListView) find(again, "mc_forum_lv"), 9);
    }

    /** Style 2: a header row per category, single rows, then double rows; a board opens its topics. */
    @Test
    public void boardStyle2ShowsCardsAndOpensABoard() throws Exception {
        forumModule(2, 1);
        HomePageFragmentActivity home = start(HomePageFragmentActivity.class, new Intent());
        ListView list = (ListView) find(home, "mc_forum_lv");
        // A header, Community's 3 single rows, a header, then Hobbies' 2 double rows: 7 in all.
        waitForRows(list, 1 + 3 + 1 + 2);
        // last post dates as year-month-day, in a single row and in both halves of a double row
        assertEquals("2025-12-08", text(list, 2, "mc_forum_board_time_text"));
        assertEquals("2025-08-15", text(list, 5, "mc_forum_board_time_text1"));
        assertEquals("2025-12-06", text(list, 5, "mc_forum_board_time_text2"));
        // row 6: the last double row of Hobbies, Travel alone
        android.view.View row = list.getAdapter().getView(list.getHeaderViewsCount() + 6, null, list);
        row.findViewById(com.brasanix.base.activity.utils.MCResource.getInstance(app)
                .getViewId("mc_forum_board_item_box1")).performClick();
        Intent board = TestUtil.nextStartedActivity();
        assertEquals(5L, board.getLongExtra("boardId", 0));
        assertEquals(1, board.getIntExtra("boardChild", -1));
        assertEquals(0, board.getIntExtra("boardContent", -1));
    }

    /**
     * Builds a fresh row view from the adapter rather than reading a shown one, so rows off screen
     * can be checked too.
     */
    private String text(ListView list, int row, String id) {
        View view = list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
        return ((TextView) view.findViewById(com.brasanix.base.activity.utils.MCResource.getInstance(app).getViewId(id)))
                .getText().toString();
    }

    /** A pull down that starts on a board row (the row takes the touch) refreshes style 1's list. */
    @Test
    public void boardStyle1PullFromARowRefreshes() throws Exception {
        forumModule(1, 1);
        pullFromARowShowsANewBoard((ListView) find(start(HomePageFragmentActivity.class, new Intent()), "mc_forum_lv"), 9);
    }

    /** The same for style 2's list. */
    @Test
    public void boardStyle2PullFromARowRefreshes() throws Exception {
        forumModule(2, 1);
        pullFromARowShowsANewBoard((ListView) find(start(HomePageFragmentActivity.class, new Intent()), "mc_forum_lv"), 7);
    }

    private void pullFromARowShowsANewBoard(ListView list, int rows) throws Exception {
        waitForRows(list, rows);
        // The board is added to the server's store only after the first load, so it can appear
        // only through the reload.
        server.store.getJSONArray("boards").put(new JSONObject().put("board_id", 20)
                .put("category_id", 1).put("parent_id", 0).put("board_name", "Pulled").put("board_content", 1));
        // The touch starts on the last visible row, so the row takes the touch and the pull has to
        // pass through it.
        View row = list.getChildAt(list.getChildCount() - 1);
        float y = row.getTop() + 10;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Ten moves of 20 px, 200 px in all. The up then lands at the same spot.
        for (int dy = 20; dy <= 200; dy += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, dy, MotionEvent.ACTION_MOVE, 10, y + dy, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 220, MotionEvent.ACTION_UP, 10, y + 200, 0));
        // One more row than before: the pulled board.
        waitForRows(list, rows + 1);
    }

    /** Without the server and without a cache, the failed connection shows as its message. */
    @Test
    public void boardListWithoutServerShowsTheError() throws Exception {
        forumModule(2, 1);
        // The server is stopped before the first start, so there is nothing cached to fall back on
        // either.
        ForumStubServer.stop();
        start(HomePageFragmentActivity.class, new Intent());
        waitForToast("Connection failed, please try again");
    }
}
