/*
 * Shows the board list as groups of BoardItemModel rows in a pull-to-refresh list, with a search
 * header and an ad position read from resources and passed to the adapter. Every load goes through
 * onRefreshs, which cancels the previous GetBoardListTask and starts a new one with
 * !isNeedNetUpdate. The first load therefore reads local data first, while a pull-down forces the
 * network. Each background path clears the flag, and a successful result replaces the adapter's
 * list.
 */
package com.brasanix.base.board.activity.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brasanix.base.activity.constant.MCConstant;
import com.brasanix.base.activity.fragment.BaseFragment;
import com.brasanix.base.activity.utils.MCForumErrorUtil;
import com.brasanix.base.activity.view.MCHeaderSearchView;
import com.brasanix.base.activity.widget.pulltorefresh.PullToRefreshListView;
import com.brasanix.base.board.activity.fragment.adapter.BoardList2FragmentAdapter;
import com.brasanix.forum.android.model.BoardItemModel;
import com.brasanix.forum.android.service.BoardService;
import com.brasanix.forum.android.service.impl.BoardServiceImpl;
import com.brasanix.forum.android.util.MCPhoneUtil;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class BoardList2Fragment extends BaseFragment implements MCConstant{
	
	private PullToRefreshListView pullToRefreshListView;
	private BoardService boardService;
	private GetBoardListTask getBoardListTask;
	private List<List<BoardItemModel>> list;
	private BoardList2FragmentAdapter adapter;
	protected int adPosition;
	private View headerSearchView;
	/**
	 * Set to true only by the pull-down listener, and cleared by every background load.
	 */
	private boolean isNeedNetUpdate = false;

	@Override
	protected void initData() {
		super.initData();
		boardService = new BoardServiceImpl(activity);
		list = new ArrayList<List<BoardItemModel>>();
		// Integer.parseInt throws NumberFormatException if this resource string is not a whole
		// number.
		adPosition = Integer.parseInt(mcResource
		        .getString("mc_forum_board_list_postion"));
	}

	@Override
	protected View initViews(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {

		view = layoutInflater.inflate(mcResource
		        .getLayoutId("mc_forum_board_list2_fragment"), null);
		view.setBackgroundResource(mcResource
		        .getDrawableId("mc_forum_bg3"));
		pullToRefreshListView = (PullToRefreshListView) view
                .findViewById(mcResource.getViewId("mc_forum_lv"));
		initSearchView();
		// The adapter starts with the empty list, which is replaced through setList after each
		// successful load.
		adapter = new BoardList2FragmentAdapter(activity,asyncTaskLoaderImage,mHandler, list,layoutInflater, moduleModel, adPosition);
		pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView.removeFooterLayout();
		return view;
	}
	
	private void initSearchView() {
		MCHeaderSearchView mcHeaderSearchView = new MCHeaderSearchView(activity);
		headerSearchView = mcHeaderSearchView.getHeaderSearchView();
		// Converts a top padding of 5 dp into pixels.
		headerSearchView.setPadding(0, MCPhoneUtil.getRawSize(activity, TypedValue.COMPLEX_UNIT_DIP, 5.0F), 0, 0);
		// Passing false as isSelectable keeps the header from acting as a selectable list item.
		pullToRefreshListView.addHeaderView(headerSearchView, null, false);
	}

	@Override
	protected void initWidgetActions() {

		pullToRefreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull-down sets this flag, which onRefreshs hands to the task as false, so the
				// task takes the network path even if an older task clears the flag meanwhile.
				isNeedNetUpdate = true;
				onRefreshs();
			}
		});
		// Triggers the first load as soon as the listeners are attached, without the listener, so
		// that it reads the cache first.
		pullToRefreshListView.onRefreshWithOutListener();
		onRefreshs();
	}

	/**
	 * A task cancelled with AsyncTask.cancel skips onPostExecute. Its background step may still
	 * write the shared list and flag fields.
	 */
	private void onRefreshs() {
		if (getBoardListTask != null)
			getBoardListTask.cancel(true);
		getBoardListTask = new GetBoardListTask();
		// For example, the flag starts false, so true is passed and local data is read first.
		// After a pull-down the flag is true, so false is passed and the network is used.
		getBoardListTask.execute(!isNeedNetUpdate);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (getBoardListTask != null) {
			getBoardListTask.cancel(true);
		}
	}

	private class GetBoardListTask extends
			AsyncTask<Boolean, Void, List<List<BoardItemModel>>> {

		@Override
		protected List<List<BoardItemModel>> doInBackground(Boolean... params) {

			Boolean isLocal = params[0];
			// The argument and the current flag are both checked, so a pull-down that happens
			// before this line sends this task to the network.
			if (isLocal && !isNeedNetUpdate) {
				list = boardService.getBoardList2ByLocal();
				isNeedNetUpdate = false;
				if (list == null) {
					list = boardService.getBoardList2ByNet();
					isNeedNetUpdate = false;
				}
			} else {
				list = boardService.getBoardList2ByNet();
				isNeedNetUpdate = false;
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<List<BoardItemModel>> result) {
			pullToRefreshListView.onRefreshComplete(true);
			headerSearchView.setVisibility(View.VISIBLE);
			if(result != null){
				// An error code on the first item of the first group marks the whole result as
				// failed, and the current list is kept.
				if(result.get(0) != null && result.get(0).get(0) != null && !StringUtil.isEmpty(result.get(0).get(0).getErrorCode())){
					Toast.makeText(activity, MCForumErrorUtil.convertErrorCode(activity, result.get(0).get(0).getErrorCode()), Toast.LENGTH_SHORT).show();
				}else{
					list = result;
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
			}else{
				// A null result keeps the current list and only shows the "no board" message.
				Toast.makeText(activity, getString(mcResource.getStringId("mc_forum_no_board")), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
