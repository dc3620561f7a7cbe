/*
 * Lists nearby users page by page, which needs a position first, so the top refresh is rerouted.
 * It stops when the stored location switch is off. It reloads at once when a position is cached.
 * Otherwise it starts a location request whose callback caches the position and then runs the base
 * refresh.
 */
package com.brasanix.base.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.BDLocation;
import com.brasanix.base.activity.widget.pulltorefresh.PullToRefreshBase;
import com.brasanix.forum.android.model.LocationModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.util.LocationUtil;

import java.util.List;

/**
 * Users near the device's position; asks for a fix first, and needs the location switch on.
 */
public class UserSurroundFragment extends UserFriendsFrament {

    private LocationUtil locationUtil;
    /**
     * Cached after the first successful location result and reused for every later page and
     * refresh; it is never cleared here.
     */
    private LocationModel locationModel;

    @Override
    protected int getFlag() {
        return FLAG_SURROUND_USER_STATUS;
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initViews(inflater, container, savedInstanceState);
        pullToRefreshListView.setAdapter(adapter);
        return view;
    }

    @Override
    protected void onRefreshs() {
        // Both refresh states are ended so that the list stops showing progress and offers no more
        // pages.
        if (!sharedPreferencesDB.getColseLocationFlag(userService.getLoginUserId())) {
            warnMessageById("mc_forum_location_setting_flag");
            pullToRefreshListView.onRefreshComplete();
            pullToRefreshListView.onBottomRefreshComplete(PullToRefreshBase.BOTTOM_NO_MORE);
        } else if (locationModel != null) {
            super.onRefreshs();
        } else {
            // Created once and reused; each refresh without a cached position starts a new request
            // on it.
            if (locationUtil == null) {
                locationUtil = new LocationUtil(activity, true, new LocationUtil.LocationDelegate() {
                    @Override
                    public void locationResults(BDLocation location) {
                        locationModel = locationUtil.getLocation();
                        if (locationModel != null) {
                            // The base version resets currentPage to 1 and loads; the location
                            // switch is not checked again here.
                            UserSurroundFragment.super.onRefreshs();
                        } else {
                            warnMessageById("mc_forum_location_fail_warn");
                            pullToRefreshListView.onRefreshComplete();
                            pullToRefreshListView.onBottomRefreshComplete(PullToRefreshBase.BOTTOM_NO_MORE);
                        }
                    }

                    @Override
                    public void onReceivePoi(boolean hasPoi, List<String> poi) {
                    }
                });
            }
            locationUtil.startLocation();
        }
    }

    protected List<UserInfoModel> getUserFriendsList() {
        // This reads locationModel, so it must be set before this runs; the refresh paths above
        // reach the load only after it is set.
        return userService.getSurroundUserList(locationModel.getLongitude(), locationModel.getLatitude(), currentPage, pageSize);
    }
}
