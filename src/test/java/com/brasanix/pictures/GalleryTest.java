/*
 * Robolectric tests of the picture gallery list, run against a stub forum server that is started
 * before each test and stopped after it. Each test reaches a GalleryListActivity in one of three
 * ways: through the home tabs, through the forum home pager, or built directly with a pictures
 * module. It then finds the activity's waterfall and polls with TestUtil.waitFor until the
 * expected cells appear. Only then does it check footer text, pictures, clicks or toasts. Every
 * cell count here comes from Cells.of, so all counts follow its drawing-order reading of the
 * columns.
 */
package com.brasanix.pictures;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ImageView;

import com.brasanix.TestUtil;
import com.brasanix.base.activity.HomeActivity;
import com.brasanix.base.activity.SplashScreen;
import com.brasanix.base.activity.application.ForumApplication;
import com.brasanix.base.board.activity.HomePageFragmentActivity;
import com.brasanix.forum.android.model.ConfigModel;
import com.brasanix.forum.android.service.impl.ConfigServiceImpl;
import com.brasanix.base.activity.widget.pulltorefresh.PullToRefreshWaterFall;
import com.brasanix.base.gallery.activity.GalleryListActivity;
import com.brasanix.base.topic.detail.activity.PostsDetail2ListActivity;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.ModuleModel;
import com.brasanix.stubserver.ForumStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Before
    public void setUp() throws Exception {
        ForumStubServer.start();
    }

    @After
    public void tearDown() {
        ForumStubServer.stop();
    }

    /**
     * Only an exact match ends the wait, so a count that passes over the target, such as 31 when
     * 30 is awaited, does not satisfy it.
     */
    private static void waitForCells(final PullToRefreshWaterFall waterFall, final int count) throws Exception {
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Cells.of(waterFall).size() == count;
            }
        });
    }

    /**
     * Type 3 is the module type the other tests treat as the pictures module. setup() takes the
     * activity through create, start and resume before it is returned, so loading has already
     * begun.
     */
    private static GalleryListActivity open(int listStyle, int detailStyle) {
        ModuleModel module = new ModuleModel();
        module.setModuleType(3);
        module.setListStyle(listStyle);
        module.setDetailStyle(detailStyle);
        return Robolectric.buildActivity(GalleryListActivity.class,
                new Intent().putExtra("moduleModel", module)).setup().get();
    }

    /**
     * Resolves the waterfall's id by name through getIdentifier, in the gallery's own package.
     */
    private static PullToRefreshWaterFall waterFall(GalleryListActivity gallery) {
        return (PullToRefreshWaterFall) gallery.findViewById(gallery.getResources()
                .getIdentifier("mc_forum_list", "id", gallery.getPackageName()));
    }

    /** The home shell's pictures tab pages through the picture topics (65 seeded), 30 a page. */
    @Test
    public void picturesTabPagesToTheEnd() throws Exception {
        // The splash screen starts the home shell, which is launched from the next started intent.
        Robolectric.buildActivity(SplashScreen.class).setup();
        HomeActivity home = TestUtil.launch(TestUtil.nextStartedActivity());
        ViewGroup tabs = (ViewGroup) home.findViewById(home.getResources().getIdentifier("mc_forum_home_tabs", "id",
                home.getPackageName()));
        // Clicks every tab whose label is Pictures, because the loop does not stop at the first
        // match. Each tab is cast to TextView, so a tab of another type would fail the cast.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("Pictures".equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                tabs.getChildAt(i).performClick();
            }
        }
        // The tab's content is the current activity of the home's LocalActivityManager.
        final PullToRefreshWaterFall waterFall = waterFall(
                (GalleryListActivity) home.getLocalActivityManager().getCurrentActivity());
        // The first page is 30 of the 65 seeded topics.
        waitForCells(waterFall, 30);
        // The sixth cell's first child is its image; the wait lasts until a decoded bitmap is set
        // on it.
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) Cells.of(waterFall).get(5).getChildAt(0)).getDrawable() instanceof BitmapDrawable;
            }
        });
        assertEquals("More", Cells.footer(waterFall).getText());
        // Scrolling to the full content height reaches the bottom and loads page two, so 30 + 30 =
        // 60 cells.
        Cells.scrollDown(waterFall);
        waitForCells(waterFall, 60);
        // A third page holds the last 5 of 65 topics; after it the footer reads No more, and the
        // count is only checked to be above 60.
        Cells.scrollDown(waterFall);
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "No more".equals(Cells.footer(waterFall).getText().toString());
            }
        });
        assertTrue(Cells.of(waterFall).size() > 60);
        // a pull down at the top starts over from the first page
        waterFall.scrollTo(0, 0);
        // A drag from y=100 to y=300 at the top, sent as down, move and up events over 60 ms, acts
        // as a pull-down. The list then drops back to the first 30 cells.
        waterFall.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        waterFall.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        waterFall.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, 100, 300, 0));
        waitForCells(waterFall, 30);
    }

    /** The forum home's picture tab (with a portal) takes the pictures module's styles. */
    @Test
    public void forumHomePictureTabUsesThePicturesModule() throws Exception {
        // Turns the portal on in the saved config and sets both styles of module type 3 to 2
        // before the forum home is built, so the picture tab reads these values.
        ForumApplication app = (ForumApplication) RuntimeEnvironment.getApplication();
        ConfigModel config = new ConfigServiceImpl(app).getConfigModel();
        config.setHasPortal(true);
        app.saveConfigModel(config);
        app.getModuleByType(3).setListStyle(2);
        app.getModuleByType(3).setDetailStyle(2);
        // The forum home is built for module type 2, made visible, and its pager is moved to index
        // 3, the picture tab.
        HomePageFragmentActivity home = Robolectric.buildActivity(HomePageFragmentActivity.class, new Intent(app,
                HomePageFragmentActivity.class).putExtra("moduleModel", app.getModuleByType(2))).setup().visible().get();
        ((ViewPager) home.findViewById(home.getResources().getIdentifier("mc_forum_pager", "id",
                home.getPackageName()))).setCurrentItem(3);
        // The waterfall is searched for again on every poll, since it may not exist yet when the
        // pager moves.
        final View pager = home.getWindow().getDecorView();
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                PullToRefreshWaterFall waterFall = find(pager);
                return waterFall != null && Cells.of(waterFall).size() == 30;
            }
        });
        // Each cell's visible texts come in depth-first order, so the title is first. The matching
        // cell's five strings are fixed, and that cell is clicked.
        for (View cell : Cells.of(find(pager))) {
            List<String> texts = Cells.texts(cell, new ArrayList<String>());
            if (texts.get(0).equals("Harbour from above")) {
                assertEquals("[Harbour from above, 288, 0, replies, 2025-08-15]", texts.toString());
                cell.performClick();
            }
        }
        // The click opens the topic in detail style 2. Topic, board and author ids and a thumbnail
        // path under pictures/ are passed as extras.
        Intent topic = TestUtil.nextStartedActivity();
        assertEquals(PostsDetail2ListActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(1065L, topic.getLongExtra("topicId", 0));
        assertEquals(3L, topic.getLongExtra("boardId", 0));
        assertEquals(2L, topic.getLongExtra("topicUserId", 0));
        assertTrue(topic.getStringExtra("thumbnailImageUrl").startsWith("pictures/"));
    }

    /**
     * Depth-first search that returns the first PullToRefreshWaterFall under view, the view itself
     * included, or null. For a view that is not a group, the loop condition ends the loop at once.
     */
    private static PullToRefreshWaterFall find(View view) {
        if (view instanceof PullToRefreshWaterFall) {
            return (PullToRefreshWaterFall) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            PullToRefreshWaterFall found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** With picture mode off the question is asked; declined, no picture is loaded. */
    @Test
    public void declinedPictureModeShowsNoPictures() throws Exception {
        // Turns picture mode off before the gallery opens, which makes the gallery ask its
        // question on start.
        SharedPreferencesDB.getInstance(RuntimeEnvironment.getApplication()).setPicModeFlag(false);
        GalleryListActivity gallery = open(1, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Picture mode is off. Show the pictures of this list?",
                org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
        // Declining still loads the list. The 500 ms settle gives any picture load time to finish
        // before the first cell's image is checked to be empty.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        PullToRefreshWaterFall waterFall = waterFall(gallery);
        waitForCells(waterFall, 30);
        TestUtil.settle(500);
        assertNull(((ImageView) Cells.of(waterFall).get(0).getChildAt(0)).getDrawable());
    }

    /**
     * Offline, the second opening shows the kept first page with its time; the refresh fails with
     * its error and closes the bottom loader.
     */
    @Test
    public void keptPageIsShownOffline() throws Exception {
        // The first opening, with the server up, loads page one and keeps it. After the server
        // stops, the second opening shows those 30 cells, toasts the connection error and sets the
        // footer to No more.
        waitForCells(waterFall(open(1, 1)), 30);
        ForumStubServer.stop();
        final PullToRefreshWaterFall waterFall = waterFall(open(1, 1));
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Connection failed, please try again".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(30, Cells.of(waterFall).size());
        assertEquals("No more", Cells.footer(waterFall).getText());
    }
}
