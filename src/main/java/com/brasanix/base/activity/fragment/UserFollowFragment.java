/*
 * Lists the users a user follows, reusing the friends-list fragment but attaching its own
 * FriendAdapter and fetching pages through getUserFriendList.
 */
package com.brasanix.base.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasanix.base.activity.adapter.FriendAdapter;
import com.brasanix.forum.android.model.UserInfoModel;

import java.util.List;

public class UserFollowFragment extends UserFriendsFrament {

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        super.initViews(inflater, container, savedInstanceState);

        // Replaces any adapter the superclass built. The bottom position comes from a string
        // resource through Integer.parseInt, so that string must hold a whole number or building
        // the view throws NumberFormatException.
        adapter = new FriendAdapter(activity, userInfoList, mHandler,
                asyncTaskLoaderImage, inflater, 0, pageSize,
                getAdTopPosition(), Integer.parseInt(mcResource
                        .getString("mc_forum_user_friend_list_bottom_position")),
                this);
        pullToRefreshListView.setAdapter(adapter);

        return view;
    }

    protected List<UserInfoModel> getUserFriendsList() {
        // Unlike the fan list, this call also passes isLocal along with the user and page
        // arguments.
        return userService.getUserFriendList(userId, currentPage, pageSize,
                isLocal);
    }
}
