/*
 * Lists a user's fans by reusing the friends-list fragment and changing only the service call that
 * fetches each page.
 */
package com.brasanix.base.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasanix.forum.android.model.UserInfoModel;

import java.util.List;

public class UserFanFragment extends UserFriendsFrament {

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        super.initViews(inflater, container, savedInstanceState);

        // Attaches the adapter field as the superclass left it, whereas the follow list builds its
        // own adapter first.
        pullToRefreshListView.setAdapter(adapter);

        return view;
    }

    protected List<UserInfoModel> getUserFriendsList() {
        // Called per page; userId, currentPage and pageSize pick the slice of fans requested.
        return userService.getUserFanList(userId, currentPage, pageSize);
    }
}
