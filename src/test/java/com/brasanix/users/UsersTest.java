/*
 * Tests the fan, follow and recommended lists, follow, unfollow and block actions, the
 * find-friends and nearby screens, and paged loading, all against the stub forum server with user
 * 1 logged in. The open helper builds an activity with one int extra and an optional userId. rows
 * polls until the list's data adapter reaches the expected count, and row builds item views from
 * that adapter so text checks and clicks go through the adapter's own bindings. After each action,
 * server records are read back through find or list to confirm it took effect.
 */
package com.brasanix.users;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.TestUtil;
import com.brasanix.base.activity.FanOrFollowActivity;
import com.brasanix.base.activity.UserFriendsActivity;
import com.brasanix.base.activity.UserSurroundActivity;
import com.brasanix.base.activity.asyncTaskLoader.FollowUserAsyncTask;
import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.base.activity.widget.pulltorefresh.PullToRefreshListView;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.stubserver.ForumStubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UsersTest {

    private ForumStubServer server;
    private Context ctx;
    private MCResource res;

    @Before
    public void setUp() throws Exception {
        server = ForumStubServer.start();
        ctx = RuntimeEnvironment.getApplication();
        res = MCResource.getInstance(ctx);
        SharedPreferencesDB.getInstance(ctx).saveLoginUser(1, "tok-alice", "sec-alice", "");
    }

    @After
    public void tearDown() {
        ForumStubServer.stop();
    }

    /** The list adapter under the PullToRefreshListView found under root, once it has n rows. */
    private ListAdapter rows(final View root, final int n) throws Exception {
        // A one-element array lets the anonymous callable hand the adapter back, because it may
        // only capture final locals.
        final ListAdapter[] adapter = new ListAdapter[1];
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) root.findViewById(res.getViewId("mc_forum_lv"));
                adapter[0] = list == null ? null : list.getAdapter();
                // Header and footer views wrap the adapter, so unwrapping makes n count only data
                // rows: 20 loaded users give a count of 20 whatever headers are present.
                if (adapter[0] instanceof HeaderViewListAdapter) {
                    adapter[0] = ((HeaderViewListAdapter) adapter[0]).getWrappedAdapter();
                }
                // A missing list or adapter keeps the poll waiting instead of throwing.
                return adapter[0] != null && adapter[0].getCount() == n;
            }
        });
        return adapter[0];
    }

    private View row(ListAdapter adapter, int position) {
        // With no convertView, every call inflates a new row. That is why tests call row again
        // after a state change to see the new binding.
        return adapter.getView(position, null, null);
    }

    private String text(View row, String id) {
        return ((TextView) row.findViewById(res.getViewId(id))).getText().toString();
    }

    private void click(View row, String id) {
        row.findViewById(res.getViewId(id)).performClick();
    }

    private JSONObject user(long uid) throws Exception {
        return server.find("users", "uid", uid);
    }

    private void waitToast(final String text) throws Exception {
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private <T extends Activity> T open(Class<T> type, String key, int value, long userId) {
        Intent intent = new Intent(ctx, type).putExtra(key, value);
        // A userId is added only when positive; the recommended and nearby tests pass 0, so no
        // userId extra is sent.
        if (userId > 0) {
            intent.putExtra("userId", userId);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void fansOfAUserAreListedAndARowOpensThatUsersHome() throws Exception {
        // friendType 1 with userId 1 lists user 1's fans, which are bob and carol on the stub
        // server.
        FanOrFollowActivity activity = open(FanOrFollowActivity.class, "friendType", 1, 1);
        ListAdapter adapter = rows(activity.getWindow().getDecorView(), 2);
        View bob = row(adapter, 0);
        assertEquals("bob", text(bob, "mc_forum_user_name_text"));
        assertEquals("Unfollow", text(bob, "mc_forum_follow_user_btn"));
        assertEquals("carol", text(row(adapter, 1), "mc_forum_user_name_text"));
        assertEquals("Fans", text(activity.getWindow().getDecorView(), "mc_forum_title_text"));
        click(bob, "mc_forum_user_item_box");
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.brasanix.base.person.activity.UserHomeActivity", home.getComponent().getClassName());
        assertEquals(2L, home.getLongExtra("userId", 0));
    }

    @Test
    public void followAndUnfollowARecommendedUser() throws Exception {
        // friendType 3 without a userId shows the recommended list, which holds only carol.
        FanOrFollowActivity activity = open(FanOrFollowActivity.class, "friendType", 3, 0);
        ListAdapter adapter = rows(activity.getWindow().getDecorView(), 1);
        View carol = row(adapter, 0);
        assertEquals("carol", text(carol, "mc_forum_user_name_text"));
        click(carol, "mc_forum_follow_user_btn");
        waitToast("You now follow this user");
        // Carol is appended after alice's one existing follow, so she is at index 1. Following
        // also records her in the mention-friend preferences under a key that carries user 1's id.
        assertEquals(3L, user(1).getJSONArray("follows").getLong(1));
        assertTrue(ctx.getSharedPreferences("mc_forum_mention_friend", 0).getString("friends_1", "").contains("carol"));
        carol = row(adapter, 0);
        assertEquals("Unfollow", text(carol, "mc_forum_follow_user_btn"));
        click(carol, "mc_forum_follow_user_btn");
        waitToast("You no longer follow this user");
        // Unfollowing removes carol from alice's follows and removes alice from carol's fans.
        assertEquals(1, user(1).getJSONArray("follows").length());
        assertEquals(0, user(3).getJSONArray("fans").length());
    }

    @Test
    public void blockAFollowedUserFromTheFollowList() throws Exception {
        // friendType 2 lists whom user 1 follows, which is only bob; blocking him adds uid 2 to
        // alice's blocked list.
        FanOrFollowActivity activity = open(FanOrFollowActivity.class, "friendType", 2, 1);
        ListAdapter adapter = rows(activity.getWindow().getDecorView(), 1);
        assertEquals("Block", text(row(adapter, 0), "mc_forum_black_user_btn"));
        click(row(adapter, 0), "mc_forum_black_user_btn");
        waitToast("User blocked");
        assertEquals(2L, user(1).getJSONArray("blocked").getLong(0));
        assertEquals("Unblock", text(row(adapter, 0), "mc_forum_black_user_btn"));
    }

    @Test
    public void followingOneselfOrFollowingTwiceIsRefusedByTheServer() throws Exception {
        // The task is run with user id 1 twice, and then for bob, whom alice already follows; the
        // server refuses both, and alice's follows keep their single entry.
        new FollowUserAsyncTask(ctx, res, 1, 1, "alice").execute();
        waitToast("You cannot follow yourself");
        new FollowUserAsyncTask(ctx, res, 1, 2, "bob").execute();
        waitToast("You already follow this user");
        assertEquals(1, user(1).getJSONArray("follows").length());
    }

    /**
     * Enables the GPS provider and sets its last known fix on the shadow location manager; the
     * arguments are longitude first, then latitude.
     */
    private void setPosition(double lon, double lat) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(lon);
        location.setLatitude(lat);
        LocationManager manager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    @Test
    public void findFriendsShowsRecommendedAndNearbyPages() throws Exception {
        setPosition(116.40, 39.91);
        UserFriendsActivity activity = Robolectric.buildActivity(UserFriendsActivity.class,
                new Intent(ctx, UserFriendsActivity.class).putExtra("my_friedns", false)).setup().get();
        View decor = activity.getWindow().getDecorView();
        assertEquals("Find friends", text(decor, "mc_forum_user_list_title_btn"));
        View recommend = activity.getSupportFragmentManager()
                .findFragmentById(res.getViewId("mc_forum_recommend_user_fragment")).getView();
        assertEquals("carol", text(row(rows(recommend, 1), 0), "mc_forum_user_name_text"));
        View surround = activity.getSupportFragmentManager()
                .findFragmentById(res.getViewId("mc_forum_surround_user_fragment")).getView();
        // The nearby fragment loads its own list, found under that fragment's view rather than the
        // activity decor.
        ListAdapter near = rows(surround, 2);
        assertEquals("bob", text(row(near, 0), "mc_forum_user_name_text"));
        assertEquals("5236 m away", text(row(near, 1), "mc_forum_user_location_text"));
        decor.findViewById(res.getViewId("mc_forum_surround_tab_text")).performClick();
        assertTrue(decor.findViewById(res.getViewId("mc_forum_surround_tab_text")).isSelected());
        // The longitude set above is stored on the server, which shows the screen reported the
        // position.
        assertEquals(116.40, server.find("user_locations", "uid", 1).getDouble("longitude"), 1e-9);
    }

    @Test
    public void nearbyUsersNeedAPositionAndTheLocationSwitch() throws Exception {
        UserSurroundActivity activity = open(UserSurroundActivity.class, "surround_type", 2, 0);
        // No position has been set yet, so the nearby screen reports that the position could not
        // be found.
        waitToast("Your position could not be found");
        assertEquals(res.getString("mc_forum_surround_user"), text(activity.getWindow().getDecorView(), "mc_forum_title_text"));
        // With the location flag false for user 1, the screen shows the location-setting message.
        // The flag is then set back to true and a position is given so the list can load.
        SharedPreferencesDB.getInstance(ctx).setColseLocationFlag(false, 1);
        open(UserSurroundActivity.class, "surround_type", 2, 0);
        waitToast(res.getString("mc_forum_location_setting_flag"));
        SharedPreferencesDB.getInstance(ctx).setColseLocationFlag(true, 1);
        setPosition(116.46, 39.92);
        activity = open(UserSurroundActivity.class, "surround_type", 2, 0);
        assertEquals("carol", text(row(rows(activity.getWindow().getDecorView(), 2), 0), "mc_forum_user_name_text"));
    }

    @Test
    public void fansLoadPageByPageAndAFailedLoadSaysSo() throws Exception {
        // Adds 22 users, uids 10 to 31, who each follow user 1. With bob and carol this makes 24
        // fans: the first page shows 20, and the bottom refresh loads the other 4, putting fan31
        // at index 23.
        for (int uid = 10; uid < 32; uid++) {
            server.list("users").put(new JSONObject().put("uid", uid).put("name", "fan" + uid)
                    .put("follows", new JSONArray().put(1)).put("fans", new JSONArray()));
        }
        FanOrFollowActivity activity = open(FanOrFollowActivity.class, "friendType", 1, 1);
        View decor = activity.getWindow().getDecorView();
        rows(decor, 20);
        PullToRefreshListView list = (PullToRefreshListView) decor.findViewById(res.getViewId("mc_forum_lv"));
        list.onBottomRefreshExt();
        assertEquals("fan31", text(row(rows(decor, 24), 23), "mc_forum_user_name_text"));
        // Once the server is stopped, a pull refresh must fail with the connection toast, and the
        // 24 rows already loaded must stay in the list.
        ForumStubServer.stop();
        list.onRefresh();
        waitToast(res.getString("mc_forum_connection_fail"));
        assertEquals(24, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
