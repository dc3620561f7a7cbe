/*
 * Shows a pull-to-refresh list of forum topics, loading pages in the background and, for nearby
 * topics, waiting for a location fix first. The topicType argument decides which PostsService call
 * fills the list. A pull-down goes through onRefreshs and refreshTopic to RefreshTopicListTask,
 * which replaces the list. A pull-up goes through onLoadMore to MoreToticeListTask, which appends.
 * Both tasks share currentPage, topicList and the adapter, which this class never assigns, so it
 * must be set before any task finishes; a location callback from initLocationUtil stores
 * locationModel and then calls refreshTopic, or ends the indicators on failure.
 */
package com.brasanix.base.topic.list.activity.fragment;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.brasanix.base.activity.constant.MCConstant;
import com.brasanix.base.activity.fragment.BaseFragment;
import com.brasanix.base.activity.utils.MCForumErrorUtil;
import com.brasanix.base.activity.widget.pulltorefresh.PullToRefreshBase;
import com.brasanix.base.activity.widget.pulltorefresh.PullToRefreshListView;
import com.brasanix.base.topic.list.activity.fragment.adapter.BaseTopicListFragmentAdapter;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.LocationModel;
import com.brasanix.forum.android.model.ModuleModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.delegate.MCLocationListener;
import com.brasanix.forum.android.service.impl.LocationServiceImpl;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.LocationUtil;
import com.brasanix.forum.android.util.PhoneUtil;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses may preset the three ad positions to non-zero values before initData runs; those
 * values are then kept.
 */
