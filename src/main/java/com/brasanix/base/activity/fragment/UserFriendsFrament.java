/*
 * Loads users page by page on a background task and shows them through a FriendAdapter in a
 * pull-to-refresh list; subclasses supply the fetch in getUserFriendsList. initData picks userId
 * before initViews builds the adapter over userInfoList. onCreateView then asks the list to
 * refresh. A top pull goes through onRefreshs, which resets currentPage to 1, and a bottom pull
 * loads the next page. Both end in loadPage, whose task replaces or extends userInfoList and
 * advances currentPage on success. A new load cancels the one before it.
 */
package com.brasanix.base.activity.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasanix.base.activity.adapter.FriendAdapter;
import com.brasanix.base.activity.constant.MCConstant;
import com.brasanix.base.activity.utils.MCForumErrorUtil;
import com.brasanix.base.activity.widget.pulltorefresh.PullToRefreshBase;
import com.brasanix.base.activity.widget.pulltorefresh.PullToRefreshListView;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list of users (fans, follows, recommended or nearby users) of the user in "userId"
 * (argument, else the activity's extra, else the logged-in user).
 */
public abstract class UserFriendsFrament extends BaseFragment implements MCConstant {

    protected PullToRefreshListView pullToRefreshListView;
    protected FriendAdapter adapter;
    protected UserService userService;
    protected long userId;
    /**
     * This is the page the next fetch asks for; it grows by one only after a non-empty, error-free
     * result.
     */
    protected int currentPage = 1;
    /**
     * It starts true and is set false once any load finishes.
     */
    protected boolean isLocal = true;
    protected List<UserInfoModel> userInfoList;
    /**
     * The load in flight, kept so that a newer load or onDestroy can cancel it.
     */
    private AsyncTask<Void, Void, List<UserInfoModel>> task;

    protected abstract List<UserInfoModel> getUserFriendsList();

    /** The row style of the adapter: FLAG_USER_FRIENDS_STATUS, FLAG_RECOMMEND_USER_STATUS or FLAG_SURROUND_USER_STATUS. */
    protected int getFlag() {
        return FLAG_USER_FRIENDS_STATUS;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // This is called after super has built the view and set the listeners, to start the first
        // load.
        pullToRefreshListView.onRefresh();
        return view;
    }

    @Override
    protected void initData() {
        userService = new UserServiceImpl(activity);
        userInfoList = new ArrayList<UserInfoModel>();
        // containsKey is checked because getLong would give 0 for a missing key instead of falling
        // through to the intent.
        userId = args != null && args.containsKey(USER_ID) ? args.getLong(USER_ID)
                : activity.getIntent().getLongExtra(USER_ID, userService.getLoginUserId());
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(mcResource.getLayoutId("mc_forum_user_friends_fragment"), container, false);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(mcResource.getViewId("mc_forum_lv"));
        // The ad positions are string resources parsed with Integer.parseInt, so a non-numeric
        // value throws here. The adapter is not attached to the list here; subclasses do that.
        adapter = new FriendAdapter(activity, userInfoList, mHandler, asyncTaskLoaderImage, inflater, getFlag(),
                pageSize, getAdTopPosition(), Integer.parseInt(mcResource.getString("mc_forum_user_friend_list_bottom_position")), this);
        return view;
    }

    @Override
    protected void initWidgetActions() {
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onRefreshs();
            }
        });
        pullToRefreshListView.setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {
            @Override
            public void onRefresh() {
                loadPage(false);
            }
        });
    }

    public int getAdTopPosition() {
        return Integer.parseInt(mcResource.getString("mc_forum_user_friend_list_top_position"));
    }

    /** Reloads from the first page. */
    protected void onRefreshs() {
        currentPage = 1;
        loadPage(true);
    }

    protected void loadPage(final boolean refresh) {
        if (task != null) {
            // Cancelling keeps an older result from landing after a newer request, because a
            // cancelled AsyncTask does not run onPostExecute.
            task.cancel(true);
        }
        task = new AsyncTask<Void, Void, List<UserInfoModel>>() {
            @Override
            protected List<UserInfoModel> doInBackground(Void... params) {
                // This runs on a worker thread. The fetch reads currentPage as it stands when the
                // task runs.
                return getUserFriendsList();
            }

            @Override
            protected void onPostExecute(List<UserInfoModel> data) {
                isLocal = false;
                pullToRefreshListView.onRefreshComplete();
                // For a null or empty result, a refresh clears the shown rows while a load-more
                // keeps them; both warn and report no more pages, and currentPage is left
                // unchanged.
                if (data == null || data.isEmpty()) {
                    if (refresh) {
                        userInfoList = new ArrayList<UserInfoModel>();
                        adapter.setUserInfoList(userInfoList);
                        adapter.notifyDataSetChanged();
                    }
                    warnMessageById("mc_forum_warn_no_such_data");
                    pullToRefreshListView.onBottomRefreshComplete(PullToRefreshBase.BOTTOM_NO_MORE);
                } else if (!StringUtil.isEmpty(data.get(0).getErrorCode())) {
                    warnMessageByStr(MCForumErrorUtil.convertErrorCode(activity, data.get(0).getErrorCode()));
                    pullToRefreshListView.onBottomRefreshComplete(PullToRefreshBase.BOTTOM_NO_MORE);
                } else {
                    // A new list is built and handed to the adapter. Example: 20 rows shown and a
                    // 20-row next page give 40 rows, and currentPage goes from 2 to 3.
                    List<UserInfoModel> list = new ArrayList<UserInfoModel>();
                    if (!refresh) {
                        list.addAll(userInfoList);
                    }
                    list.addAll(data);
                    userInfoList = list;
                    adapter.setUserInfoList(list);
                    adapter.notifyDataSetChanged();
                    // Whether more pages exist is read from the first element only.
                    pullToRefreshListView.onBottomRefreshComplete(data.get(0).getHasNext() == DATA_HAS_NEXT ? PullToRefreshBase.BOTTOM_MORE
                            : PullToRefreshBase.BOTTOM_NO_MORE);
                    currentPage++;
                }
            }
        };
        task.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps onPostExecute from touching the views of a destroyed page.
        if (task != null) {
            task.cancel(true);
        }
    }
}
