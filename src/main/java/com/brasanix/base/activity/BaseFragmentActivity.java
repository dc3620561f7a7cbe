/*
 * Sets up, in onCreate, the protected helpers that every subclass uses: resources, the
 * application, a handler, preferences, an inflater and the image loader. It also reads the
 * serialized "moduleModel" extra, all before the three init hooks run, so subclasses can rely on
 * these fields inside them. Create, save-state and back-key events are forwarded to an
 * ActivityObserver. Toast, progress dialog, keyboard and notification helpers round it out; the
 * dialog is kept in myDialog so that hideProgressDialog can dismiss the one last shown.
 */
package com.brasanix.base.activity;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.brasanix.base.activity.application.ForumApplication;
import com.brasanix.base.activity.observable.ActivityObserver;
import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.ModuleModel;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;

/**
 * Base of every screen: sets up the shared helpers and the module, then runs initData,
 * initViews and initWidgetActions in that order.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    protected MCResource resource;
    protected ForumApplication application;
    protected Handler mHandler;
    protected ActivityObserver activityObserver;
    protected SharedPreferencesDB sharedPreferencesDB;
    protected LayoutInflater inflater;
    protected ModuleModel moduleModel;
    protected AsyncTaskLoaderImage asyncTaskLoaderImage;
    protected FragmentManager fragmentManager;
    protected ProgressDialog myDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first because subclasses look up view, string and drawable ids through resource
        // during initViews.
        resource = MCResource.getInstance(this);
        application = ForumApplication.getInstance();
        mHandler = new Handler();
        activityObserver = new ActivityObserver(this);
        activityObserver.onActivityCreate(savedInstanceState);
        sharedPreferencesDB = SharedPreferencesDB.getInstance(this);
        inflater = LayoutInflater.from(this);
        asyncTaskLoaderImage = AsyncTaskLoaderImage.getInstance(this);
        // Null when the starting intent carries no "moduleModel" extra.
        moduleModel = (ModuleModel) getIntent().getSerializableExtra("moduleModel");
        // The order matters: initData runs before any view is found, and initWidgetActions runs
        // last because the listeners it attaches need the views found in initViews.
        initData();
        initViews();
        initWidgetActions();
    }

    /**
     * Optional hook that does nothing here; overriding subclasses in this code call super first.
     */
    protected void initData() {
    }

    protected abstract void initViews();

    protected abstract void initWidgetActions();

    /** 0 when the screen is a tab of the home shell, which has no way back but leaving the app. */
    protected int getActivityDialogPattern() {
        // The default of 1 leaves the back key to the framework's normal handling in onKeyDown.
        return 1;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The observer writes into the same bundle it reads again in onActivityCreate when the
        // activity is recreated.
        activityObserver.onActivitySaveInstance(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A tab of the home shell leaves the app only on a second press within the interval.
        if (keyCode == KeyEvent.KEYCODE_BACK && getActivityDialogPattern() == 0) {
            activityObserver.onActivityDestory();
            // Returning true consumes the key, so the framework does not finish the activity
            // itself.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void back() {
        finish();
    }

    public void warnMessageById(String stringName) {
        Toast.makeText(this, resource.getString(stringName), Toast.LENGTH_SHORT).show();
    }

    public void warnMessageByStr(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    /** Shows a waiting dialog; cancelling it cancels the task. */
    public void showProgressDialog(String stringName, final AsyncTask<?, ?, ?> task) {
        // Each call creates a new dialog, and myDialog refers only to the latest one, which is
        // what hideProgressDialog dismisses.
        myDialog = new ProgressDialog(this);
        myDialog.setMessage(resource.getString(stringName));
        myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // With a null task, cancelling only closes the dialog; cancel(true) may interrupt
                // the task's running thread.
                if (task != null) {
                    task.cancel(true);
                }
            }
        });
        myDialog.show();
    }

    public void hideProgressDialog() {
        // Does nothing when no dialog was shown yet or it is already closed.
        if (myDialog != null && myDialog.isShowing()) {
            myDialog.dismiss();
        }
    }

    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token to hide the keyboard from.
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Cancels every notification this app has shown.
     */
    public void clearNotification() {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /** A layout's <fragment> tag names a support fragment, so it goes to the support fragment manager. */
    @Override
    public android.view.View onCreateView(android.view.View parent, String name, Context context, android.util.AttributeSet attrs) {
        if ("fragment".equals(name)) {
            return super.onCreateView(name, context, attrs);
        }
        // Every other tag gets the framework's parent-aware inflation.
        return super.onCreateView(parent, name, context, attrs);
    }
}
