/*
 * Checks the settings and about screens under Robolectric. The tests verify that switch states are
 * written to SharedPreferencesDB and the posts service and are shown again by a freshly built
 * screen. They also verify that the location switches are sent to the stub server, and they cover
 * the cache, update, recommend and about actions. setUp keeps the started ForumStubServer in
 * server, so tests can edit its store and look up user rows; tearDown stops it. The view and
 * waitToast helpers come from SigninTest.
 */
package com.brasanix.signin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.brasanix.TestUtil;
import com.brasanix.base.activity.AboutActivity;
import com.brasanix.base.activity.SettingFragmentActivity;
import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.stubserver.ForumStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import static com.brasanix.signin.SigninTest.view;
import static com.brasanix.signin.SigninTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Application app;
    /**
     * Handle on the running stub server; tests write server settings through its store and read
     * user rows back with find.
     */
    private ForumStubServer server;

    @Before
    public void setUp() throws Exception {
        server = ForumStubServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        ForumStubServer.stop();
    }

    /**
     * Builds a new settings screen on every call, so calling it again after a change shows what
     * the screen reads back from storage rather than the earlier instance's view state.
     */
    private SettingFragmentActivity settings() {
        return Robolectric.buildActivity(SettingFragmentActivity.class).setup().get();
    }

    /** The toggle's right-hand drawable: "mc_forum_select3_2" or "mc_forum_select3_1". */
    private String toggle(SettingFragmentActivity settings, String id) {
        // getCompoundDrawables returns left, top, right and bottom, so index 2 is the right-hand
        // drawable. Robolectric's shadow records the resource id that drawable was created from.
        int resId = shadowOf(((Button) view(settings, id)).getCompoundDrawables()[2]).getCreatedFromResId();
        return app.getResources().getResourceEntryName(resId);
    }

    /**
     * Waits until the server's user row with uid 1 holds the given location. The -1 default means
     * a row without the field never matches 0 or 1.
     */
    private void waitServerLocation(final int location) throws Exception {
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return server.find("users", "uid", 1).optInt("location", -1) == location;
            }
        });
    }

    @Test
    public void switchesAreKeptAndReadBackAfterRebuild() throws Exception {
        SharedPreferencesDB.getInstance(app).saveLoginUser(1, "tok-alice", "sec-alice", "");
        SettingFragmentActivity settings = settings();
        // Before any click, reply notification shows select3_2 and picture mode shows select3_1.
        assertEquals("mc_forum_select3_2", toggle(settings, "mc_forum_user_reply_notification_flag_btn"));
        assertEquals("mc_forum_select3_1", toggle(settings, "mc_forum_pic_mode_btn"));
        for (String id : new String[] { "mc_forum_user_reply_notification_flag_btn",
                "mc_forum_mention_friend_notification_flag_btn", "mc_forum_message_voice_flag_btn",
                "mc_forum_pic_mode_btn" }) {
            // One click on each of the four switches flips it.
            view(settings, id).performClick();
        }
        PostsServiceImpl posts = new PostsServiceImpl(app);
        // After the clicks, all four stored flags read false. Picture mode started on the other
        // drawable and ends on select3_2, so for that switch the drawables map to the flag the
        // other way round from the notification switches.
        assertFalse(posts.getReplyNotificationFlag() || posts.getMentionFriendNotificationFlag()
                || posts.getMessageVoiceFlag() || SharedPreferencesDB.getInstance(app).getPicModeFlag());
        SettingFragmentActivity rebuilt = settings();
        assertEquals("mc_forum_select3_1", toggle(rebuilt, "mc_forum_user_reply_notification_flag_btn"));
        assertEquals("mc_forum_select3_1", toggle(rebuilt, "mc_forum_mention_friend_notification_flag_btn"));
        assertEquals("mc_forum_select3_1", toggle(rebuilt, "mc_forum_message_voice_flag_btn"));
        assertEquals("mc_forum_select3_2", toggle(rebuilt, "mc_forum_pic_mode_btn"));
    }

    @Test
    public void locationSwitchesOffAndOnAreKeptAndSent() throws Exception {
        SharedPreferencesDB.getInstance(app).saveLoginUser(1, "tok-alice", "sec-alice", "");
        SettingFragmentActivity settings = settings();
        // With user 1 logged in and location on, the hide-location switch is shown.
        assertEquals(View.VISIBLE, view(settings, "mc_forum_hide_location_flag_btn").getVisibility());
        // Turning location off hides the hide switch, stores false for getColseLocationFlag(1) and
        // sends location 0 to the server.
        view(settings, "mc_forum_close_location_flag_btn").performClick();
        assertEquals(View.GONE, view(settings, "mc_forum_hide_location_flag_btn").getVisibility());
        assertFalse(SharedPreferencesDB.getInstance(app).getColseLocationFlag(1));
        waitServerLocation(0);
        SettingFragmentActivity rebuilt = settings();
        assertEquals("mc_forum_select3_1", toggle(rebuilt, "mc_forum_close_location_flag_btn"));
        assertEquals(View.GONE, view(rebuilt, "mc_forum_hide_location_flag_btn").getVisibility());
        // Turning location back on shows the hide switch again and sends location 1.
        view(rebuilt, "mc_forum_close_location_flag_btn").performClick();
        assertEquals(View.VISIBLE, view(rebuilt, "mc_forum_hide_location_flag_btn").getVisibility());
        waitServerLocation(1);
        // Hiding location while it is on stores the hide flag and also sends 0, so the server
        // value depends on both switches.
        view(rebuilt, "mc_forum_hide_location_flag_btn").performClick();
        assertTrue(SharedPreferencesDB.getInstance(app).getHideLocationFlag(1));
        waitServerLocation(0);
        // A newly built screen shows the hidden state as select3_2.
        assertEquals("mc_forum_select3_2", toggle(settings(), "mc_forum_hide_location_flag_btn"));
        // hidden, then location off: still hidden; location on again: shown, and the switch says so
        view(rebuilt, "mc_forum_close_location_flag_btn").performClick();
        // Turning location off keeps the stored hide flag set.
        assertTrue(SharedPreferencesDB.getInstance(app).getHideLocationFlag(1));
        view(rebuilt, "mc_forum_close_location_flag_btn").performClick();
        waitServerLocation(1);
        assertEquals("mc_forum_select3_1", toggle(rebuilt, "mc_forum_hide_location_flag_btn"));
    }

    @Test
    public void loginFromGuestSettingsShowsTheUsersLocationSwitchesOnThatScreen() throws Exception {
        // The guest's own location switch is turned off first, so the test can tell the guest's
        // setting apart from user 1's.
        SettingFragmentActivity settings = settings();
        view(settings, "mc_forum_close_location_flag_btn").performClick(); // the guest's switch off
        // As a guest, the password button starts the login screen for a result instead of the
        // password screen.
        view(settings, "mc_forum_modification_password_btn").performClick();
        ShadowActivity.IntentForResult login = shadowOf(settings).getNextStartedActivityForResult();
        SharedPreferencesDB.getInstance(app).saveLoginUser(1, "tok-alice", "sec-alice", "");
        // This second screen is built while user 1 is logged in, before the first screen gets its
        // result, so it shows user 1's switches.
        SettingFragmentActivity second = settings();
        // Delivering RESULT_OK makes the first screen reload for user 1: close-location shows
        // select3_2 instead of the guest's off state.
        shadowOf(settings).receiveResult(login.intent, Activity.RESULT_OK, null);
        assertEquals("mc_forum_select3_2", toggle(settings, "mc_forum_close_location_flag_btn"));
        // Turning user 1's location off on the first screen hides that screen's hide switch. The
        // second screen still shows its own, because it is not updated by the click.
        view(settings, "mc_forum_close_location_flag_btn").performClick();
        assertEquals(View.GONE, view(settings, "mc_forum_hide_location_flag_btn").getVisibility());
        assertEquals(View.VISIBLE, view(second, "mc_forum_hide_location_flag_btn").getVisibility());
        waitServerLocation(0);
    }

    @Test
    public void clearCacheEmptiesThePictureCache() throws Exception {
        // Creates an empty file pic1 in imageCache under the app's cache directory; the
        // clear-cache tap must delete it and show the toast.
        File cached = new File(new File(app.getCacheDir(), "imageCache"), "pic1");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        view(settings(), "mc_forum_clear_cache_btn").performClick();
        assertFalse(cached.exists());
        assertEquals("The picture cache is cleared", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateCheckComparesWithTheServersNewestVersion() throws Exception {
        // With the server's app_version at 1.0.0, the check toasts that the app is already the
        // newest version; with 1.2 below, it shows a notice dialog instead.
        server.store.getJSONObject("setting").put("app_version", "1.0.0");
        SettingFragmentActivity settings = settings();
        view(settings, "mc_forum_update_btn").performClick();
        waitToast("This is already the newest version");
        // Clears earlier toasts, so the final null check sees only toasts from the second check.
        ShadowToast.reset();
        server.store.getJSONObject("setting").put("app_version", "1.2");
        view(settings, "mc_forum_update_btn").performClick();
        // While the check runs, a ProgressDialog is the latest dialog, so the wait ends once a
        // different dialog, the notice, has replaced it.
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
            }
        });
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Faster lists and a new picture viewer.", shadowOf(notice).getMessage().toString());
        // After a short wait there is still no toast, so the newer-version path shows only the
        // dialog.
        TestUtil.settle(300);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recommendSharesTextLinkAndPicture() throws Exception {
        SettingFragmentActivity settings = settings();
        // Recommend starts a chooser that wraps a send intent. Its text begins with a fixed
        // message followed by the download link, and it carries a picture in EXTRA_STREAM.
        view(settings, "mc_forum_recom_app_btn").performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("I read this forum on my phone, join me: "
                + "http://127.0.0.1:8765/download/forum.apk"));
        assertTrue(send.hasExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aboutShowsTheRowsWithValuesAndActsOnTaps() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(View.GONE, view(about, "mc_forum_about_weibo_sina_text").getVisibility());
        assertEquals(View.VISIBLE, view(about, "mc_forum_aboout_qq_text").getVisibility());
        // The phone row copies the number to the clipboard and toasts. The email row starts an
        // intent with the address first in EXTRA_EMAIL, and the web row starts one with the page
        // as its data.
        view(about, "mc_forum_about_tel_text").performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("+1 555 0100", clipboard.getText().toString());
        assertEquals("The number is copied", ShadowToast.getTextOfLatestToast());
        view(about, "mc_forum_about_email_text").performClick();
        assertEquals("forum@example.org", shadowOf(about).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        view(about, "mc_forum_about_web_text").performClick();
        assertEquals("http://www.example.org", shadowOf(about).getNextStartedActivity().getDataString());
    }
}
