/*
 * Common base for pages. onCreateView fills the protected fields from shared getInstance helpers
 * and a new Handler before any subclass hook runs, so every hook can use them. It returns the view
 * that initViews built. Subclasses must supply initViews and initWidgetActions and may override
 * initData. Toast helpers and a notification clearer are shared by all pages.
 */
package com.brasanix.base.activity.fragment;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brasanix.base.activity.application.ForumApplication;
import com.brasanix.base.activity.constant.MCConstant;
import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.ModuleModel;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;

/**
 * Base of every page: sets up the shared helpers and the module argument, then runs initData,
 * initViews and initWidgetActions in that order.
 */
public abstract class BaseFragment extends Fragment {

    protected Activity activity;
    protected View view;
    protected MCResource mcResource;
    protected ForumApplication application;
    protected SharedPreferencesDB sharedPreferencesDB;
    protected Handler mHandler;
    protected AsyncTaskLoaderImage asyncTaskLoaderImage;
    protected ModuleModel moduleModel;
    protected Bundle args;
    /**
     * This is the page size that subclasses pass to paged requests; a subclass may change it
     * before loading.
     */
    protected int pageSize = MCConstant.DEFAULT_PAGE_SIZE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        mcResource = MCResource.getInstance(activity);
        application = ForumApplication.getInstance();
        sharedPreferencesDB = SharedPreferencesDB.getInstance(activity);
        mHandler = new Handler();
        asyncTaskLoaderImage = AsyncTaskLoaderImage.getInstance(activity);
        // args is null when the fragment was created without arguments. moduleModel then stays
        // null, and it is also null when the key is missing.
        args = getArguments();
        if (args != null) {
            moduleModel = (ModuleModel) args.getSerializable("moduleModel");
        }
        // initData runs before initViews, so lists and ids it prepares exist when views and
        // adapters are built; view is still null at this point.
        initData();
        view = initViews(inflater, container, savedInstanceState);
        // This runs after view is assigned, so listeners can find their widgets through view.
        initWidgetActions();
        return view;
    }

    protected void initData() {
    }

    protected abstract View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initWidgetActions();

    public void warnMessageById(String stringName) {
        // stringName is a resource name, which is looked up through MCResource.
        Toast.makeText(activity, mcResource.getString(stringName), Toast.LENGTH_SHORT).show();
    }

    public void warnMessageByStr(String str) {
        Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * cancelAll removes every notification this app has shown, not only ones from this page.
     */
    public void clearNotification() {
        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
