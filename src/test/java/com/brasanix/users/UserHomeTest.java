/*
 * Tests the user home screen, opened by class name with a userId extra, against the stub forum
 * server, whose records the assertions show as alice (1), bob (2) and carol (3). setUp saves a
 * login for user 1, so home(1) is the viewer's own page, with a self box and no other-user box,
 * while home(3) and home(2) show the other-user layout. Helpers find views by resource name
 * through MCResource. The open helper clicks a view and returns the intent that click started, so
 * tests check target classes and extras without running the target screens. Each test must assign
 * the activity field before any helper is used.
 */
package com.brasanix.users;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanix.TestUtil;
import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.stubserver.ForumStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user home, opened as MCForumHelper.gotoUserInfo opens it. */
@RunWith(RobolectricTestRunner.class)
public class UserHomeTest {

    /**
     * The class is referred to only by this name string and is launched through setClassName or
     * Class.forName.
     */
    private static final String HOME = "com.brasanix.base.person.activity.UserHomeActivity";
    private ForumStubServer server;
    private Context ctx;
    private MCResource res;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        server = ForumStubServer.start();
        ctx = RuntimeEnvironment.getApplication();
        res = MCResource.getInstance(ctx);
        // Logs in as uid 1; this decides which homes count as "own" and which belong to someone
        // else.
        SharedPreferencesDB.getInstance(ctx).saveLoginUser(1, "tok-alice", "sec-alice", "");
    }

    @After
    public void tearDown() {
        ForumStubServer.stop();
    }

    private Intent home(long userId) {
        return new Intent().setClassName(ctx, HOME).putExtra("userId", userId);
    }

    private View view(String id) {
        // Depends on the activity field set by the running test; before that it is null.
        return activity.findViewById(res.getViewId(id));
    }

    private String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Profile text arrives from the server after the activity is already on screen, so the value
     * is polled instead of read once.
     */
    private void waitText(final String id, final String value) throws Exception {
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return value.equals(text(id));
            }
        });
    }

    /** Clicks the view and returns the intent of the screen it opens. */
    private Intent open(String id) {
        view(id).performClick();
        // Robolectric's getNextStartedActivity removes the intent from its queue, so each call
        // returns the intent started by this click and not one from an earlier click.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void myHomeShowsMyProfileAndOpensMyPages() throws Exception {
        activity = TestUtil.launch(home(1));
        waitText("mc_forum_user_name_text", "alice");
        // Waits until the image view holds a BitmapDrawable, that is, until the fetched icon has
        // been set.
        TestUtil.waitFor(new Callable<Boolean>() { // the seeded icon, served by the forum
            public Boolean call() {
                return ((ImageView) view("mc_forum_user_icon_img")).getDrawable() instanceof BitmapDrawable;
            }
        });
        assertEquals("Level 3", text("mc_forum_user_level_text"));
        assertEquals("Credits 120", text("mc_forum_user_credits_text"));
        assertEquals("Fans 2", text("mc_forum_user_fan_num_btn"));
        // On the viewer's own home the box for actions on other users is hidden.
        assertEquals(View.GONE, view("mc_forum_other_box").getVisibility());
        Intent fans = open("mc_forum_user_fan_num_btn");
        // friendType 1 opens the fans list and 2 opens the follow list (checked below), each for
        // the viewed user.
        assertEquals(1, fans.getIntExtra("friendType", 0));
        assertEquals(1L, fans.getLongExtra("userId", 0));
        assertEquals(2, open("mc_forum_user_follow_num_btn").getIntExtra("friendType", 0));
        assertFalse(open("mc_forum_find_friends_btn").getBooleanExtra("my_friedns", true));
        Intent favourites = open("mc_forum_user_favorites_btn");
        assertEquals("com.brasanix.base.topic.list.activity.UserTopicListActivity", favourites.getComponent().getClassName());
        // Favourites open the user topic list with replyTopic 2; -1 as the default makes a missing
        // extra fail the check.
        assertEquals(2, favourites.getIntExtra("replyTopic", -1));
        assertNotNull(open("mc_forum_message_btn"));
        assertTrue(open("mc_forum_edit_info_btn").getComponent().getClassName().endsWith("UserMyInfoActivity"));
        // Settings sits inside the more menu, so the menu is opened first. It is opened again
        // below to show that back closes the menu instead of finishing the screen.
        view("mc_forum_more_btn").performClick();
        assertTrue(open("mc_forum_setting_btn").getComponent().getClassName().endsWith("SettingFragmentActivity"));
        view("mc_forum_more_btn").performClick();
        activity.onBackPressed();
        assertEquals(View.GONE, view("mc_forum_more_box").getVisibility());
        assertFalse(activity.isFinishing());
        view("mc_forum_more_btn").performClick();
        // Logout clears the stored access token and closes the home screen.
        view("mc_forum_logout_btn").performClick();
        assertNull(SharedPreferencesDB.getInstance(ctx).getAccessToken());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anotherUsersHomeFollowsUnfollowsMessagesAndReports() throws Exception {
        // A controller is kept so that newIntent can later reuse this same instance. The class is
        // loaded by name and narrowed with asSubclass so buildActivity gets a FragmentActivity
        // type.
        ActivityController<?> controller = Robolectric.buildActivity(Class.forName(HOME).asSubclass(FragmentActivity.class), home(3)).setup();
        activity = (FragmentActivity) controller.get();
        waitText("mc_forum_user_name_text", "carol");
        assertEquals(View.GONE, view("mc_forum_self_box").getVisibility());
        assertEquals("Block", text("mc_forum_black_btn"));
        // Follow toggles the button label. "Fans 1" after following shows carol started with no
        // fans and that the count is refreshed on screen.
        view("mc_forum_follow_btn").performClick();
        waitText("mc_forum_follow_btn", "Unfollow");
        assertEquals("You now follow this user", ShadowToast.getTextOfLatestToast());
        assertEquals("Fans 1", text("mc_forum_user_fan_num_btn"));
        view("mc_forum_follow_btn").performClick();
        waitText("mc_forum_follow_btn", "Follow");
        // The stub server's record is read directly to prove the unfollow reached the server and
        // did not only change the label.
        assertEquals(0, server.find("users", "uid", 3).getJSONArray("fans").length());
        Intent chat = open("mc_forum_private_btn");
        assertEquals(3L, chat.getLongExtra("chatUserId", 0));
        assertEquals("carol", chat.getStringExtra("chatUserNickname"));
        Intent albums = open("mc_forum_user_photos_btn");
        assertEquals("com.brasanix.base.person.activity.UserPhotosActivity", albums.getComponent().getClassName());
        assertEquals(3L, albums.getLongExtra("userId", 0));
        view("mc_forum_more_btn").performClick();
        Intent report = open("mc_forum_report_btn");
        // The report is for a user (reportType 3), and oid carries that user's id.
        assertEquals(3, report.getIntExtra("reportType", 0));
        assertEquals(3L, report.getLongExtra("oid", 0));
        // The new intent reuses the same activity, which must reload for bob; alice already
        // follows bob, so the button reads "Unfollow".
        controller.newIntent(home(2));
        waitText("mc_forum_user_name_text", "bob");
        assertEquals("Unfollow", text("mc_forum_follow_btn"));
    }
}
