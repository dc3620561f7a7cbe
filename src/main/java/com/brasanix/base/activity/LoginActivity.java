package com.brasanix.base.activity;

/**
 * Logs a user in; after success it goes on to the screen that the login gate names.
 */
public class LoginActivity extends BaseFragmentActivity {

    @Override
    protected void initViews() {
    }

    @Override
    protected void initWidgetActions() {
    }
}
