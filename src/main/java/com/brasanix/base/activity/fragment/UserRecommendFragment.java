/*
 * Lists recommended users for userId, fetched with the current page and page size, with rows drawn
 * in the recommend style.
 */
package com.brasanix.base.activity.fragment;

import android.view.View;

import com.brasanix.forum.android.model.UserInfoModel;

import java.util.List;

/**
 * Users recommended to the logged-in user: the find-friends page and friendType 3.
 */
public class UserRecommendFragment extends UserFriendsFrament {

    @Override
    protected int getFlag() {
        return FLAG_RECOMMEND_USER_STATUS;
    }

    @Override
    protected View initViews(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        super.initViews(inflater, container, savedInstanceState);
        // The base class builds the adapter but leaves attaching it to subclasses.
        pullToRefreshListView.setAdapter(adapter);
        return view;
    }

    protected List<UserInfoModel> getUserFriendsList() {
        return userService.getRecommendUserList(userId, currentPage, pageSize);
    }
}
