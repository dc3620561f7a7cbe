/*
 * Exercises the home screen's tabs and top button and the user-topic lists against the stub
 * server, each test first choosing the forum module's styles through forumModule before starting
 * an activity. Lists are found by polling for a given row count, so each expected count doubles as
 * the check on what the server returned. Pages and dialogs are driven directly, through the pager
 * index, the pull-up call and button clicks, rather than by gestures.
 */
package com.brasanix.forum;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.brasanix.TestUtil;
import com.brasanix.base.activity.LoginActivity;
import com.brasanix.base.activity.helper.MCForumHelper;
import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.base.activity.widget.pulltorefresh.PullToRefreshListView;
import com.brasanix.base.board.activity.HomePageFragmentActivity;
import com.brasanix.base.topic.list.activity.UserTopicListActivity;
import com.brasanix.forum.android.db.SharedPreferencesDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ForumTestBase {

    private HomePageFragmentActivity home() {
        return start(HomePageFragmentActivity.class, new Intent());
    }

    /** Latest topics: 96 in all (31 and the gallery's 65), 20 a page; pull-ups load to the end, then no more. */
    @Test
    public void latestTabPagesToTheEnd() throws Exception {
        forumModule(1, 1);
        HomePageFragmentActivity home = home();
        ((android.view.ViewGroup) find(home, "mc_forum_top_bar")).getChildAt(1)
                .findViewById(MCResource.getInstance(app).getViewId("mc_forum_tab_text")).performClick();
        // The latest tab's list is found as whichever list under the pager holds 20 rows, the
        // first page.
        final PullToRefreshListView latest = (PullToRefreshListView) waitForList(find(home, "mc_forum_pager"), 20);
        assertEquals(PullToRefreshListView.BOTTOM_MORE, latest.getBottomState());
        // Each pull-up adds one page: 20, 40, 60, 80, then the last 16 rows make 96.
        for (int rows : new int[] {40, 60, 80, 96}) {
            latest.onBottomRefreshExt();
            waitForRows(latest, rows);
        }
        // After the short last page the footer reports nothing more to load.
        assertEquals(PullToRefreshListView.BOTTOM_NO_MORE, latest.getBottomState());
    }

    /** Essence topics of every board, on one page, in list style 2. */
    @Test
    public void essenceTabListsEssenceTopics() throws Exception {
        forumModule(1, 2);
        HomePageFragmentActivity home = home();
        ((android.support.v4.view.ViewPager) find(home, "mc_forum_pager")).setCurrentItem(2);
        // Page index 2, the third, is the essence tab; its list is found by holding 7 rows.
        PullToRefreshListView essence = (PullToRefreshListView) waitForList(find(home, "mc_forum_pager"), 7);
        // All 7 fit on the first page, so no pull-up is offered.
        assertEquals(PullToRefreshListView.BOTTOM_NO_MORE, essence.getBottomState());
    }

    /** The user home's links: the logged-in user's favourites and another user's replies. */
    @Test
    public void userTopicListsFromTheUserHome() throws Exception {
        forumModule(1, 1);
        // A plain activity serves as the context the helper starts screens from.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MCForumHelper.onTopicClick(host, MCResource.getInstance(app), null, 2, 1, null);
        TestUtil.launch(TestUtil.nextStartedActivity());
        // Before login the opened screen answers with the log-in-again toast.
        waitForToast("Please log in again");
        login();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        MCForumHelper.onTopicClick(host, MCResource.getInstance(app), null, 2, 1, null);
        Intent favorites = TestUtil.nextStartedActivity();
        // The launched favourites screen must show a list of 2 rows.
        waitForList(TestUtil.launch(favorites).getWindow().getDecorView(), 2);
        MCForumHelper.onTopicClick(host, MCResource.getInstance(app), null, 0, 3, null);
        Intent replies = TestUtil.nextStartedActivity();
        assertEquals(UserTopicListActivity.class.getName(), replies.getComponent().getClassName());
        // Built through a controller so that the activity can be recreated below.
        ActivityController<UserTopicListActivity> list = Robolectric.buildActivity(UserTopicListActivity.class, replies).setup();
        waitForList(list.get().getWindow().getDecorView(), 1);
        list.recreate(); // as on a rotation: still one list
        waitForList(list.get().getWindow().getDecorView(), 1);
        // The fragment container keeps a single child, so recreation adds no second list.
        assertEquals(1, ((android.view.ViewGroup) find(list.get(), "mc_forum_user_generic_fragment")).getChildCount());
    }

    /** With a portal but no pictures module the home keeps three tabs, and the pager ends at the third. */
    @Test
    public void portalWithoutPicturesModuleKeepsThreeTabs() throws Exception {
        forumModule(1, 1);
        app.getConfigModel().setHasPortal(true);
        // Removes the type 3 module from the app's live module list before the home is built.
        app.getConfigModel().getModuleList().remove(app.getModuleByType(3));
        HomePageFragmentActivity home = home();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) find(home, "mc_forum_pager");
        pager.setCurrentItem(3);
        // The pager clamps index 3 to its last page, 2.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(3, ((android.view.ViewGroup) find(home, "mc_forum_top_bar")).getChildCount());
    }

    /** Plug check 1: sign in behind the login gate, once a day; plug check 0: share the app. */
    @Test
    public void topButtonSignsInOrShares() throws Exception {
        forumModule(1, 1);
        SharedPreferencesDB.getInstance(app).setConfigOfPowerModelPlugCheck(1);
        HomePageFragmentActivity home = home();
        Button sign = (Button) find(home, "mc_forum_sign_btn");
        assertEquals("Sign in", sign.getText().toString());
        // Nobody is logged in yet, so the click opens the login screen.
        sign.performClick();
        assertEquals(LoginActivity.class.getName(), TestUtil.nextStartedActivity().getComponent().getClassName());
        login();
        sign.performClick();
        // The dialog appears only later, so the test polls for it.
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        assertEquals("+5 credits, 125 in all",
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A second sign-in on the same day is refused with a toast.
        sign.performClick();
        waitForToast("You have already signed in today");

        SharedPreferencesDB.getInstance(app).setConfigOfPowerModelPlugCheck(0);
        // A new home is started after the setting changes, and its button shares instead.
        home().findViewById(MCResource.getInstance(app).getViewId("mc_forum_sign_btn")).performClick();
        Intent chooser = TestUtil.nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a share intent typed as a PNG picture.
        assertEquals("image/png", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }
}
