/*
 * Exercises app startup under Robolectric against a stub forum server that is started before and
 * stopped after each test. A test builds the splash screen, takes the intent it started and
 * launches that intent as the home shell, whose tab row and hosted child activities are then
 * checked. One test drives the back key twice inside a hosted module. Another replaces the
 * splash's assets with an empty asset manager so no module configuration can be read, then checks
 * the failure toast and that no config model was stored.
 */
package com.brasanix.start;

import android.content.Intent;
import android.app.Activity;
import android.content.res.AssetManager;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.TestUtil;
import com.brasanix.base.activity.HomeActivity;
import com.brasanix.base.activity.SplashScreen;
import com.brasanix.base.activity.application.ForumApplication;
import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.base.board.activity.HomePageFragmentActivity;
import com.brasanix.base.msg.activity.MessageFragmentActivity;
import com.brasanix.base.portal.activity.PortalFragmentActivity;
import com.brasanix.stubserver.ForumStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        // Started before any activity is built, so requests the app makes during the test have a
        // server to reach; tearDown stops it after every test.
        ForumStubServer.start();
    }

    @After
    public void tearDown() {
        ForumStubServer.stop();
    }

    @Test
    public void splashOpensHomeShellWithTheConfiguredModules() throws Exception {
        final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent home = TestUtil.nextStartedActivity();
        // The expected action is the application's own prefix joined directly to the home
        // activity's full class name, so this pins exactly how the splash builds that action.
        assertEquals("com.brasanix.forum.com.brasanix.base.activity.HomeActivity", home.getAction());
        assertEquals("myscheme", home.getData().getScheme());
        // The model is read from the application singleton after the splash has run, and its five
        // modules match the five tab labels checked below.
        assertEquals(5, ForumApplication.getInstance().getConfigModel().getModuleList().size());
        HomeActivity homeActivity = TestUtil.launch(home);
        // The id is resolved by resource name through MCResource, so the lookup fails if that name
        // is missing from the resources.
        LinearLayout tabs = (LinearLayout) homeActivity.findViewById(
                MCResource.getInstance(homeActivity).getViewId("mc_forum_home_tabs"));
        String[] names = { "Portal", "Forum", "Pictures", "Messages", "Plaza" };
        assertEquals(names.length, tabs.getChildCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) tabs.getChildAt(i)).getText().toString());
        }
        // With no selectTab extra the first tab's module is current; clicking index 3, the
        // "Messages" tab, must swap in the message module.
        assertTrue(homeActivity.getLocalActivityManager().getCurrentActivity() instanceof PortalFragmentActivity);
        tabs.getChildAt(3).performClick();
        assertTrue(homeActivity.getLocalActivityManager().getCurrentActivity() instanceof MessageFragmentActivity);
        // The splash finishes after it has started the home intent rather than at once, so the
        // test polls for the finishing state instead of asserting it immediately.
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return splash.isFinishing();
            }
        });
    }

    @Test
    public void selectTabExtraAndDoubleBackInAHostedModule() throws Exception {
        Robolectric.buildActivity(SplashScreen.class).setup();
        // Index 1 selects the second tab, "Forum", which the next assertion shows is hosted by
        // HomePageFragmentActivity.
        Intent home = TestUtil.nextStartedActivity().putExtra("selectTab", 1);
        HomeActivity homeActivity = TestUtil.launch(home);
        Activity forum = homeActivity.getLocalActivityManager().getCurrentActivity();
        assertTrue(forum instanceof HomePageFragmentActivity);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed (returns true) and only shows a toast; the second one
        // finishes the hosting home shell, not only the module.
        assertTrue(forum.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("Press back again to leave", ShadowToast.getTextOfLatestToast());
        assertFalse(homeActivity.isFinishing());
        forum.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(homeActivity.isFinishing());
    }

    /** A splash whose app has no module configuration. */
    public static class NoConfigSplash extends SplashScreen {
        /**
         * An empty AssetManager hides every packaged asset, so any configuration the splash reads
         * from assets is absent.
         */
        @Override
        public AssetManager getAssets() {
            return new AssetManager();
        }
    }

    @Test
    public void missingConfigShowsFailureAndExits() throws Exception {
        // The controller drives the activity through setup; startup failure then has to finish it,
        // which the poll below waits for.
        ActivityController<NoConfigSplash> controller = Robolectric.buildActivity(NoConfigSplash.class).setup();
        final NoConfigSplash splash = controller.get();
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return splash.isFinishing();
            }
        });
        assertEquals("The forum could not be started", ShadowToast.getTextOfLatestToast());
        // A null config model shows that nothing was stored when loading failed.
        assertTrue(ForumApplication.getInstance().getConfigModel() == null);
    }
}
