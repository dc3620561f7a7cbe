package com.brasanix.start;

import android.content.Intent;
import android.content.res.AssetManager;

import com.brasanix.TestUtil;
import com.brasanix.base.activity.HomeActivity;
import com.brasanix.base.activity.SplashScreen;
import com.brasanix.base.activity.application.ForumApplication;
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
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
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
        assertEquals("com.brasanix.forum.com.brasanix.base.activity.HomeActivity", home.getAction());
        assertEquals("myscheme", home.getData().getScheme());
        assertEquals(5, ForumApplication.getInstance().getConfigModel().getModuleList().size());
        HomeActivity homeActivity = TestUtil.launch(home);
        assertEquals(-1, homeActivity.getCurrentTab());
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return splash.isFinishing();
            }
        });
    }

    /** A splash whose app has no module configuration. */
    public static class NoConfigSplash extends SplashScreen {
        @Override
        public AssetManager getAssets() {
            return new AssetManager();
        }
    }

    @Test
    public void missingConfigShowsFailureAndExits() throws Exception {
        ActivityController<NoConfigSplash> controller = Robolectric.buildActivity(NoConfigSplash.class).setup();
        final NoConfigSplash splash = controller.get();
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return splash.isFinishing();
            }
        });
        assertEquals("The forum could not be started", ShadowToast.getTextOfLatestToast());
        assertTrue(ForumApplication.getInstance().getConfigModel() == null);
    }
}
