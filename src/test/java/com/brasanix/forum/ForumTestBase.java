/*
 * Gives each forum test a running stub server and an app configured without a portal. It also
 * supplies helpers that start activities, look up views by resource name and poll until lists or
 * toasts reach an expected state. forumModule changes the app's forum module in place, so it must
 * run before start, which hands that module to the activity in its intent. Every wait goes through
 * TestUtil.waitFor and fails after 15 seconds.
 */
package com.brasanix.forum;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brasanix.TestUtil;
import com.brasanix.base.activity.application.ForumApplication;
import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.ConfigModel;
import com.brasanix.forum.android.model.ModuleModel;
import com.brasanix.forum.android.service.impl.ConfigServiceImpl;
import com.brasanix.stubserver.ForumStubServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Starts the stub server and the app's module configuration for the forum tests. */
public abstract class ForumTestBase {

    protected ForumApplication app;
    /**
     * The running stub server; tests change its store directly to alter later answers.
     */
    protected ForumStubServer server;

    @Before
    public void setUp() throws Exception {
        server = ForumStubServer.start();
        app = (ForumApplication) RuntimeEnvironment.getApplication();
        // The portal flag is turned off and saved before any test starts an activity.
        ConfigModel config = new ConfigServiceImpl(app).getConfigModel();
        config.setHasPortal(false);
        app.saveConfigModel(config);
    }

    @After
    public void tearDown() {
        ForumStubServer.stop();
    }

    /**
     * Changes the module of type 2 in place and returns it.
     */
    protected ModuleModel forumModule(int boardStyle, int listStyle) {
        ModuleModel module = app.getModuleByType(2);
        module.setBoardStyle(boardStyle);
        module.setListStyle(listStyle);
        return module;
    }

    protected void login() {
        // Saves a login with fixed token strings so that gated screens treat the user as signed
        // in.
        SharedPreferencesDB.getInstance(app).saveLoginUser(1, "tok-alice", "sec-alice", "");
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setClass replaces any component the caller set.
        intent.setClass(app, type);
        intent.putExtra("moduleModel", app.getModuleByType(2));
        // visible() attaches the window, so views are laid out and their children and touch
        // handling exist.
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    protected View find(Activity activity, String id) {
        return activity.findViewById(MCResource.getInstance(app).getViewId(id));
    }

    /** Waits until the list holds this many rows besides its headers and footers. */
    protected static void waitForRows(final ListView list, final int rows) throws Exception {
        try {
            TestUtil.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return rows(list) == rows;
                }
            });
        } catch (AssertionError e) {
            // Reports the count reached, e.g. "rows 7 instead of 9", instead of a bare timeout.
            throw new AssertionError("rows " + rows(list) + " instead of " + rows);
        }
    }

    /** Waits until some list under the view holds this many rows, and returns it. */
    protected static ListView waitForList(final View root, final int rows) throws Exception {
        final ListView[] found = new ListView[1];
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                found[0] = findList(root, rows);
                return found[0] != null;
            }
        });
        return found[0];
    }

    private static ListView findList(View view, int rows) {
        // The view itself is checked before its children, and the first match in depth-first order
        // wins.
        if (view instanceof ListView && rows((ListView) view) == rows) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((android.view.ViewGroup) view).getChildAt(i), rows);
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    protected static void waitForToast(final String text) throws Exception {
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Only the latest toast is compared, so a matching toast followed by another does
                // not count.
                return text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected static int rows(ListView list) {
        // Gives -1 without an adapter, so a wait for 0 rows cannot pass early; e.g. 12 items with
        // 1 header and 2 footers give 9.
        return list.getAdapter() == null ? -1
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
