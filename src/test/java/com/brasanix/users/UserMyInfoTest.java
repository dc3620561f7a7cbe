/*
 * Tests the edit-profile screen for logged-in user 1 against the stub forum server. setUp saves
 * the login, builds the activity and waits until the nickname field shows "alice", so every test
 * starts from a loaded profile. Each test edits fields or picks an avatar, presses save or back,
 * and then checks the toast, whether the screen is finishing, and alice's record read directly
 * from the server.
 */
package com.brasanix.users;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.brasanix.TestUtil;
import com.brasanix.base.activity.UserMyInfoActivity;
import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.stubserver.ForumStubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserMyInfoTest {

    private ForumStubServer server;
    private Context ctx;
    private MCResource res;
    private UserMyInfoActivity activity;

    @Before
    public void setUp() throws Exception {
        server = ForumStubServer.start();
        ctx = RuntimeEnvironment.getApplication();
        res = MCResource.getInstance(ctx);
        SharedPreferencesDB.getInstance(ctx).saveLoginUser(1, "tok-alice", "sec-alice", "");
        // Built only after the login is saved, so the first profile load is for alice.
        activity = Robolectric.buildActivity(UserMyInfoActivity.class).setup().get();
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "alice".equals(nickname().getText().toString());
            }
        });
    }

    @After
    public void tearDown() {
        ForumStubServer.stop();
    }

    private TextView nickname() {
        return (TextView) activity.findViewById(res.getViewId("mc_forum_nickname_edit"));
    }

    private void click(String id) {
        activity.findViewById(res.getViewId(id)).performClick();
    }

    private JSONObject alice() throws Exception {
        // Reads a fresh copy from the server on every call, so assertions made after save see the
        // updated record.
        return server.find("users", "uid", 1);
    }

    @Test
    public void loadsTheProfileAndSavesNicknameAndGender() throws Exception {
        assertEquals("alice@example.org", ((TextView) activity.findViewById(res.getViewId("mc_forum_email_text"))).getText().toString());
        // The female option is stored as gender 2, as the final assertion shows.
        click("mc_forum_gender_female_box");
        nickname().setText("alice2");
        click("mc_forum_save_btn");
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals("Profile saved", ShadowToast.getTextOfLatestToast());
        assertEquals("alice2", alice().getString("name"));
        assertEquals(2, alice().getInt("gender"));
    }

    @Test
    public void nicknameMustHaveThreeToTwentyCharacters() throws Exception {
        // "al" has 2 characters and the second name has 21, so both fall outside 3 to 20 and each
        // must be rejected with the length error.
        for (String name : new String[] { "al", "abcdefghijklmnopqrstu" }) {
            nickname().setText(name);
            click("mc_forum_save_btn");
            assertEquals(res.getString("mc_forum_user_nickname_length_error"), ShadowToast.getTextOfLatestToast());
            // Clearing the toast record makes sure the second pass cannot succeed by reading the
            // first pass's toast.
            ShadowToast.reset();
        }
        // Rejected saves leave the server record unchanged and keep the screen open.
        assertEquals("alice", alice().getString("name"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void leavingAsksOnlyWhenSomethingChanged() throws Exception {
        // With nothing edited, back finishes at once without a prompt.
        click("mc_forum_back_btn");
        assertTrue(activity.isFinishing());
        // The first activity has finished, so a new one is built and reloaded before the edit
        // case.
        activity = Robolectric.buildActivity(UserMyInfoActivity.class).setup().get();
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "alice".equals(nickname().getText().toString());
            }
        });
        // After an edit, back opens the warning dialog instead of finishing.
        nickname().setText("alicia");
        click("mc_forum_back_btn");
        assertFalse(activity.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(res.getString("mc_forum_user_back_warn"), shadowOf(dialog).getMessage().toString());
        // Confirming leaves without saving. The settle call gives pending work time to run before
        // the finishing check, and the server still holds "alice".
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestUtil.settle(100);
        assertTrue(activity.isFinishing());
        assertEquals("alice", alice().getString("name"));
    }

    @Test
    public void anAvatarPickedFromTheGalleryIsUploadedAndSaved() throws Exception {
        click("mc_forum_gallery_pic_btn");
        // The gallery button starts a pick request for a result, and the test answers that request
        // itself.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Encodes an 8x8 bitmap as PNG bytes to stand for the picked image.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Registering the stream under the URI means that when the activity opens the picked URI,
        // it reads these PNG bytes.
        shadowOf(ctx.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // Delivers the pick result as if the user had chosen the image.
        shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(uri));
        // Gives the image time to be processed and sent before save is pressed.
        TestUtil.settle(1000);
        click("mc_forum_save_btn");
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // The saved icon is a server upload path, which shows the picked image was uploaded and
        // attached to the profile.
        assertTrue(alice().getString("icon").startsWith("pictures/upload"));
    }
}
