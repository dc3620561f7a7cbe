/*
 * Holds process-wide state reachable through getInstance: the current ConfigModel, a lazily
 * created ForumCacheData, one ActivityObservable and the list of live activities. Lifecycle
 * callbacks registered in onCreate add each created activity and remove each destroyed one.
 * exitApplication finishes whatever the list holds at that moment.
 */
package com.brasanix.base.activity.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.brasanix.base.activity.observable.ActivityObservable;
import com.brasanix.forum.android.model.ConfigModel;
import com.brasanix.forum.android.model.ModuleModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: holds the module configuration and the forum cache, and keeps the open
 * activities so that the app can close them all.
 */
public class ForumApplication extends Application {

    private static ForumApplication instance;
    private ConfigModel configModel;
    private ForumCacheData forumCacheData;
    private ActivityObservable activityObservable = new ActivityObservable();
    /**
     * Changed only from activity lifecycle callbacks, which run on the main thread.
     */
    private List<Activity> activities = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so that getInstance works for later code; it returns null
        // before onCreate has run.
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public static ForumApplication getInstance() {
        return instance;
    }

    public ConfigModel getConfigModel() {
        return configModel;
    }

    public void saveConfigModel(ConfigModel configModel) {
        this.configModel = configModel;
    }

    public ForumCacheData getForumCacheData() {
        // Created on first use, so the getter never returns null. Calling setForumCacheData(null)
        // makes the next call build a fresh one.
        if (forumCacheData == null) {
            forumCacheData = new ForumCacheData();
        }
        return forumCacheData;
    }

    public void setForumCacheData(ForumCacheData forumCacheData) {
        this.forumCacheData = forumCacheData;
    }

    public ActivityObservable getActivityObservable() {
        return activityObservable;
    }

    /** The module of this type in the configuration, or null. */
    public ModuleModel getModuleByType(int moduleType) {
        // No config or no module list yields null. If several modules share a type, the first in
        // list order wins.
        if (configModel == null || configModel.getModuleList() == null) {
            return null;
        }
        for (ModuleModel module : configModel.getModuleList()) {
            if (module.getModuleType() == moduleType) {
                return module;
            }
        }
        return null;
    }

    /** Closes every open activity of the app. */
    public void exitApplication() {
        // Loops over a copy so that removals by onActivityDestroyed cannot disturb the iteration.
        // finish only requests closing, and the list empties as activities are destroyed.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
    }
}
