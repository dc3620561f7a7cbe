/*
 * Exercises login, the login gate, logout, third-party registration and password change under
 * Robolectric against the stub server. The file also holds the static helpers that PlazaTest and
 * SettingsTest import. view looks up a view by the resource name that MCResource maps to an id,
 * and type sets a field's text. waitToast and waitFinishing wait for a toast text or for an
 * activity to finish, and confirmDialog presses the latest alert's positive button and runs
 * pending main-looper work. Login state lives in SharedPreferencesDB: tests either save a user
 * there directly or log in through LoginActivity, and UserServiceImpl reads the state back.
 */
package com.brasanix.signin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brasanix.TestUtil;
import com.brasanix.base.activity.AboutActivity;
import com.brasanix.base.activity.AuthorizationSuccActivity;
import com.brasanix.base.activity.LoginActivity;
import com.brasanix.base.activity.SettingFragmentActivity;
import com.brasanix.base.activity.UserMyPwdActivity;
import com.brasanix.base.activity.service.LoginInterceptor;
import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.stubserver.ForumStubServer;

import org.json.JSONObject;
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

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SigninTest {

    private Application app;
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
     * Returns null when no view with that id is in the activity's layout, so callers that cast or
     * click it will throw.
     */
    static View view(Activity activity, String id) {
        return activity.findViewById(MCResource.getInstance(activity).getViewId(id));
    }

    /**
     * Sets the text directly instead of simulating key presses; the screen sees only the final
     * string.
     */
    static void type(Activity activity, String id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    /**
     * Checks only the latest toast, so a matching toast that was followed by another one does not
     * satisfy the wait.
     */
    static void waitToast(final String text) throws Exception {
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    static void waitFinishing(final Activity activity) throws Exception {
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    static void confirmDialog() {
        // Throws if no alert dialog has been shown. Idling the main looper runs the work queued by
        // the click, such as starting the next screen, so callers can check its result at once.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a new login screen, fills in name and password, taps login and returns the screen;
     * the outcome shows up as a toast or as the screen finishing.
     */
    private LoginActivity login(String name, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, "mc_forum_user_login_name_edit", name);
        type(login, "mc_forum_user_login_password_edit", password);
        view(login, "mc_forum_user_login_btn").performClick();
        return login;
    }

    @Test
    public void gateOpensLoginAndGoesOnToTheTargetAfterLogin() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, Serializable> param = new HashMap<String, Serializable>();
        param.put("topicId", 7L);
        // With nobody logged in, doInterceptor returns false and starts the login screen, which
        // carries the target class and the params.
        assertFalse(LoginInterceptor.doInterceptor(caller, AboutActivity.class, param));
        LoginActivity login = TestUtil.launch(shadowOf(caller).getNextStartedActivity());
        type(login, "mc_forum_user_login_name_edit", "alice");
        type(login, "mc_forum_user_login_password_edit", "alice123");
        view(login, "mc_forum_user_login_btn").performClick();
        // After login, the target screen starts with the topicId carried through, login finishes
        // and user id 1 is stored; the gate then returns true.
        Intent next = TestUtil.nextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7L, next.getLongExtra("topicId", 0));
        assertTrue(login.isFinishing());
        assertEquals(1, new UserServiceImpl(app).getLoginUserId());
        assertTrue(LoginInterceptor.doInterceptor(caller, null));
    }

    @Test
    public void dialogGateAsksBeforeOpeningLogin() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The dialog variant also returns false, but starts nothing until the dialog is confirmed.
        assertFalse(LoginInterceptor.doInterceptorByDialog(caller, MCResource.getInstance(caller), null, null));
        assertNull(shadowOf(caller).getNextStartedActivity());
        confirmDialog();
        assertEquals(LoginActivity.class.getName(), shadowOf(caller).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() throws Exception {
        // An empty name or password is refused locally, so its toast is there at once; the wrong
        // password needs the server's reply, hence waitToast.
        login("", "x");
        assertEquals("Please enter your user name", ShadowToast.getTextOfLatestToast());
        login("alice", "");
        assertEquals("Please enter the password", ShadowToast.getTextOfLatestToast());
        LoginActivity login = login("alice", "wrong");
        waitToast("Wrong user name or password");
        assertFalse(new UserServiceImpl(app).isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void logoutFromSettingsOpensLogin() throws Exception {
        SharedPreferencesDB.getInstance(app).saveLoginUser(1, "tok-alice", "sec-alice", "");
        SettingFragmentActivity settings = Robolectric.buildActivity(SettingFragmentActivity.class).setup().get();
        // Logging out needs a confirmation; afterwards nobody is logged in, login is started and
        // the settings screen finishes.
        view(settings, "mc_forum_user_logout_text").performClick();
        confirmDialog();
        assertFalse(new UserServiceImpl(app).isLogin());
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void thirdPartyIdentityRegistersThenLogsStraightIn() throws Exception {
        // Only the qq platform is enabled, so the weibo button stays hidden.
        SharedPreferencesDB.getInstance(app).setPlatformShow("qqshow", 1);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.GONE, view(login, "mc_forum_user_login_weibo_btn").getVisibility());
        // The qq identity is not registered yet, so the tap starts registration with a
        // UserInfoModel for platform 1.
        view(login, "mc_forum_user_login_qq_btn").performClick();
        Intent register = TestUtil.nextStartedActivity();
        UserInfoModel identity = (UserInfoModel) register.getSerializableExtra("userInfoModel");
        assertEquals(1, identity.getPlatformId());
        final AuthorizationSuccActivity auth = TestUtil.launch(register);
        // The nickname field is filled in ahead from the third-party identity.
        assertEquals("qq_friend", ((TextView) view(auth, "mc_forum_user_input_username_btn")).getText().toString());
        // The checks run in order: nickname length 3 to 20 ("al" has 2), then password length 6 to
        // 20 (still empty), and last the server's taken-nickname check.
        type(auth, "mc_forum_user_input_username_btn", "al");
        view(auth, "mc_forum_user_save_info_submit_btn").performClick();
        assertEquals("The nickname must have 3 to 20 characters", ShadowToast.getTextOfLatestToast());
        type(auth, "mc_forum_user_input_username_btn", "alice");
        view(auth, "mc_forum_user_save_info_submit_btn").performClick();
        assertEquals("The password must have 6 to 20 characters", ShadowToast.getTextOfLatestToast());
        type(auth, "mc_forum_user_input_user_password_edit", "qq1234");
        view(auth, "mc_forum_user_save_info_submit_btn").performClick();
        waitToast("This nickname is taken");
        // The picked photo is a registered content stream of three bytes delivered as the pick
        // result. The wait ends once the head image's background is a BitmapDrawable, meaning the
        // photo was loaded.
        view(auth, "mc_forum_user_local_photo_btn").performClick();
        ShadowActivity.IntentForResult pick = shadowOf(auth).getNextStartedActivityForResult();
        Uri photo = Uri.parse("content://media/external/images/media/9");
        shadowOf(app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[] { 1, 2, 3 }));
        shadowOf(auth).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return view(auth, "mc_forum_head_img").getBackground() instanceof BitmapDrawable;
            }
        });
        type(auth, "mc_forum_user_input_username_btn", "qqdora");
        view(auth, "mc_forum_gender_female_box").performClick();
        view(auth, "mc_forum_user_save_info_submit_btn").performClick();
        // On success, registration finishes with result code 1 and the new user uid 4 is logged
        // in. The server row has an uploaded icon path, gender 2 from the female box, and the
        // password as typed.
        waitFinishing(auth);
        assertEquals(1, shadowOf(auth).getResultCode());
        assertEquals(4, new UserServiceImpl(app).getLoginUserId());
        JSONObject user = server.find("users", "uid", 4);
        assertTrue(user.getString("icon").startsWith("pictures/upload"));
        assertEquals(2, user.getInt("gender"));
        assertEquals("qq1234", user.getString("password"));
        // Passing result code 1 back to the login screen makes it finish as well.
        shadowOf(login).receiveResult(register, 1, null);
        assertTrue(login.isFinishing());

        // After logging out, tapping qq again logs the now-registered identity straight in as uid
        // 4, without the registration screen.
        new UserServiceImpl(app).logout();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        view(again, "mc_forum_user_login_qq_btn").performClick();
        waitFinishing(again);
        assertEquals(4, new UserServiceImpl(app).getLoginUserId());
    }

    @Test
    public void passwordChangeIsCheckedByTheServer() throws Exception {
        SharedPreferencesDB.getInstance(app).saveLoginUser(1, "tok-alice", "sec-alice", "");
        UserMyPwdActivity pwd = Robolectric.buildActivity(UserMyPwdActivity.class).setup().get();
        // A mismatch between the new password and its confirmation is caught locally; a wrong old
        // password comes back from the server; the right one finishes the screen.
        type(pwd, "mc_forum_user_old_pwd_edit", "nope");
        type(pwd, "mc_forum_user_new_pwd_edit", "secret99");
        type(pwd, "mc_forum_user_confirm_pwd_edit", "secret98");
        view(pwd, "mc_forum_user_pwd_submit_btn").performClick();
        assertEquals("The two new passwords differ", ShadowToast.getTextOfLatestToast());
        type(pwd, "mc_forum_user_confirm_pwd_edit", "secret99");
        view(pwd, "mc_forum_user_pwd_submit_btn").performClick();
        waitToast("The old password is wrong");
        type(pwd, "mc_forum_user_old_pwd_edit", "alice123");
        view(pwd, "mc_forum_user_pwd_submit_btn").performClick();
        waitFinishing(pwd);
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        new UserServiceImpl(app).logout();
        // After the change, the old password fails with mc_forum_user_login_error and the new one
        // returns rs 1.
        assertEquals("mc_forum_user_login_error", new UserServiceImpl(app).login("alice", "alice123").getErrorCode());
        assertEquals(1, new UserServiceImpl(app).login("alice", "secret99").getRs());
    }

    @Test
    public void loginFromGuestSettingsRefreshesTheSettings() throws Exception {
        // As a guest, the password button reads Log in, logout and the notification switches are
        // gone, and a tap starts login for request code 101.
        SettingFragmentActivity settings = Robolectric.buildActivity(SettingFragmentActivity.class).setup().get();
        Button pwdBtn = (Button) view(settings, "mc_forum_modification_password_btn");
        assertEquals("Log in", pwdBtn.getText().toString());
        assertEquals(View.GONE, view(settings, "mc_forum_user_logout_text").getVisibility());
        assertEquals(View.GONE, view(settings, "mc_forum_user_reply_notification_flag_btn").getVisibility());
        pwdBtn.performClick();
        ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(101, started.requestCode);
        Intent intent = started.intent;
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // Saving user 2 and then delivering RESULT_OK refreshes this same screen in place: the
        // same button object now reads Change password, logout shows, and a tap opens the password
        // screen.
        SharedPreferencesDB.getInstance(app).saveLoginUser(2, "tok-bob", "sec-bob", "");
        shadowOf(settings).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals("Change password", pwdBtn.getText().toString());
        assertEquals(View.VISIBLE, view(settings, "mc_forum_user_logout_text").getVisibility());
        pwdBtn.performClick();
        assertEquals(UserMyPwdActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
