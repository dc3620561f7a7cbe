/*
 * Drives the plaza screen's entry buttons under Robolectric against a local stub forum server, and
 * checks which screen each tap starts and with which extras. setUp starts the stub server and
 * stores the config model on the application. It then sets up the home screen and the plaza
 * screen, and keeps the container of the plaza buttons in the plaza field, which tap reads. The
 * guest and logged-in tests differ only in whether a login user was first saved into
 * SharedPreferencesDB. The last two tests give the shadow LocationManager a GPS fix, open the
 * nearby-topics list and wait for its two topics.
 */
package com.brasanix.signin;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.TestUtil;
import com.brasanix.base.activity.AboutActivity;
import com.brasanix.base.activity.FanOrFollowActivity;
import com.brasanix.base.activity.HomeActivity;
import com.brasanix.base.activity.LoginActivity;
import com.brasanix.base.activity.SettingFragmentActivity;
import com.brasanix.base.activity.UserSurroundActivity;
import com.brasanix.base.activity.application.ForumApplication;
import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.base.activity.widget.pulltorefresh.PullToRefreshListView;
import com.brasanix.base.person.activity.UserHomeActivity;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.service.impl.ConfigServiceImpl;
import com.brasanix.plaza.android.ui.activity.PlazaActivity;
import com.brasanix.stubserver.ForumStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.brasanix.signin.SigninTest.confirmDialog;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlazaTest {

    private Application app;
    /**
     * Direct parent of the plaza buttons; tap casts every child to Button, so this group must hold
     * nothing but buttons.
     */
    private ViewGroup plaza;

    @Before
    public void setUp() throws Exception {
        ForumStubServer.start();
        app = RuntimeEnvironment.getApplication();
        // The config model is stored on the application before any screen is built, so it is
        // already in place when the screens below are set up.
        ForumApplication.getInstance().saveConfigModel(new ConfigServiceImpl(app).getConfigModel());
        Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        PlazaActivity plazaActivity = Robolectric.buildActivity(PlazaActivity.class).setup().get();
        // The button container sits two levels down: the first child of the content frame, then
        // that view's first child. Adding another wrapper to the layout would break tap's cast to
        // Button.
        plaza = (ViewGroup) ((ViewGroup) plazaActivity.findViewById(android.R.id.content)).getChildAt(0);
        plaza = (ViewGroup) plaza.getChildAt(0);
    }

    @After
    public void tearDown() {
        ForumStubServer.stop();
    }

    /**
     * Clicks each button whose text equals text exactly, then returns the next activity the
     * application recorded as started. It returns null when the tap started nothing, for example
     * when it only showed a dialog or a toast. Reading the intent removes it from Robolectric's
     * queue, so each tap sees only its own result.
     */
    private Intent tap(String text) throws Exception {
        for (int i = 0; i < plaza.getChildCount(); i++) {
            Button button = (Button) plaza.getChildAt(i);
            if (button.getText().toString().equals(text)) {
                button.performClick();
            }
        }
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Reads the class name of the target component; a null intent throws, so call it only on taps
     * that are expected to start a screen.
     */
    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void guestEntries() throws Exception {
        // As a guest, Me leads to the login screen, while Settings and About open directly.
        assertEquals(LoginActivity.class.getName(), screen(tap("Me")));
        assertEquals(SettingFragmentActivity.class.getName(), screen(tap("Settings")));
        assertEquals(AboutActivity.class.getName(), screen(tap("About")));
        Intent topics = tap("Topics nearby");
        assertEquals(UserSurroundActivity.class.getName(), screen(topics));
        // Topics nearby passes surround_type 1; the logged-in test shows that Users nearby opens
        // the same screen with 2.
        assertEquals(1, topics.getIntExtra("surround_type", 0));
        // For a guest, Users nearby starts nothing at first and shows a dialog; confirming that
        // dialog starts the login screen.
        assertEquals(null, tap("Users nearby"));
        confirmDialog();
        assertEquals(LoginActivity.class.getName(), screen(shadowOf(app).getNextStartedActivity()));
        // Once the flag is set to false for id 0 while nobody is logged in, Topics nearby starts
        // nothing and only shows the toast checked next.
        SharedPreferencesDB.getInstance(app).setColseLocationFlag(false, 0);
        assertEquals(null, tap("Topics nearby"));
        assertEquals("Turn on \"Use my location\" in the settings first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggedInEntries() throws Exception {
        // Saving user 1 with its token pair puts the app in a logged-in state without going
        // through the login screen.
        SharedPreferencesDB.getInstance(app).saveLoginUser(1, "tok-alice", "sec-alice", "");
        Intent me = tap("Me");
        assertEquals(UserHomeActivity.class.getName(), screen(me));
        // The user id travels as a long extra and matches the user id saved above.
        assertEquals(1, me.getLongExtra("userId", 0));
        Intent users = tap("Users nearby");
        assertEquals(2, users.getIntExtra("surround_type", 0));
        Intent recommended = tap("Recommended users");
        assertEquals(FanOrFollowActivity.class.getName(), screen(recommended));
        // Recommended users reuses the fan/follow screen, picked by friendType 3.
        assertEquals(3, recommended.getIntExtra("friendType", 0));
    }

    /**
     * Turns the GPS provider on in the shadow LocationManager and sets its last known fix, so any
     * code that asks for the last known GPS location gets this point.
     */
    private void setPosition() {
        Location position = new Location(LocationManager.GPS_PROVIDER);
        position.setLongitude(116.40);
        position.setLatitude(39.91);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, position);
    }

    /**
     * ListView.getCount includes header and footer rows, so they are subtracted to count only the
     * topic rows, and the wait ends at exactly two.
     */
    private static void waitForTwo(final ListView list) throws Exception {
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2;
            }
        });
    }

    /** With a device position, topics nearby lists the topics that have one, nearest first, and keeps them. */
    @Test
    public void topicsNearbyListsTopicsWithPositions() throws Exception {
        setPosition();
        final ListView list = (ListView) TestUtil.launch(tap("Topics nearby"))
                .findViewById(MCResource.getInstance(app).getViewId("mc_forum_lv"));
        waitForTwo(list);
        // After two rows appear, the test waits longer so the next assertion shows that the count
        // stays at two and was not only two for a moment.
        TestUtil.settle(2000);
        assertEquals(2, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // The first row after the headers holds the nearest topic; a new row view is built
        // (convertView is null) and its title text is read.
        assertEquals("Talk about bread", ((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
                .findViewById(MCResource.getInstance(app).getViewId("mc_forum_topic_title_text"))).getText().toString());
        // No toast at all means the screen showed no location-off or error message while loading.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /** Location turned on only after the screen opened: a pull finds the topics all the same. */
    @Test
    public void topicsNearbyAfterLocationIsTurnedOn() throws Exception {
        // Location is off when the screen opens, so its first load has no position to use.
        SharedPreferencesDB.getInstance(app).setColseLocationFlag(false, 0);
        PullToRefreshListView list = (PullToRefreshListView) TestUtil.launch(new Intent(app, UserSurroundActivity.class)
                .putExtra("surround_type", 1)).findViewById(MCResource.getInstance(app).getViewId("mc_forum_lv"));
        // The flag and the GPS fix change only after launch, and onRefresh is called directly, as
        // a pull would call it. Two topics appearing shows that the refresh reads the current flag
        // and position.
        SharedPreferencesDB.getInstance(app).setColseLocationFlag(true, 0);
        setPosition();
        list.onRefresh();
        waitForTwo(list);
    }
}