public abstract class BaseTopicFragment extends BaseFragment implements
        MCConstant {

    protected PullToRefreshListView pullToRefreshListView;
    /**
     * The latest task of each kind is kept so refreshTopic, onLoadMore and onDestroy can cancel
     * it; a cancelled AsyncTask skips onPostExecute, so its result never reaches the adapter.
     */
    protected RefreshTopicListTask refreshTask;
    protected MoreToticeListTask moreTask;
    protected BaseTopicListFragmentAdapter adapter;
    /**
     * Topics currently given to the adapter; load-more builds its new list from this plus the new
     * page, and each successful task replaces it.
     */
    protected List<TopicModel> topicList;
    /**
     * Next page to fetch; both tasks read this field in doInBackground rather than their Long
     * parameters, and bump it only on success.
     */
    protected int currentPage = 1;
    /**
     * Passed only to getPostTimeTopicList; it is true from initData until the first pull-down or
     * pull-up sets it false.
     */
    protected boolean isLocal = false;
    private PostsService postsService;
    /**
     * Read from the topicType argument: 1, 2 and 4 each select a different PostsService call, and
     * any other value leaves the tasks with a null result, which marks the list as having no more
     * pages.
     */
    private int topicType = 0;
    private long currentUserId;
    protected int adTopPosition = 0;
    protected int adMiddlePosition = 0;
    protected int adBottomPosition = 0;
    private LocationUtil locationUtil = null;
    /**
     * Null until a fix is stored; once set, nearby refreshes skip locating and fetch at once.
     */
    private LocationModel locationModel = null;
    /**
     * Stays 0 in this class and is passed to getNetSurroudTopic as its radius argument.
     */
    private int radius = 0;

    

    /**
     * Resets to page 1 and calls the list view's refresh methods right after the base view setup,
     * so loading starts without the user pulling.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        pullToRefreshListView.onRefreshWithOutListener();
        currentPage = 1;
        pullToRefreshListView.onRefresh();
        return view;
    }

    /**
     * Builds the shared state before any loading: an empty topic list, the service, the logged-in
     * user id, the optional location helper, the ad positions and the arguments.
     */
    @Override
    protected void initData() {
        super.initData();
        topicList = new ArrayList<TopicModel>();
        isLocal = true;
        postsService = new PostsServiceImpl(activity);
        // currentUserId keys every later location-flag look-up in refreshes and tasks.
        currentUserId = new UserServiceImpl(activity).getLoginUserId();

        // The flag being true means location is enabled for this user. Only then is locationUtil
        // created here. Otherwise a nearby refresh creates it once location is turned on.
        if (sharedPreferencesDB.getColseLocationFlag(currentUserId)) {
            initLocationUtil(activity);
        } else {
            Toast.makeText(activity,
                    mcResource.getString("mc_forum_location_setting_flag"), Toast.LENGTH_LONG)
                    .show();
        }

        // Ad positions already set by a subclass, meaning non-zero, are kept. Only zero values
        // fall back to the resource strings, which must parse as integers or Integer.parseInt throws.
        if (adTopPosition == 0) {
            adTopPosition = Integer.parseInt(
                    mcResource.getString("mc_forum_topic_list_top_position"));
        }
        if (adMiddlePosition == 0) {
            adMiddlePosition = Integer.parseInt(
                    mcResource
                            .getString("mc_forum_topic_list_middle_position"));
        }
        if (adBottomPosition == 0) {
            adBottomPosition = Integer.parseInt(
                    mcResource
                            .getString("mc_forum_topic_list_bottom_position"));
        }

        // With no arguments, topicType stays 0, so the tasks return null and no topics load.
        if (args != null) {
            topicType = args.getInt("topicType", 0);
            moduleModel = (ModuleModel) args.getSerializable("moduleModel");
        }
    }

    /**
     * Inflates the layout and keeps the list view the rest of the class drives; the root is both
     * stored in view and returned.
     */
    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(mcResource.getLayoutId("mc_forum_base_topic_fragment"), container, false);
        pullToRefreshListView = (PullToRefreshListView) view
                .findViewById(mcResource.getViewId("mc_forum_lv"));

        return view;
    }

    /**
     * A pull-down runs onRefreshs (replace from page 1) and a pull-up at the bottom runs
     * onLoadMore (append the next page).
     */
    @Override
    protected void initWidgetActions() {
        pullToRefreshListView
                .setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        onRefreshs();
                    }
                });
        pullToRefreshListView
                .setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {
                    @Override
                    public void onRefresh() {
                        onLoadMore();
                    }
                });
    }

    /**
     * Entry for every pull-down. Nearby topics (type 4) need the location flag on: with a stored
     * locationModel the fetch starts now, otherwise a location request starts and the callback
     * from initLocationUtil calls refreshTopic once a fix arrives. With the flag off only a toast
     * is shown and no task starts.
     */
    private void onRefreshs() {
        isLocal = false;
        currentPage = 1;
        if (topicType == 4) {// 请求附近的帖子
            if (SharedPreferencesDB.getInstance(activity).getColseLocationFlag(
                    currentUserId)) {// true 时开启定位
                if (locationModel != null) {
                    refreshTopic();
                } else {
                    // Location may have been turned on since initData.
                    if (locationUtil == null) {
                        initLocationUtil(activity);
                    }
                    locationUtil.startLocation();// 定位功能，当定位成功，就会自动加载TOPIC_Array;
                }
            } else {
                Toast.makeText(activity,
                        mcResource.getString("mc_forum_location_setting_flag"),
                        Toast.LENGTH_LONG).show();
            }

        } else {
            refreshTopic();
        }

    }

    /**
     * Starts the next page from currentPage, first cancelling an unfinished earlier load-more so
     * only one append can land; a running refresh is not cancelled here.
     */
    private void onLoadMore() {
        isLocal = false;
        if (moreTask != null
                && moreTask.getStatus() != AsyncTask.Status.FINISHED) {
            moreTask.cancel(true);
        }

        moreTask = new MoreToticeListTask();
        moreTask.execute(Long.valueOf(currentPage), Long.valueOf(pageSize));
    }

    /**
     * Creates the location helper whose callback sorts each fix by its type and either starts a
     * refresh or ends the request as failed. Any type not tested below does nothing, so the
     * refresh indicator is left as it is.
     */
    private void initLocationUtil(final Context context) {
        locationUtil = new LocationUtil(context, true,
                new LocationUtil.LocationDelegate() {

                    @Override
                    public void locationResults(BDLocation location) {
                        // 61: GPS 定位结果, 161: 网络定位结果
                        if (location.getLocType() == BDLocation.TypeGpsLocation
                                || location.getLocType() == 161) {
                            // A null model here leaves the request with neither a refresh nor a
                            // failure message.
                            locationModel = locationUtil.getLocation();
                            if (locationModel != null) {
                                refreshTopic();
                            }
                        } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                            warnMessageById("mc_forum_location_fail_warn");
                            updateLocationFail();
                        } else if (location.getLocType() == 167) {
                            // For type 167 a second fix is asked from PhoneUtil, and saveLocation
                            // turns its longitude and latitude into the locationModel used by the
                            // queries.
                            PhoneUtil.getLocation(context,
                                    new MCLocationListener() {
                                        @Override
                                        public void onLocationChanged(
                                                Location location) {
                                            locationModel = new LocationServiceImpl(
                                                    context).saveLocation(
                                                    location.getLongitude(),
                                                    location.getLatitude());
                                            if (locationModel == null) {
                                                warnMessageById("mc_forum_service_location_fail_warn");
                                                updateLocationFail();
                                            } else {
                                                refreshTopic();
                                            }
                                        }
                                    });
                        } else if (location.getLocType() == 63) {
                            warnMessageById("mc_forum_connection_fail");
                            updateLocationFail();
                        }

                    }

                    @Override
                    public void onReceivePoi(boolean hasPoi, List<String> poi) {

                    }
                });
    }

    /**
     * Ends the top indicator and marks the bottom as having no more pages, so a failed fix leaves
     * no spinner, then adds a general warning after the specific one the caller showed.
     */
    private void updateLocationFail() {
        pullToRefreshListView.onRefreshComplete();
        pullToRefreshListView
                .onBottomRefreshComplete(PullToRefreshBase.BOTTOM_NO_MORE);
        warnMessageById("mc_forum_un_obtain_location_info_warn");
    }

    private void refreshTopic() {
        // Every refresh, also one a later location fix starts, loads page 1 in place of a refresh
        // or load-more still running (whose end would move the page on or append a stale page).
        if (refreshTask != null) {
            refreshTask.cancel(true);
        }
        if (moreTask != null) {
            moreTask.cancel(true);
        }
        currentPage = 1;
        refreshTask = new RefreshTopicListTask();
        refreshTask.execute(Long.valueOf(currentPage), Long.valueOf(pageSize));
    }

    /**
     * Fetches page currentPage, which refreshTopic sets to 1, for topicType in the background,
     * then on the UI thread replaces the shown list and sets the bottom indicator.
     */
    class RefreshTopicListTask extends
            AsyncTask<Long, Void, List<TopicModel>> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<TopicModel> doInBackground(Long... params) {
            List<TopicModel> topicList = null;
            // A new service instance is made from getActivity() for each run.
            postsService = new PostsServiceImpl(getActivity());

            switch (topicType) {
                case 1: {
                    topicList = postsService.getPostTimeTopicList(0L,
                            currentPage, pageSize, isLocal);
                    break;
                }
                case 2: {
                    topicList = postsService.getEssenceTopicList(0L, currentPage, pageSize);
                    break;
                }
                case 4: {
                    if (SharedPreferencesDB.getInstance(activity).getColseLocationFlag(
                            currentUserId)) {// true 时开启定位

                        // The locally stored nearby list is read first; if it is null a location
                        // request starts, and if a locationModel already exists a network fetch
                        // replaces that result. Without a stored fix the task therefore returns
                        // the local list, or null.
                        topicList = postsService.getLocalSurroudTopic();
                        if (topicList == null) { // 启动定位功能
                            locationUtil.startLocation();
                        }
                        if (locationModel != null) {
                            topicList = postsService.getNetSurroudTopic(
                                     locationModel.getLongitude(),  locationModel.getLatitude(),
                                    radius, currentPage,
                                    pageSize);
                        }
                    }
                    break;
                }
            }

            return topicList;
        }

        @Override
        protected void onPostExecute(List<TopicModel> data) {
            // The top indicator ends for every outcome.
            pullToRefreshListView.onRefreshComplete();
            if (data != null) {
                // An empty page clears the shown list, marks no more pages and shows a no-data
                // message.
                if (data.isEmpty()) {
                    adapter.setTopicList(data);
                    adapter.notifyDataSetInvalidated();
                    adapter.notifyDataSetChanged();

                    pullToRefreshListView
                            .onBottomRefreshComplete(PullToRefreshBase.BOTTOM_NO_MORE);
                    Toast.makeText(
                            activity,
                            mcResource.getString("mc_forum_warn_no_such_data"),
                            Toast.LENGTH_LONG).show();
                } else if (!StringUtil.isEmpty(data.get(0).getErrorCode())) {
                    // The first item carries any error code; when it is set the old list stays on
                    // screen, the converted message is shown and the bottom is marked as done.
                    Toast.makeText(activity,
                            MCForumErrorUtil.convertErrorCode(activity, data.get(0).getErrorCode()),
                            Toast.LENGTH_SHORT).show();
                    pullToRefreshListView
                            .onBottomRefreshComplete(PullToRefreshBase.BOTTOM_NO_MORE);
                } else {
                    // The adapter gets the new page only when its first item has a positive topic
                    // id; either way the views are notified, and topicList and currentPage still
                    // move on below.
                    if (data.get(0) != null
                            && data.get(0).getTopicId() > 0) {
                        adapter.setTopicList(data);
                    }
                    adapter.notifyDataSetInvalidated();
                    adapter.notifyDataSetChanged();

                    // The first item's total count decides first: totalNum 45 with 20 items means
                    // more pages, and totalNum 20 with 20 items means none. When totalNum is 0 or
                    // less, a hasNext of 1 decides instead.
                    if (data.get(0).getTotalNum() > 0) {
                        if (data.get(0).getTotalNum() > data.size()) {
                            pullToRefreshListView
                                    .onBottomRefreshComplete(PullToRefreshBase.BOTTOM_MORE);
                        } else {
                            pullToRefreshListView
                                    .onBottomRefreshComplete(PullToRefreshBase.BOTTOM_NO_MORE);
                        }
                    } else {

                        if (data.get(0).getHasNext() == 1) {// 有下一页
                            pullToRefreshListView
                                    .onBottomRefreshComplete(PullToRefreshBase.BOTTOM_MORE);
                        } else {
                            pullToRefreshListView
                                    .onBottomRefreshComplete(PullToRefreshBase.BOTTOM_NO_MORE);
                        }
                    }

                    // The fresh page becomes the base for later appends, and currentPage goes from
                    // 1 to 2.
                    topicList = data;
                    currentPage++;
                }
            } else {
                // A null result, as from an unknown topic type, the location flag off, or type 4
                // with no stored list and no fix, marks no more pages without any message.
                pullToRefreshListView
                        .onBottomRefreshComplete(PullToRefreshBase.BOTTOM_NO_MORE);
            }
        }
    }

    /**
     * Fetches the page after those shown and appends it to topicList; unlike a refresh, type 4
     * does no local read and no location request, and returns null until locationModel is set.
     */
    class MoreToticeListTask extends
            AsyncTask<Long, Void, List<TopicModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected List<TopicModel> doInBackground(Long... params) {
            List<TopicModel> topicList = null;
            postsService = new PostsServiceImpl(getActivity());
            switch (topicType) {
                case 1: {
                    topicList = postsService.getPostTimeTopicList(0L, currentPage, pageSize,
                            isLocal);
                    break;
                }
                case 2: {
                    topicList = postsService.getEssenceTopicList(0L, currentPage, pageSize);
                    break;
                }

                case 4: {

                    if (sharedPreferencesDB.getColseLocationFlag(currentUserId)) {
                        if (locationModel != null) {
                            topicList = postsService.getNetSurroudTopic(
                                     locationModel.getLongitude(),  locationModel.getLatitude(),
                                    radius, currentPage, pageSize);
                        }
                    }
                    break;
                }
            }

            return topicList;
        }

        @Override
        protected void onPostExecute(List<TopicModel> data) {
            super.onPostExecute(data);
            if (data != null) {
                if (data.isEmpty()) {

                    Toast.makeText(
                            activity,
                            getString(mcResource
                                    .getStringId("mc_forum_warn_no_such_data")),
                            Toast.LENGTH_LONG).show();
                    pullToRefreshListView
                            .onBottomRefreshComplete(PullToRefreshBase.BOTTOM_NO_MORE);
                } else if (!StringUtil.isEmpty(data.get(0).getErrorCode())) {
                    Toast.makeText(
                            activity,
                            MCForumErrorUtil.convertErrorCode(activity, data.get(0).getErrorCode()),
                            Toast.LENGTH_SHORT).show();
                    pullToRefreshListView
                            .onBottomRefreshComplete(PullToRefreshBase.BOTTOM_NO_MORE);
                } else {

                    // A new list is built rather than adding to topicList in place: with 20 topics
                    // shown and a 20-topic page the adapter gets 40, and currentPage moves from 2
                    // to 3.
                    List<TopicModel> list = new ArrayList<TopicModel>();
                    list.addAll(topicList);
                    list.addAll(data);
                    adapter.setTopicList(list);
                    adapter.notifyDataSetInvalidated();

                    adapter.notifyDataSetChanged();

                    // Only hasNext decides whether more pages follow here; totalNum is not checked
                    // as it is in a refresh.
                    if (data.get(0).getHasNext() == 1) {
                        pullToRefreshListView
                                .onBottomRefreshComplete(PullToRefreshBase.BOTTOM_MORE);
                    } else {
                        pullToRefreshListView
                                .onBottomRefreshComplete(PullToRefreshBase.BOTTOM_NO_MORE);
                    }

                    topicList = list;
                    currentPage++;
                }
            } else {
                // A null result shows the same no-data message as an empty page.
                Toast.makeText(
                        activity,
                        getString(mcResource
                                .getStringId("mc_forum_warn_no_such_data")),
                        Toast.LENGTH_LONG).show();
                pullToRefreshListView
                        .onBottomRefreshComplete(PullToRefreshBase.BOTTOM_NO_MORE);
            }
        }

    }

    /**
     * Cancels both tasks so neither onPostExecute runs against this fragment's views after it is
     * destroyed; a location request already started is not stopped here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshTask != null) {
            refreshTask.cancel(true);
        }

        if (moreTask != null) {
            moreTask.cancel(true);
        }
    }
}
