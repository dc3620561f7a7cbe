/*
 * Shows the forum's board categories in an expandable list, with a search header on top and a
 * footer that holds a refresh box and the last update time. Every load runs through
 * ObtainForumInfoTask. The first load, started when the views are built, reads the stored forum
 * info and goes to the network only if none is found. Pull-down, a footer click and a resume after
 * the classification flag is set all go straight to the network. On success each category gets an
 * empty ad category placed before it, and every group is expanded. The shared isNeedNetUpdate
 * flag, set in the background step and read in onPostExecute, decides whether a local hit is
 * followed by UpdateForumInfoTask.
 */
package com.brasanix.base.board.activity.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.ad.android.ui.widget.manager.AdManager;
import com.brasanix.base.activity.constant.MCConstant;
import com.brasanix.base.activity.fragment.BasePullDownListFragment;
import com.brasanix.base.activity.utils.MCForumErrorUtil;
import com.brasanix.base.activity.utils.MCStringBundleUtil;
import com.brasanix.base.activity.view.MCHeaderSearchView;
import com.brasanix.base.board.activity.fragment.adapter.BoardList1FragmentAdapter;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.BoardCategoryModel;
import com.brasanix.forum.android.model.ForumModel;
import com.brasanix.forum.android.service.BoardService;
import com.brasanix.forum.android.service.impl.BoardServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class BoardList1Fragment extends BasePullDownListFragment implements MCConstant{
	
	private BoardService boardService;
	private ForumModel forumModel;
	private BoardList1FragmentAdapter boardListFragmentAdapter;
	private View headerSearchView;
	private ExpandableListView boardListView;
	private ObtainForumInfoTask obtainForumInfoTask;
	private View statusView;
	private LinearLayout refreshView;
	private TextView refreshText;
	private TextView lastUpdateText;
	/**
	 * Written by doInBackground and read by onPostExecute of the same task: it is true after a
	 * local hit and false after any network fetch.
	 */
	private boolean isNeedNetUpdate = true;

	@Override
	protected void initData() {
		// initViews passes forumModel's category list to the adapter, so it starts as an empty
		// list rather than null.
		super.initData();
		boardService = new BoardServiceImpl(activity);
		forumModel = new ForumModel();
		forumModel.setBoardCategoryList(new ArrayList<BoardCategoryModel>());
	}

	@Override
	protected View initViews(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {

		view = layoutInflater.inflate(mcResource.getLayoutId("mc_forum_board_list1_fragment"), null);
		initListView(view);
		boardListView = (ExpandableListView) mListView;
		// The footer must be inflated before initRefreshView runs, because that method looks up
		// its refresh box and texts inside statusView.
		initStatusView();
		initRefreshView();
		boardListView.addFooterView(statusView);
		MCHeaderSearchView mcHeaderSearchView = new MCHeaderSearchView(activity);
		headerSearchView = mcHeaderSearchView.getHeaderSearchView();
		boardListView.addHeaderView(headerSearchView);
		boardListFragmentAdapter = new BoardList1FragmentAdapter(activity, forumModel.getBoardCategoryList(), layoutInflater,
		        moduleModel);

		boardListView.setAdapter(boardListFragmentAdapter);
		// Only this first-load task is tracked in a field, so only it is cancelled here and in
		// onDestroy. Tasks started by onRefresh, the footer or onResume are not stored.
		if(obtainForumInfoTask != null){
			obtainForumInfoTask.cancel(true);
		}
		obtainForumInfoTask = new ObtainForumInfoTask();
		obtainForumInfoTask.execute(true);
		return view;
	}
	

	private void initStatusView(){
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		statusView = inflater.inflate(mcResource.getLayoutId("mc_forum_board_foot_item"), null);
	}
	
	private void initRefreshView() {
		refreshView = (LinearLayout) statusView.findViewById(mcResource
				.getViewId("mc_forum_refresh_box"));
		refreshText = (TextView) statusView.findViewById(mcResource
				.getViewId("mc_forum_refresh_text"));
		lastUpdateText = (TextView) statusView.findViewById(mcResource
				.getViewId("mc_forum_last_update_text"));
	}

	@Override
	protected void initWidgetActions() {

		// Groups are always kept expanded
		boardListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes the click, so the default toggle never runs and a tap
				// can only expand a group.
				if (!parent.isGroupExpanded(groupPosition)) {
					parent.expandGroup(groupPosition);
				}
				return true;
			}
		});
		boardListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

			@Override
			public void onGroupCollapse(int groupPosition) {
				// Any collapse that comes from elsewhere is undone at once.
				if (!boardListView.isGroupExpanded(groupPosition)) {
					boardListView.expandGroup(groupPosition);
				}
			}
		});
		 
	}
	@Override
	public void onRefresh() {
		// A pull-down passes false, so it skips the stored data and fetches from the network.
		new ObtainForumInfoTask().execute(false);
	}

	// Puts an empty ad category before each board category
	private List<BoardCategoryModel> getData(List<BoardCategoryModel> boardCategoryList) {

		// For example, categories [A, B] become [ad, A, ad, B]. The group count doubles and every
		// real category moves to an odd position, while empty input gives an empty list.
		List<BoardCategoryModel> boardList = new ArrayList<BoardCategoryModel>();
		for (int i = 0; i < boardCategoryList.size(); i++) {
			BoardCategoryModel model = new BoardCategoryModel();
			model.setBoardList(new ArrayList<>());
			model.setAd(true);
			boardList.add(model);
			boardList.add(boardCategoryList.get(i));
		}
		return boardList;
	}
	
	/**
	 * Called only after a load without an error code.
	 */
	private void updateStatusText() {
		statusView.setVisibility(View.VISIBLE);
	}

	/**
	 * Runs at the end of every load, whether it succeeded or failed. It re-arms the click,
	 * restores the refresh text and shows the time stored under this class's name in
	 * SharedPreferencesDB, which undoes the loading state a footer click sets.
	 */
	private void updateRefreshView() {
		refreshView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// 加载状态
				refreshText.setText(mcResource.getStringId("mc_forum_loading"));
				lastUpdateText.setVisibility(View.INVISIBLE);
				new ObtainForumInfoTask().execute(false);
			}
		});
		// 显示上次刷新时间
		refreshText.setText(mcResource.getStringId("mc_forum_refresh"));
		long lastUpdateTimeDate = SharedPreferencesDB.getInstance(activity)
				.getListLastUpdateDate(getClass().getName());

		String time = MCStringBundleUtil.resolveString(
				mcResource.getStringId("mc_forum_last_update"),
				MCStringBundleUtil.timeToString(activity, lastUpdateTimeDate),
				activity);
		lastUpdateText.setText(time);
		lastUpdateText.setVisibility(View.VISIBLE);
	}
	
	/**
	 * This also expands the inserted ad groups, and it must run after the adapter gets the new
	 * list because the group count changes.
	 */
	private void expandAllView(){
		int groupCount = boardListFragmentAdapter.getGroupCount();
		for(int i = 0; i < groupCount; i++){
			boardListView.expandGroup(i);
		}
	}

	/**
	 * The result is ignored, and the task is never cancelled.
	 */
	private class UpdateForumInfoTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			 boardService.updateForumInfo();
			return null;
		}
		
	}
	
	private class ObtainForumInfoTask extends AsyncTask<Boolean, Void, ForumModel> {

		@Override
		protected void onPreExecute() {
			onHeadLoading();
			// Scrolls back to the top, where the search header sits, before loading.
			boardListView.setSelection(0);
		}

		@Override
		protected ForumModel doInBackground(Boolean... params) {
			// true means local first. If stored data is found, the flag becomes true and
			// onPostExecute starts UpdateForumInfoTask. If the stored data is null, the network
			// result is used and the flag becomes false.
			Boolean isLocal = params[0];
			// This local variable shadows the field, which is replaced only on the UI thread once
			// the result has no error code.
			ForumModel forumModel;
			if (isLocal) {
				forumModel = boardService.getForumInfo();
				isNeedNetUpdate = true;
				if (forumModel == null) {
					forumModel = boardService.getForumInfoByNet();
					isNeedNetUpdate = false;
				}
			} else {
				forumModel = boardService.getForumInfoByNet();
				isNeedNetUpdate = false;
			}
			return forumModel;
		}
		@Override
		protected void onPostExecute(ForumModel result) {
			// The loading state ends before the result is checked, so it ends on every outcome.
			endUpdate();
			headerSearchView.setVisibility(View.VISIBLE);
			if (result != null) {
				// A non-empty error code marks a failed result. The message is shown and the
				// previous list stays.
				if (!StringUtil.isEmpty(result.getErrorCode())) {
					Toast.makeText(
							activity,
							MCForumErrorUtil.convertErrorCode(activity,
									result.getErrorCode()), Toast.LENGTH_SHORT)
							.show();
				} else {
					forumModel = result;
					updateStatusText();
					List<BoardCategoryModel> list = result.getBoardCategoryList();
					// With a null or empty category list, forumModel is still replaced but the
					// adapter keeps its old groups.
					if (list != null && list.size() > 0) {
						// Ads tagged "tag" are released before the list is rebuilt with new ad
						// slots. onDestroy does the same.
						AdManager.getInstance().recyclAdByTag("tag");
						boardListFragmentAdapter.setBoardCategoryList(getData(list));
						boardListFragmentAdapter.notifyDataSetInvalidated();
						boardListFragmentAdapter.notifyDataSetChanged();
						expandAllView();
					}
				}
			} else {
				Toast.makeText(
						activity,
						getString(mcResource.getStringId("mc_forum_no_board")),
						Toast.LENGTH_SHORT).show();
			}
			// Read after the result is handled, so a local hit triggers the update call even when
			// its result carried an error.
			if(isNeedNetUpdate){
				new UpdateForumInfoTask().execute();
			}
			updateRefreshView();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// When the shared cache flag is set, the list is reloaded from the network, the adapter is
		// re-attached and the flag is cleared, so this happens once each time the flag is set.
		if(application.getForumCacheData().isSelectClasssificetion()){
			new ObtainForumInfoTask().execute(false);
			boardListView.setAdapter(boardListFragmentAdapter);
			application.getForumCacheData().setSelectClasssificetion(false);
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(obtainForumInfoTask != null){
			obtainForumInfoTask.cancel(true);
		}
		AdManager.getInstance().recyclAdByTag("tag");
	}

}
