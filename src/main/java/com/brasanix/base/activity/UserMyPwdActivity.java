/*
 * Reads the old password and the new one twice, checks them locally and then sends the change to
 * UserServiceImpl on a background thread. The submit listener validates the fields and starts
 * UpdatePwdAsyncTask with old and new as its two parameters. The task's onPostExecute either shows
 * the converted error text or confirms the change and leaves the screen.
 */
package com.brasanix.base.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brasanix.base.activity.utils.MCForumErrorUtil;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

/**
 * Changes the logged-in user's password: the old one, the new one twice; the server checks the old.
 */
public class UserMyPwdActivity extends BaseFragmentActivity {

    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;
    private Button submitBtn;
    private Button backBtn;

    @Override
    protected void initViews() {
        setContentView(resource.getLayoutId("mc_forum_user_my_pwd_activity"));
        oldPwdEdit = (EditText) findViewById(resource.getViewId("mc_forum_user_old_pwd_edit"));
        newPwdEdit = (EditText) findViewById(resource.getViewId("mc_forum_user_new_pwd_edit"));
        confirmPwdEdit = (EditText) findViewById(resource.getViewId("mc_forum_user_confirm_pwd_edit"));
        submitBtn = (Button) findViewById(resource.getViewId("mc_forum_user_pwd_submit_btn"));
        backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
    }

    @Override
    protected void initWidgetActions() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPwd = oldPwdEdit.getText().toString();
                String newPwd = newPwdEdit.getText().toString();
                // Only old and new are tested for emptiness. An empty confirmation with a
                // non-empty new password falls through to the mismatch branch, so it still gets a
                // warning.
                if (StringUtil.isEmpty(oldPwd) || StringUtil.isEmpty(newPwd)) {
                    warnMessageById("mc_forum_user_password_empty");
                } else if (!newPwd.equals(confirmPwdEdit.getText().toString())) {
                    warnMessageById("mc_forum_user_password_not_same");
                } else {
                    new UpdatePwdAsyncTask().execute(oldPwd, newPwd);
                }
            }
        });
    }

    private class UpdatePwdAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            showProgressDialog("mc_forum_warn_update", this);
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the old password and params[1] the new one, in the order execute was
            // called with.
            return new UserServiceImpl(UserMyPwdActivity.this).updateUserPwd(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is hidden before branching, so it closes on both success and error.
            hideProgressDialog();
            // A non-null result is treated as an error code and turned into text by
            // MCForumErrorUtil. Null means success, after which the screen closes through back().
            if (result != null) {
                warnMessageByStr(MCForumErrorUtil.convertErrorCode(UserMyPwdActivity.this, result));
            } else {
                warnMessageById("mc_forum_user_update_pwd_succ");
                back();
            }
        }
    }
}
