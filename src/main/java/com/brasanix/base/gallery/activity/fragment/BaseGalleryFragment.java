/*
 * Loads picture topics page by page into a multi-column pull-to-refresh waterfall list with an ad
 * view attached, and opens a topic's detail screen on click. initData creates the shared image map
 * and topic list and settles showPic from a stored flag, showing a dialog when that flag is false.
 * initViews builds the list, sets its column count from getColumnCount and starts a first
 * RefreshTask with isLocal true. The listeners from initWidgetActions start later RefreshTask and
 * MoreTask runs with isLocal false. The tasks share page, isLocal and topicList, which they change
 * in onPreExecute and onPostExecute on the UI thread.
 */
package com.brasanix.base.gallery.activity.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.brasanix.ad.android.ui.widget.AdView;
import com.brasanix.base.activity.fragment.BaseFragment;
import com.brasanix.base.activity.utils.MCForumErrorUtil;
import com.brasanix.base.activity.utils.MCStringBundleUtil;
import com.brasanix.base.activity.widget.pulltorefresh.PullToRefreshBase;
import com.brasanix.base.activity.widget.pulltorefresh.PullToRefreshWaterFall;
import com.brasanix.base.topic.detail.activity.PostsDetail1ListActivity;
import com.brasanix.base.topic.detail.activity.PostsDetail2ListActivity;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseGalleryFragment extends BaseFragment {

    /**
     * Created in initViews; each RefreshTask frees it before fetching and shows it after the first
     * page is drawn.
     */
    protected AdView adView;

    /**
     * Emptied at the start of every RefreshTask.
     */
    protected Map<String, ImageView> imageMap;

    protected PullToRefreshWaterFall pullToRefreshWaterFall;

    /**
     * RefreshTask replaces it with the result list and MoreTask appends to it, so it holds every
     * page loaded since the last refresh.
     */
    protected List<TopicModel> topicList;

    /**
     * Set true without asking when the stored pic-mode flag is set; otherwise false until the
     * dialog's confirm button is pressed.
     */
    protected boolean showPic = false;

    /**
     * Passed straight to getPicTopicList; true only for the first load started in initViews, and
     * set false by both list listeners.
     */
    protected boolean isLocal = false;

    /**
     * One-based page index, reset to 1 before each refresh and raised before each bottom load; a
     * refresh followed by two bottom loads requests pages 1, 2 and 3.
     */
    protected int page = 1;

    protected int pageSize = 30;

    protected RefreshTask refreshTask;

    protected MoreTask moreTask;

    @Override
    protected void initData() {
        super.initData();
        imageMap = new HashMap<String, ImageView>();
        topicList = new ArrayList<TopicModel>();
        checkPicModel();
    }

    /**
     * show does not block, so initData returns and loading starts while showPic is still false; a
     * later button press only changes the flag.
     */
    private void checkPicModel() {
        AlertDialog.Builder picModeDialog = new AlertDialog.Builder(activity)
                .setTitle(mcResource.getStringId("mc_forum_dialog_tip"))
                .setMessage(
                        mcResource.getStringId("mc_forum_warn_pic_list_title"));
        picModeDialog.setPositiveButton(
                mcResource.getStringId("mc_forum_dialog_confirm"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        showPic = true;
                    }
                });
        picModeDialog.setNegativeButton(
                mcResource.getStringId("mc_forum_dialog_cancel"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        showPic = false;
                    }
                }).create();
        if (SharedPreferencesDB.getInstance(activity).getPicModeFlag() == false) {
            showPic = false;
            picModeDialog.show();
        } else {
            showPic = true;
        }
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(
                mcResource.getLayoutId("mc_forum_gallery_fragment"), container,
                false);

        pullToRefreshWaterFall = (PullToRefreshWaterFall) view
                .findViewById(mcResource.getViewId("mc_forum_list"));
        // The column count comes from getColumnCount, so a subclass changes the grid by overriding
        // it; here it is 3.
        pullToRefreshWaterFall.setColumnCount(getColumnCount());

        adView = new AdView(activity, null);
        // setPadding takes pixels, so the ad gets 5 px left and right regardless of screen
        // density.
        adView.setPadding(5, 0, 5, 0);
        pullToRefreshWaterFall.initView(activity, adView);

        // The first load runs with isLocal true and is started directly, not through the refresh
        // listener, because that listener sets isLocal false.
        isLocal = true;
        pullToRefreshWaterFall.onRefreshWithOutListener();
        // Cancelling an earlier task that has not finished keeps its onPostExecute from running,
        // so a stale result cannot redraw the list if initViews runs again.
        if (refreshTask != null) {
            refreshTask.cancel(true);
        }
        refreshTask = new RefreshTask();
        refreshTask.execute();

        return view;
    }

    @Override
    protected void initWidgetActions() {
        pullToRefreshWaterFall
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
                    public void onRefresh() {
                        isLocal = false;
                        refreshTask = new RefreshTask();
                        refreshTask.execute();
                    }
                });

        pullToRefreshWaterFall
                .setOnBottomRefreshListener(new PullToRefreshBase.OnBottomRefreshListener() {
                    @Override
                    public void onRefresh() {
                        isLocal = false;
                        moreTask = new MoreTask();
                        moreTask.execute();
                    }
                });
    }

    /**
     * Picks the detail activity from the module's detail style, 1 or 2. It copies the topic's ids,
     * base URL, picPath, type and essence into extras along with the module model; boardName is
     * always sent as an empty string.
     */
    protected void getItemClick(TopicModel topicModel) {
        Intent intent = null;
        switch (moduleModel.getDetailStyle()) {
            case 1:
                intent = new Intent(activity, PostsDetail1ListActivity.class);
                break;
            case 2:
                intent = new Intent(activity, PostsDetail2ListActivity.class);
                break;
            default:
                break;
        }

        intent.putExtra("boardId", topicModel.getBoardId());
        intent.putExtra("boardName", "");
        intent.putExtra("topicId", topicModel.getTopicId());
        intent.putExtra("topicUserId", topicModel.getUserId());
        intent.putExtra("baseUrl", topicModel.getBaseUrl());
        intent.putExtra("thumbnailImageUrl", topicModel.getPicPath());
        intent.putExtra("type", topicModel.getType());
        intent.putExtra("essence", topicModel.getEssence());
        intent.putExtra("moduleModel", moduleModel);

        startActivity(intent);
    }

    /**
     * Reloads the list from page 1. onPreExecute runs on the UI thread, so clearing images,
     * freeing the ad and resetting page all happen before the background fetch reads page.
     */
    class RefreshTask extends AsyncTask<Void, Void, List<TopicModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            imageMap.clear();
            adView.free();
            page = 1;
        }

        @Override
        protected List<TopicModel> doInBackground(Void... params) {
            // A new PostsServiceImpl is made for each fetch; doInBackground runs off the UI
            // thread, so it must not touch views.
            PostsService postsService = new PostsServiceImpl(activity);
            return postsService.getPicTopicList(page, pageSize, isLocal);
        }

        @Override
        protected void onPostExecute(List<TopicModel> list) {
            // Ends the pull-down indicator first, so it stops on every outcome, including the
            // early return on error.
            pullToRefreshWaterFall.onRefreshComplete();

            super.onPostExecute(list);

            if (list != null && !list.isEmpty()) {
                // Errors come back as a list whose first item carries an error code; the converted
                // message is shown and the bottom is marked as having no more.
                if (!StringUtil.isEmpty(list.get(0).getErrorCode())) {
                    Toast.makeText(
                            activity,
                            MCForumErrorUtil.convertErrorCode(activity, list
                                    .get(0).getErrorCode()), Toast.LENGTH_SHORT)
                            .show();

                    pullToRefreshWaterFall.onBottomRefreshComplete(PullToRefreshBase.BOTTOM_NO_MORE);
                    return;
                }

                // Only Gallery2Fragment items get the fixed ratio 0.746 before drawing; other
                // subclasses keep what the service returned.
                if (BaseGalleryFragment.this instanceof Gallery2Fragment) {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setRatio(0.746f);
                    }
                }

                // Draws with 0 here, where MoreTask passes 1 when appending.
                pullToRefreshWaterFall.onDrawWaterFall(list, 0);
                // The ad position is read from a string resource through Integer.parseInt, so that
                // resource must hold a plain integer or a NumberFormatException is thrown.
                adView.showAd(Integer.parseInt(mcResource
                        .getString("mc_forum_pic_topic_position")));

                // The first item's hasNext decides the footer: 1 offers more, -1 shows the
                // last-update time and calls onRefresh on the list, and any other value means no
                // more pages.
                if (list.get(0).getHasNext() == 1) {
                    pullToRefreshWaterFall.onBottomRefreshComplete(PullToRefreshBase.BOTTOM_MORE);
                } else if (list.get(0).getHasNext() == -1) {
                    // local data shown, refresh from the server
                    String lastUpdate = MCStringBundleUtil.resolveString(
                            mcResource.getStringId("mc_forum_last_update"),
                            MCStringBundleUtil.timeToString(activity,
                                    list.get(0).getLastUpdate()), activity);
                    // The footer text is the first item's lastUpdate, formatted by timeToString
                    // and put into the mc_forum_last_update string.
                    pullToRefreshWaterFall.onBottomRefreshComplete(PullToRefreshBase.BOTTOM_NO_MORE, lastUpdate);
                    pullToRefreshWaterFall.onRefresh();
                } else {
                    pullToRefreshWaterFall.onBottomRefreshComplete(PullToRefreshBase.BOTTOM_NO_MORE);
                }

                topicList = list;

            } else {
                // A null or empty result shows a no-topics toast and closes the bottom.
                Toast.makeText(
                        activity,
                        getString(mcResource
                                .getStringId("mc_forum_no_topic_receive")),
                        Toast.LENGTH_SHORT).show();
                pullToRefreshWaterFall.onBottomRefreshComplete(PullToRefreshBase.BOTTOM_NO_MORE);
            }
        }

    }

    /**
     * Appends the next page; unlike RefreshTask, it does not call onRefreshComplete or touch the
     * ad view.
     */
    class MoreTask extends AsyncTask<Void, Void, List<TopicModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            page++;
        }

        @Override
        protected List<TopicModel> doInBackground(Void... params) {
            PostsService postsService = new PostsServiceImpl(activity);
            return postsService.getPicTopicList(page, pageSize, isLocal);
        }

        @Override
        protected void onPostExecute(List<TopicModel> list) {

            super.onPostExecute(list);

            if (list != null && !list.isEmpty()) {
                if (!StringUtil.isEmpty(list.get(0).getErrorCode())) {
                    Toast.makeText(
                            activity,
                            MCForumErrorUtil.convertErrorCode(activity, list
                                    .get(0).getErrorCode()), Toast.LENGTH_SHORT)
                            .show();

                    pullToRefreshWaterFall.onBottomRefreshComplete(PullToRefreshBase.BOTTOM_NO_MORE);
                    return;
                }

                if (BaseGalleryFragment.this instanceof Gallery2Fragment) {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setRatio(0.746f);
                    }
                }

                pullToRefreshWaterFall.onDrawWaterFall(list, 1);

                // Only a hasNext of 1 keeps the footer open; -1 and every other value close it
                // here, while RefreshTask handles -1 separately.
                if (list.get(0).getHasNext() == 1) {
                    pullToRefreshWaterFall.onBottomRefreshComplete(PullToRefreshBase.BOTTOM_MORE);
                } else {
                    pullToRefreshWaterFall.onBottomRefreshComplete(PullToRefreshBase.BOTTOM_NO_MORE);
                }

                topicList.addAll(list);

            } else {
                Toast.makeText(
                        activity,
                        getString(mcResource
                                .getStringId("mc_forum_no_topic_receive")),
                        Toast.LENGTH_SHORT).show();
                pullToRefreshWaterFall.onBottomRefreshComplete(PullToRefreshBase.BOTTOM_NO_MORE);
            }
        }

    }

    /**
     * Three columns by default; it is protected, so a subclass can return its own count, which
     * initViews passes to the list.
     */
    protected int getColumnCount() {
        return 3;
    }

}
