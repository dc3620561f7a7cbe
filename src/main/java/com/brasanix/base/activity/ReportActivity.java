/*
 * Sends a report with a typed reason for the object given by reportType and oid. The submit
 * handler checks the reason and then passes through the login gate before posting in the
 * background. The button is disabled for the whole request. A null server result counts as success
 * and closes the screen, and any other result is shown as an error message.
 */
package com.brasanix.base.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brasanix.base.activity.constant.MCConstant;
import com.brasanix.base.activity.service.LoginInterceptor;
import com.brasanix.base.activity.utils.MCForumErrorUtil;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

/**
 * Reports a topic, a reply or a user ("reportType" 1, 2 or 3, with its id "oid") with a typed
 * reason.
 */
public class ReportActivity extends BaseFragmentActivity implements MCConstant {

    private int reportType;
    private long oid;
    private EditText reasonEdit;
    private Button submitBtn;
    private Button backBtn;

    @Override
    protected void initData() {
        // A missing type falls back to the topic type, and a missing object id is 0.
        reportType = getIntent().getIntExtra(REPORT_TYPE, TOPIC_TYPE_CONSTANCE);
        oid = getIntent().getLongExtra(REPOR_OBJECT_ID, 0);
    }

    @Override
    protected void initViews() {
        setContentView(resource.getLayoutId("mc_forum_report_activity"));
        reasonEdit = (EditText) findViewById(resource.getViewId("mc_forum_report_edit"));
        submitBtn = (Button) findViewById(resource.getViewId("mc_forum_report_submit_btn"));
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
                // The reason is trimmed, so a reason of only spaces counts as empty and is
                // refused.
                final String reason = reasonEdit.getText().toString().trim();
                if (StringUtil.isEmpty(reason)) {
                    warnMessageById("mc_forum_report_reason_empty");
                    return;
                }
                // The login gate is called with no target screen or params. When it returns false,
                // nothing is sent.
                if (!LoginInterceptor.doInterceptor(ReportActivity.this, null, null)) {
                    return;
                }
                // Disabling the button before the request starts keeps repeated taps from sending
                // duplicate reports. onPostExecute enables it again.
                submitBtn.setEnabled(false);
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        return new PostsServiceImpl(ReportActivity.this).report(reportType, oid, reason);
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        submitBtn.setEnabled(true);
                        // A null result means success. Any other value is an error code, shown as
                        // text, and the screen stays open so the user can retry.
                        if (result == null) {
                            warnMessageById("mc_forum_report_succ");
                            finish();
                        } else {
                            warnMessageByStr(MCForumErrorUtil.convertErrorCode(ReportActivity.this, result));
                        }
                    }
                }.execute();
            }
        });
    }
}
