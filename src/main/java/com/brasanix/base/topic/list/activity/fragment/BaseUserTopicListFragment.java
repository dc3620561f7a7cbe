/*
 * Shows one user's topics, reply posts or favorites in a pull-to-refresh list, chosen by the
 * "user_topic" argument (1, 0 or 2) that initData reads. initViews finds the list and title bar,
 * and initSpecialViews sets the title and ad positions for that type; subclasses then build
 * topicListAdapter after calling super. A top pull or a tap on the title runs RefreshTask, which
 * fetches page 1 and replaces the list. A bottom pull runs MoreTask, which fetches the page after
 * currentPage and appends it. Both tasks share currentPage and topicModelList, and read the error
 * code and hasNext flag from the first item of each result.
 */
package com.brasanix.base.topic.list.activity.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.ad.android.ui.widget.manager.AdManager;
import com.brasanix.base.activity.constant.MCConstant;
import com.brasanix.base.activity.utils.MCForumErrorUtil;
import com.brasanix.base.activity.widget.pulltorefresh.PullToRefreshBase;
import com.brasanix.base.activity.widget.pulltorefresh.PullToRefreshListView;
import com.brasanix.base.topic.list.activity.fragment.adapter.BaseTopicListFragmentAdapter;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.FavoriteService;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.FavoriteServiceImpl;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class BaseUserTopicListFragment extends BaseListViewFragment implements MCConstant {

	/**
	 * Adapter that subclasses create in initViews; both tasks give it a new list and notify it.
	 */
	protected BaseTopicListFragmentAdapter topicListAdapter;

	/**
	 * Last page held in the list, starting at 1; MoreTask raises it before fetching and lowers it
	 * again on an error, a null result or a cancel from onRefreshs.
	 */
	protected int currentPage = 1;

	/**
	 * Latest refresh, kept so that a new request or onDestroy can cancel it.
	 */
	private RefreshTask refreshTask;

	private MoreTask moreTask;

	protected PostsService postsService;
	
	protected FavoriteService favoriteService;
	
	/**
	 * Image URLs of the last refreshed list, handed to recycleBitmaps before the next refresh
	 * starts.
	 */
	private List<String> refreshimgUrls;

	/**
	 * Items per page, passed to each task's execute as its only parameter.
	 */
	protected int pageSize = 20;

	protected LayoutInflater inflater;

	/**
	 * Ad slots handed to the adapter; initSpecialViews reads top and bottom from string resources,
	 * and middle stays 0 in this class.
	 */
	protected int adTopPosition = 0;
	protected int adMiddlePosition = 0;
	protected int adBottomPosition = 0;
	
	protected PullToRefreshListView mPullToRefreshListView;
	
	protected Button backBtn;
	protected TextView titleText;
	protected String nickName;

	/**
	 * Items currently held as loaded; MoreTask copies it and appends the new page, so it must
	 * contain every page loaded so far.
	 */
	protected List<TopicModel> topicModelList = new ArrayList<TopicModel>();

	/**
	 * User whose topics or replies are fetched; the favorites request does not take it.
	 */
	protected long userId;
	public RelativeLayout tobBarBox;
	/**
	 * Selects the list: 1 user topics, 0 user replies, 2 favorites; any other value leaves the
	 * title unset and makes every fetch return null.
	 */
	private int userTopicType;

	@Override
	protected void initData() {
		super.initData();
		inflater = LayoutInflater.from(activity);
		postsService = new PostsServiceImpl(activity);
		favoriteService = new FavoriteServiceImpl(activity);
		refreshimgUrls = new ArrayList<String>();
		
		// Without arguments userTopicType and userId both stay 0, so the reply list of user 0 is
		// requested.
		if (args != null) {
			userTopicType = args.getInt("user_topic");
			userId = args.getLong("userId");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		// Needs mPullToRefreshListView to be set by the time super.onCreateView returns, or this
		// call throws NullPointerException.
		mPullToRefreshListView.onRefresh(true);
		return this.view;
	}

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout and the view ids below are looked up by resource name through mcResource.
		view = inflater.inflate(mcResource.getLayoutId("mc_forum_user_topic_fragment"), null);

		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(mcResource.getViewId("mc_forum_lv"));
		backBtn = (Button) view.findViewById(mcResource.getViewId("mc_forum_back_btn"));
		titleText = (TextView) view.findViewById(mcResource.getViewId("mc_forum_topic_list_title_btn"));
		tobBarBox = (RelativeLayout)view.findViewById(mcResource.getViewId("mc_forum_top_bar_box"));
		
		// Needs titleText from the lookups above, so it must run after them; it also reads
		// userTopicType set in initData.
		initSpecialViews();

		return view;
	}

	@Override
	protected void initWidgetActions() {

		// A top pull reloads from page 1.
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				onRefreshs();
			}
		});

		// A bottom pull loads the page after currentPage.
		mPullToRefreshListView.setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {
			public void onRefresh() {
				onLoadMore();
			}
		});

		mPullToRefreshListView.setScrollListener(onScrollListener);

		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.finish();
			}
		});

		// A tap on the title also reloads from page 1.
		titleText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onRefreshs();
			}
		});
	}

	/**
	 * Sets the title and the top and bottom ad positions for the list type; for any other type all
	 * three keep their current values, so the positions stay 0.
	 */
	protected void initSpecialViews() {
		if (userTopicType == 1) {
			titleText.setText(mcResource.getStringId("mc_forum_user_topic"));
			// The resource string must be a decimal integer, or Integer.parseInt throws
			// NumberFormatException.
			adTopPosition = Integer.parseInt(mcResource.getString("mc_forum_user_topic_list_top_position"));
			adBottomPosition = Integer.parseInt(mcResource.getString("mc_forum_user_topic_list_bottom_position"));
		} else if (userTopicType == 0) {
			titleText.setText(mcResource.getStringId("mc_forum_user_reply_posts"));
			adTopPosition = Integer.parseInt(mcResource.getString("mc_forum_user_reply_list_top_position"));
			adBottomPosition = Integer.parseInt(mcResource.getString("mc_forum_user_reply_list_bottom_position"));
		} else if (userTopicType == 2) {
			titleText.setText(mcResource.getStringId("mc_forum_my_favorite"));
			adTopPosition = Integer.parseInt(mcResource.getString("mc_forum_user_favorite_list_top_position"));
			adBottomPosition = Integer.parseInt(mcResource.getString("mc_forum_user_favorite_list_bottom_position"));
		}
	}

	/**
	 * Runs in a task's doInBackground and returns the service's page, or null for a type other
	 * than 0, 1 or 2; both tasks treat null as a failed load.
	 */
	protected List<TopicModel> getGenericTopicModelList(int page, int pageSize) {
		List<TopicModel> topicList = null;
		if (userTopicType == 1) {
			topicList = postsService.getUserTopicList(userId, page, pageSize);
		} else if (userTopicType == 0) {
			topicList = postsService.getUserReplyList(userId, page, pageSize);
		} else if (userTopicType == 2) {
			topicList = favoriteService.getUserFavoriteList(page, pageSize);
		}
		return topicList;
	}

	/**
	 * Cancels any unfinished refresh or load-more (taking back its page) so that only the newest
	 * result fills the list.
	 */
	public void onRefreshs() {
		if (refreshTask != null && refreshTask.getStatus() != AsyncTask.Status.FINISHED) {
			refreshTask.cancel(true);
		}
		if (moreTask != null && moreTask.getStatus() != AsyncTask.Status.FINISHED) {
			moreTask.cancel(true);
			// Takes back the increment from MoreTask.onPreExecute, because a cancelled task never
			// reaches onPostExecute to append its page.
			currentPage--;
		}
		refreshTask = new RefreshTask();
		// pageSize reaches doInBackground as params[0].
		refreshTask.execute(pageSize);
	}

	public void onLoadMore() {
		// A cancelled task skips onPostExecute, so only the newest load-more updates the list.
		if (moreTask != null && moreTask.getStatus() != AsyncTask.Status.FINISHED) {
			moreTask.cancel(true);
		}
		moreTask = new MoreTask();
		moreTask.execute(pageSize);
	}

	/**
	 * Fetches page 1 and, on success, replaces the whole list and resets currentPage to 1.
	 */
	private class RefreshTask extends AsyncTask<Integer, Void, List<TopicModel>> {

		@Override
		protected void onPreExecute() {
			// Frees the bitmaps recorded for the previous refresh before the new data loads.
			if (refreshimgUrls != null && !refreshimgUrls.isEmpty() && refreshimgUrls.size() > 0) {
				asyncTaskLoaderImage.recycleBitmaps(refreshimgUrls);
			}
		}

		protected List<TopicModel> doInBackground(Integer... params) {
			int pageSize = params[0];
			// A refresh always fetches page 1; currentPage follows only when it succeeds, so a failed
			// refresh leaves load-more on the pages still shown.
			return getGenericTopicModelList(1, pageSize);
		}

		protected void onPostExecute(List<TopicModel> result) {
			super.onPostExecute(result);
			// Ends the top spinner in every case before the result is checked.
			mPullToRefreshListView.onRefreshComplete();
			if (result != null) {
				// An empty page clears the adapter and marks the bottom as having no more pages.
				if (result.isEmpty()) {
					topicListAdapter.setTopicList(result);
					topicListAdapter.notifyDataSetInvalidated();
					topicListAdapter.notifyDataSetChanged();
					mPullToRefreshListView.onBottomRefreshComplete(PullToRefreshBase.BOTTOM_NO_MORE);
				} else if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
					Toast.makeText(activity,
							MCForumErrorUtil.convertErrorCode(activity, result.get(0).getErrorCode()),
							Toast.LENGTH_SHORT).show();
					mPullToRefreshListView.onBottomRefreshComplete(PullToRefreshBase.BOTTOM_MORE);
				} else {
					refreshimgUrls = getRefreshImgUrl(result);
					// Ads tagged "tag" are recycled before the adapter gets new data, as in
					// load-more and onDestroy.
					AdManager.getInstance().recyclAdByTag("tag");
					topicListAdapter.setTopicList(result);
					topicListAdapter.notifyDataSetInvalidated();
					topicListAdapter.notifyDataSetChanged();
					// hasNext of 1 on the first item lets the bottom offer another page; any other
					// value ends paging.
					if (result.get(0).getHasNext() == 1) {
						mPullToRefreshListView.onBottomRefreshComplete(PullToRefreshBase.BOTTOM_MORE);
					} else {
						mPullToRefreshListView.onBottomRefreshComplete(PullToRefreshBase.BOTTOM_NO_MORE);
					}
					topicModelList = result;
					currentPage = 1;
				}
			} else {
				// A null result keeps the old list and still offers the next page.
				mPullToRefreshListView.onBottomRefreshComplete(PullToRefreshBase.BOTTOM_MORE);
			}
		}
	}

	/**
	 * Fetches the page after currentPage and appends it to topicModelList.
	 */
	private class MoreTask extends AsyncTask<Integer, Void, List<TopicModel>> {

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the fetch, so doInBackground reads the new value; after
			// a refresh, currentPage goes from 1 to 2 and page 2 is requested.
			currentPage++;
		}

		protected List<TopicModel> doInBackground(Integer... params) {
			int pageSize = params[0];
			return getGenericTopicModelList(currentPage, pageSize);
		}

		protected void onPostExecute(List<TopicModel> result) {
			super.onPostExecute(result);
			mPullToRefreshListView.onRefreshComplete();
			if (result != null) {
				// An empty page ends paging and keeps currentPage advanced.
				if (result.isEmpty()) {
					mPullToRefreshListView.onBottomRefreshComplete(PullToRefreshBase.BOTTOM_NO_MORE);
				} else if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
					// Rolls back so the failed page is requested again on the next bottom pull.
					currentPage--;
					Toast.makeText(activity,
							MCForumErrorUtil.convertErrorCode(activity, result.get(0).getErrorCode()),
							Toast.LENGTH_SHORT).show();
					mPullToRefreshListView.onBottomRefreshComplete(PullToRefreshBase.BOTTOM_MORE);
				} else {
					// Old items first, then the new page: 20 shown plus 20 fetched gives a list of
					// 40.
					List<TopicModel> list = new ArrayList<TopicModel>();
					list.addAll(topicModelList);
					list.addAll(result);
					AdManager.getInstance().recyclAdByTag("tag");
					topicListAdapter.setTopicList(result);
					topicListAdapter.setTopicList(list);
					topicListAdapter.notifyDataSetInvalidated();
					topicListAdapter.notifyDataSetChanged();
					if (result.get(0).getHasNext() == 1) {
						mPullToRefreshListView.onBottomRefreshComplete(PullToRefreshBase.BOTTOM_MORE);
					} else {
						mPullToRefreshListView.onBottomRefreshComplete(PullToRefreshBase.BOTTOM_NO_MORE);
					}
					// Updated only on success, so the next load-more appends to all pages loaded
					// so far.
					topicModelList = list;
				}
			} else {
				// A null result rolls back the page and offers the same page again, as refresh does.
				currentPage--;
				mPullToRefreshListView.onBottomRefreshComplete(PullToRefreshBase.BOTTOM_MORE);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// cancel(true) may interrupt a running fetch, and a cancelled task skips onPostExecute, so
		// no view update arrives after destroy.
		if (refreshTask != null) {
			refreshTask.cancel(true);
		}
		if (moreTask != null) {
			moreTask.cancel(true);
		}
		AdManager.getInstance().recyclAdByTag("tag");
	}

	private List<String> getRefreshImgUrl(List<TopicModel> topicModelList) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < topicModelList.size(); i++) {
			TopicModel model = topicModelList.get(i);
			isExist(model, topicModelList);
		}
		return list;
	}

	/**
	 * True when some item in result has the same non-empty picPath as model; an empty path on
	 * either side never matches.
	 */
	private boolean isExist(TopicModel model, List<TopicModel> result) {
		boolean found = false;
		for (int i = 0, j = result.size(); i < j; i++) {
			TopicModel item = result.get(i);
			if (!StringUtil.isEmpty(model.getPicPath()) && !StringUtil.isEmpty(item.getPicPath())) {
				if (model.getPicPath().equals(item.getPicPath())) {
					found = true;
					break;
				}
			}
		}
		return found;
	}

	/**
	 * Builds 100x100 thumbnail URLs for indexes start to end - 1 of topicModelList by joining
	 * baseUrl and picPath; items without picPath are skipped, and an end past the list size throws
	 * IndexOutOfBoundsException.
	 */
	protected List<String> getImageURL(int start, int end) {
		List<String> imgUrls = new ArrayList<String>();
		for (int k = start; k < end; k++) {
			TopicModel model = topicModelList.get(k);
			if (!StringUtil.isEmpty(model.getPicPath())) {
				imgUrls.add(
						AsyncTaskLoaderImage.formatUrl(model.getBaseUrl() + model.getPicPath(),
								"100x100"));
			}
		}

		return imgUrls;
	}

	protected List<String> getAllImageURL() {
		// Covers every item in topicModelList, from 0 up to its size.
		return getImageURL(0, topicModelList.size());
	}

}
