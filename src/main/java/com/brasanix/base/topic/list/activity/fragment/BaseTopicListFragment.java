/*
 * Loads a board's topics one page at a time from the posts service and shows them in a
 * pull-to-refresh list with a footer pager bar. initData reads the ad positions and board
 * arguments, initViews builds the list and adds a search header for the "all topics" type, and
 * initWidgetActions starts the first load. Loads begin in goToPage, which runs an
 * ObtainTopicInfoTask. That task picks the service call by topicType off the UI thread, then
 * updates the pager, the subclass-supplied adapter and the shared topicList on it. onDestroy
 * cancels a task that is still running.
 */
package com.brasanix.base.topic.list.activity.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Toast;

import com.brasanix.ad.android.ui.widget.manager.AdManager;
import com.brasanix.base.activity.constant.MCConstant;
import com.brasanix.base.activity.delegate.GoToPageDelegate;
import com.brasanix.base.activity.delegate.RefreshContentDelegate;
import com.brasanix.base.activity.delegate.TopicListActivityDelegate;
import com.brasanix.base.activity.fragment.BaseFragment;
import com.brasanix.base.activity.utils.MCForumErrorUtil;
import com.brasanix.base.activity.view.MCFooterPagerBar;
import com.brasanix.base.activity.view.MCHeaderSearchView;
import com.brasanix.base.activity.widget.pulltorefresh.PullToRefreshListView;
import com.brasanix.base.topic.list.activity.fragment.adapter.BaseTopicListFragmentAdapter;
import com.brasanix.forum.android.constant.PostsApiConstant;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.MCPhoneUtil;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTopicListFragment extends BaseFragment implements
		GoToPageDelegate, MCConstant, PostsApiConstant {

	/**
	 * Stays 0 when no arguments are given, and is passed unchanged to every service call.
	 */
	private long boardId = 0;

	protected PostsService postsService;

	private ObtainTopicInfoTask obtainTopicInfoTask;

	/**
	 * Never assigned here, so a subclass must set it before a load finishes; both doInBackground
	 * (all-topics case) and onPostExecute dereference it.
	 */
	protected BaseTopicListFragmentAdapter adapter;

	private MCFooterPagerBar pagerBar;

	protected PullToRefreshListView listView;

	private TopicListActivityDelegate topicListActivityDelegate;

	private Animation mAnimationDown;
	private Animation mAnimationUp;

	private Animation animationDown;
	private Animation animationUp;

	/**
	 * Holds the first topic when it carries classification data, otherwise null, and is forwarded
	 * to the host activity after each load that returns topics.
	 */
	private TopicModel classifyTopicModel;

	private View headerSearchView;

	protected String boardName = "";
	/**
	 * Sent as the page size to the service and used with the total count to update the pager.
	 */
	protected int pageSize = 20;

	protected int adTopPosition = 0;
	protected int adMiddlePosition = 0;
	protected int adBottomPosition = 0;

	/**
	 * Starts empty and is replaced only after a load returns a non-zero total with no error code.
	 */
	protected List<TopicModel> topicList;

	/**
	 * Selects the service call in doInBackground; a value matching no case leaves the result null,
	 * which shows the "no topic" toast.
	 */
	private int topicType = 0;

	protected boolean isAll = false;

	/**
	 * Reloads the page the pager is currently on, not page 1.
	 */
	private RefreshContentDelegate refreshContentDelegate = new RefreshContentDelegate() {

		@Override
		public void refreshContent() {
			pagerBar.goToPage(pagerBar.getCurrentPage());
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The host activity must implement TopicListActivityDelegate; otherwise attaching fails
		// with a ClassCastException whose message includes the activity.
		try {
			topicListActivityDelegate = (TopicListActivityDelegate) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ "must implement OnArticleSelectedListener");
		}
	}

	protected void initData() {
		super.initData();
		topicList = new ArrayList<TopicModel>();
		initAnimationAction();
		initBoardAnimationAction();
		postsService = new PostsServiceImpl(activity);
		// A zero ad position means no subclass set one before initData, so the value falls back to
		// the string resource. The resource must parse as an integer, or Integer.parseInt throws
		// NumberFormatException.
		if (adTopPosition == 0) {
			adTopPosition = Integer.parseInt(mcResource
					.getString("mc_forum_topic_list_top_position"));
		}
		if (adMiddlePosition == 0) {
			adMiddlePosition = Integer.parseInt(mcResource
					.getString("mc_forum_topic_list_middle_position"));
		}
		if (adBottomPosition == 0) {
			adBottomPosition = Integer.parseInt(mcResource
					.getString("mc_forum_topic_list_bottom_position"));
		}
		
		// Without arguments the board id, name and type keep their defaults; a missing "boardName"
		// key can leave boardName null.
		if (args != null) {
			boardId = args.getLong("boardId", 0);
			boardName = args.getString("boardName");
			topicType = args.getInt("topicType", 0);
		}
	}

	protected View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(
				mcResource.getLayoutId("mc_forum_topic_list_fragment"), null);

		pagerBar = new MCFooterPagerBar(activity, this);
		listView = (PullToRefreshListView) view.findViewById(mcResource
				.getViewId("mc_forum_lv"));

		if (topicType == ALL_TOPIC_LIST) {
			isAll = true;
		}

		// Records in the shared forum cache whether this list shows all topics.
		application.getForumCacheData().setAll(isAll); // 给全部话题加搜索

		if (isAll) {

			MCHeaderSearchView mcHeaderSearchView = new MCHeaderSearchView(
					activity);
			mcHeaderSearchView.setBoardId(boardId);
			mcHeaderSearchView.setBoardName(boardName);

			headerSearchView = mcHeaderSearchView.getHeaderSearchView();
			// Top and bottom padding of 5 and 2 dip are converted to pixels for the current
			// screen.
			headerSearchView.setPadding(0,
					MCPhoneUtil.getRawSize(activity, TypedValue.COMPLEX_UNIT_DIP, 5f), 0,
					MCPhoneUtil.getRawSize(activity, TypedValue.COMPLEX_UNIT_DIP, 2f));

			// The false flag makes the search header non-selectable as a list item.
			listView.addHeaderView(headerSearchView, null, false);
		}

		// The pager stays hidden until a load reports more than zero topics.
		pagerBar.getView().setVisibility(View.GONE);
		listView.addFooterView(pagerBar.getView());

		return view;
	}

	protected void initWidgetActions() {

		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				pagerBar.goToPage(pagerBar.getCurrentPage());

			}
		});
		// The first load runs once the views and the subclass's adapter exist, since the load
		// touches the adapter. The refresh delegate and pull-to-refresh both reload the current
		// page rather than page 1.
		pagerBar.goToPage(1);

	}

	private void initAnimationAction() {
		// Rotates a view half a turn counter-clockwise around its centre in 250 ms; fillAfter
		// keeps the final angle once the animation ends.
		mAnimationDown = new RotateAnimation(0, -180,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mAnimationDown.setInterpolator(new LinearInterpolator());
		mAnimationDown.setDuration(250);
		mAnimationDown.setFillAfter(true);

		mAnimationUp = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mAnimationUp.setInterpolator(new LinearInterpolator());
		mAnimationUp.setDuration(250);
		mAnimationUp.setFillAfter(true);
	}

	private void initBoardAnimationAction() {
		// Quarter-turn version of the same rotation, 0 to 90 degrees and back.
		animationDown = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animationDown.setInterpolator(new LinearInterpolator());
		animationDown.setDuration(250);
		animationDown.setFillAfter(true);

		animationUp = new RotateAnimation(90, 0, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animationUp.setInterpolator(new LinearInterpolator());
		animationUp.setDuration(250);
		animationUp.setFillAfter(true);
	}

	/** 获取主题模型 */
	public void getClassifyTopicModel(List<TopicModel> topicModelList) {
		// Precondition: the list is non-empty, since get(0) throws on an empty list; onPostExecute
		// calls this only after checking that.
		if (topicModelList.get(0).getClassficationTopModelList().isEmpty()
				&& topicModelList.get(0).getClassficationTypeModleList()
						.isEmpty()) {
			classifyTopicModel = null;
		} else {
			classifyTopicModel = topicModelList.get(0);
		}
		topicListActivityDelegate.setClassifyTopicModel(classifyTopicModel);
	}

	/**
	 * 获取主题列表
	 */
	@Override
	public void goToPage(int page) {
		// Puts the list into its refreshing state before the task starts; onPostExecute ends it.
		listView.onRefreshWithOutListener();
		// Each call creates a new task and overwrites the field, so onDestroy can cancel only the
		// most recent one.
		obtainTopicInfoTask = new ObtainTopicInfoTask();
		// The page is boxed to Integer and the board id to Long, matching the casts in
		// doInBackground.
		obtainTopicInfoTask.execute(boardId, page);
	}

	public void onDestroy() {
		super.onDestroy();
		// A task that has finished needs no cancel; true interrupts a background call that is
		// still in progress.
		if (obtainTopicInfoTask != null
				&& obtainTopicInfoTask.getStatus() != AsyncTask.Status.FINISHED) {
			obtainTopicInfoTask.cancel(true);
		}
		AdManager.getInstance().recyclAdByTag("tag");
	}

	private class ObtainTopicInfoTask extends
			AsyncTask<Object, Void, List<TopicModel>> {

		private List<TopicModel> tempList;

		@Override
		protected void onPreExecute() {
			// A previous load with one page or fewer removed the pager footer, so it is added back
			// before this load.
			if (listView.getFooterViewsCount() == 0) {
				listView.addFooterView(pagerBar.getView());
			}
			pagerBar.getView().setVisibility(View.GONE);
		}

		@Override
		protected List<TopicModel> doInBackground(Object... params) {
			long boardId = (Long) params[0];
			int page = (Integer) params[1];

			List<TopicModel> topicList = null;

			// There is no default case, so the result stays null for an unknown type.
			switch (topicType) {
			case ALL_TOPIC_LIST:
				topicList = postsService.getBoardTopicList(boardId, page,
						pageSize);
				adapter.setAll(true);
				break;

			case NEW_TOPIC_LIST:
				topicList = postsService.getPostTimeTopicList(boardId, page,
						pageSize, false);
				break;

			case ENNESCE_TOPIC_LIST:
				topicList = postsService.getBoardTopicList(boardId, page,
						pageSize, "essence");
				break;

			case TOP_TOPIC_LIST:
				topicList = postsService.getBoardTopicList(boardId, page,
						pageSize, "top");
				break;
			}

			return topicList;
		}

		@Override
		protected void onPostExecute(List<TopicModel> topicModelList) {

			// Ends the refreshing state set in goToPage, whatever the outcome.
			listView.onRefreshComplete();
			if (topicModelList != null) {
				boolean isNotEmpty = !topicModelList.isEmpty();
				// Success is read from the first element only; for example, a non-empty list whose
				// first item has rs 0 gets the "no topic" toast and leaves the adapter unchanged.
				boolean isSuccess = isNotEmpty
						&& topicModelList.get(0).getRs() == 1;

				if (isNotEmpty && isSuccess) {
					// A non-empty error code is shown as a converted message; tempList is cleared
					// but the adapter keeps showing the previous page.
					if (!StringUtil.isEmpty(topicModelList.get(0)
							.getErrorCode())) {
						Toast.makeText(
								activity,
								MCForumErrorUtil
										.convertErrorCode(
												activity,
												topicModelList.get(0)
														.getErrorCode()),
								Toast.LENGTH_SHORT).show();
						tempList = new ArrayList<TopicModel>();
					} else {
						// A total of zero shows the "no topic" toast, but the classification is
						// still forwarded and the pager stays hidden.
						if (topicModelList.get(0).getTotalNum() == 0) {
							Toast.makeText(
									activity,
									getString(mcResource
											.getStringId("mc_forum_no_topic_receive")),
									Toast.LENGTH_SHORT).show();
							getClassifyTopicModel(topicModelList);
						} else {
							getClassifyTopicModel(topicModelList);

							pagerBar.getView().setVisibility(View.VISIBLE);
							listView.setVisibility(View.VISIBLE);
							pagerBar.updatePagerInfo(topicModelList.get(0)
									.getTotalNum(), pageSize);
							// When everything fits on one page, the footer is removed so no pager
							// is shown; onPreExecute re-adds it on the next load.
							if (pagerBar.getTotalPage() <= 1 && listView.getFooterViewsCount() > 0) {
								listView.removeFooterView(pagerBar.getView());
							}

							// Ads tagged "tag" are recycled before the list is rebound, the same
							// tag onDestroy releases.
							AdManager.getInstance().recyclAdByTag("tag");

							tempList = topicModelList;

							// The adapter is re-attached on every successful load, and both
							// invalidate and change notifications are sent so the list redraws
							// from the new data.
							listView.setAdapter(adapter);
							adapter.setTopicList(tempList);
							adapter.notifyDataSetInvalidated();
							adapter.notifyDataSetChanged();

							topicList = tempList;
						}
					}
				} else {
					Toast.makeText(
							activity,
							getString(mcResource
									.getStringId("mc_forum_no_topic_receive")),
							Toast.LENGTH_SHORT).show();
					tempList = new ArrayList<TopicModel>();
				}
			} else {
				// A null result, from a failed call or an unmatched topicType, only shows the
				// toast.
				Toast.makeText(
						activity,
						getString(mcResource
								.getStringId("mc_forum_no_topic_receive")),
						Toast.LENGTH_SHORT).show();
			}

		}

	}

}
