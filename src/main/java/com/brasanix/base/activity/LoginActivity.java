/*
 * Logs a user in with a name and password, or through an external platform sign-in, and on success
 * opens the screen the login gate asked for. Both paths run LoginAsyncTask, which picks the
 * service call by platformId. A platform user the server does not know yet is sent to
 * AuthorizationSuccActivity with the platform profile. If that screen returns result code 1, the
 * flow finishes through loginSucc, just as a direct login does. loginSucc forwards the stored
 * target class and params, sets RESULT_OK and closes.
 */
package com.brasanix.base.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brasanix.base.activity.service.LoginInterceptor;
import com.brasanix.base.activity.utils.MCForumErrorUtil;
import com.brasanix.forum.android.constant.SettingConstant;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.StringUtil;
import com.brasanix.oauth.PlatformSignIn;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Logs a user in; after success it goes on to the screen that the login gate names.
 */
public class LoginActivity extends BaseFragmentActivity implements SettingConstant {

    public static final long PLATFORM_QQ = 1;
    public static final long PLATFORM_WEIBO = 2;
    /**
     * The request code that links the registration screen's result back to onActivityResult.
     */
    private static final int REGISTER_REQUEST = 1;

    private EditText nameEdit;
    private EditText passwordEdit;
    private Button loginBtn;
    private Button backBtn;
    private Button qqBtn;
    private Button weiboBtn;
    private Class<?> goToActivityClass;
    private HashMap<String, Serializable> goParam;

    @Override
    @SuppressWarnings("unchecked")
    protected void initData() {
        // Both extras may be missing. A null target class means loginSucc only reports success and
        // closes.
        goToActivityClass = (Class<?>) getIntent().getSerializableExtra(LoginInterceptor.GO_TO_ACTIVITY_CLASS);
        goParam = (HashMap<String, Serializable>) getIntent().getSerializableExtra(LoginInterceptor.GO_PARAM);
    }

    @Override
    protected void initViews() {
        setContentView(resource.getLayoutId("mc_forum_user_login_activity"));
        nameEdit = (EditText) findViewById(resource.getViewId("mc_forum_user_login_name_edit"));
        passwordEdit = (EditText) findViewById(resource.getViewId("mc_forum_user_login_password_edit"));
        loginBtn = (Button) findViewById(resource.getViewId("mc_forum_user_login_btn"));
        backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
        qqBtn = (Button) findViewById(resource.getViewId("mc_forum_user_login_qq_btn"));
        weiboBtn = (Button) findViewById(resource.getViewId("mc_forum_user_login_weibo_btn"));
        // Each platform button is shown only when its stored setting equals 1, and any other value
        // hides it.
        qqBtn.setVisibility(sharedPreferencesDB.getPlatformShow(QQSHOW) == 1 ? View.VISIBLE : View.GONE);
        weiboBtn.setVisibility(sharedPreferencesDB.getPlatformShow(WEIBOSHOW) == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initWidgetActions() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed but the password is not, so spaces typed in a password are
                // sent as typed.
                String name = nameEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString();
                if (StringUtil.isEmpty(name)) {
                    warnMessageById("mc_forum_user_name_empty");
                } else if (StringUtil.isEmpty(password)) {
                    warnMessageById("mc_forum_user_password_empty");
                } else {
                    hideSoftKeyboard();
                    // A platformId of 0 selects the name and password login in doInBackground.
                    new LoginAsyncTask(name, password, 0).execute();
                }
            }
        });
        qqBtn.setOnClickListener(new PlatformClickListener(PLATFORM_QQ));
        weiboBtn.setOnClickListener(new PlatformClickListener(PLATFORM_WEIBO));
    }

    /**
     * This one object is both the button's click listener and the platform's sign-in callback, so
     * each button keeps its own platform id.
     */
    private class PlatformClickListener implements View.OnClickListener, PlatformSignIn.SignInListener {

        private long platformId;
        private PlatformSignIn.PlatformUser platformUser;

        PlatformClickListener(long platformId) {
            this.platformId = platformId;
        }

        @Override
        public void onClick(View v) {
            PlatformSignIn.signIn(LoginActivity.this, platformId, this);
        }

        @Override
        public void onComplete(PlatformSignIn.PlatformUser user) {
            // The user is kept in the field so the onUnregistered override below can read the
            // profile after the login attempt ends.
            platformUser = user;
            // The platform's openId goes in as the name, with no password, and the positive
            // platformId makes doInBackground call loginByPlatform.
            new LoginAsyncTask(user.openId, null, platformId) {
                @Override
                protected void onUnregistered() {
                    UserInfoModel model = new UserInfoModel();
                    model.setOpenId(platformUser.openId);
                    model.setAutoToken(platformUser.accessToken);
                    model.setPlatformId(platformId);
                    model.setPlatformUserId(platformUser.platformUserId);
                    model.setNickname(platformUser.nickname);
                    model.setEmail(platformUser.email);
                    model.setGender(platformUser.gender);
                    model.setBaseUrl(platformUser.baseUrl);
                    model.setIcon(platformUser.icon);
                    Intent intent = new Intent(LoginActivity.this, AuthorizationSuccActivity.class);
                    intent.putExtra("userInfoModel", model);
                    // The registration screen reports back through onActivityResult under
                    // REGISTER_REQUEST.
                    startActivityForResult(intent, REGISTER_REQUEST);
                }
            }.execute();
        }
    }

    /** Logs in by name and password, or with a platform identity when platformId is above 0. */
    private class LoginAsyncTask extends AsyncTask<Void, Void, UserInfoModel> {

        private String name;
        private String password;
        private long platformId;

        LoginAsyncTask(String name, String password, long platformId) {
            this.name = name;
            this.password = password;
            this.platformId = platformId;
        }

        @Override
        protected void onPreExecute() {
            // The task itself is handed over together with the message key.
            showProgressDialog("mc_forum_warn_login", this);
        }

        @Override
        protected UserInfoModel doInBackground(Void... params) {
            UserServiceImpl userService = new UserServiceImpl(LoginActivity.this);
            return platformId > 0 ? userService.loginByPlatform(name, platformId) : userService.login(name, password);
        }

        @Override
        protected void onPostExecute(UserInfoModel result) {
            hideProgressDialog();
            // Results are checked in a fixed order. A non-empty error code is shown as a message,
            // rs 1 means logged in, and any other result counts as not registered.
            if (!StringUtil.isEmpty(result.getErrorCode())) {
                warnMessageByStr(MCForumErrorUtil.convertErrorCode(LoginActivity.this, result.getErrorCode()));
            } else if (result.getRs() == 1) {
                loginSucc();
            } else {
                onUnregistered();
            }
        }

        /**
         * This does nothing for the name and password login. The platform path overrides it to
         * start registration.
         */
        protected void onUnregistered() {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 from the registration screen counts as a finished login. Other codes
        // leave the user on this screen.
        if (requestCode == REGISTER_REQUEST && resultCode == 1) {
            loginSucc();
        }
    }

    /** Goes on to the gated screen with its params, and tells the caller that the user logged in. */
    private void loginSucc() {
        warnMessageById("mc_forum_user_login_succ");
        if (goToActivityClass != null) {
            Intent intent = new Intent(this, goToActivityClass);
            if (goParam != null) {
                // Every entry of the stored params is copied as an extra of the same name onto the
                // target intent.
                for (Map.Entry<String, Serializable> entry : goParam.entrySet()) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
            }
            startActivity(intent);
        }
        // RESULT_OK is set before finish so that a caller that started this screen for a result
        // sees the login.
        setResult(RESULT_OK);
        finish();
    }
}
