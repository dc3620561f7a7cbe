/*
 * Shows the child boards of one board as grouped rows (a list of lists of board items) in a
 * pull-to-refresh list with no footer. Each refresh starts a BoardChildTask that fetches the
 * groups for boardId in the background. When it finishes, it ends the refresh and then shows an
 * error toast, shows a "no board" toast, or passes the groups to the adapter. The adapter also
 * receives the fragment's handler and image loader for drawing the rows.
 */
package com.brasanix.base.board.activity.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brasanix.base.activity.utils.MCForumErrorUtil;
import com.brasanix.base.board.activity.fragment.adapter.BoardChildList2FragmentAdapter;
import com.brasanix.forum.android.model.BoardItemModel;
import com.brasanix.forum.android.service.impl.BoardServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class BoardChildList2Fragment extends BaseBoardChildListFragment {
	private BoardChildList2FragmentAdapter adapter;

	/**
	 * Groups of board items, one inner list per group. It starts empty and is replaced on each
	 * successful load.
	 */
	private List<List<BoardItemModel>> list;

	private BoardChildTask boardChildTask;

	@Override
	protected void initData() {
		super.initData();
		// Has to exist before initViews builds the adapter, so the adapter starts with an empty,
		// non-null list.
		list = new ArrayList<List<BoardItemModel>>();
	}

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = super.initViews(inflater, container, savedInstanceState);
		view.setBackgroundResource(mcResource.getDrawableId("mc_forum_bg3"));
		adapter = new BoardChildList2FragmentAdapter(activity, mHandler,
				asyncTaskLoaderImage, list);
		pullToRefreshListView.setAdapter(adapter);
		adapter.setBoardId(boardId);
		pullToRefreshListView.removeFooterLayout();
		return view;
	}

	@Override
	public void onRefreshs() {
		// Each refresh starts a new task, and only the latest one is kept for cancelling in
		// onDestroy.
		boardChildTask = new BoardChildTask();
		boardChildTask.execute();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(boardChildTask != null){
			boardChildTask.cancel(true);
		}
	}

	class BoardChildTask extends
			AsyncTask<Void, Void, List<List<BoardItemModel>>> {

		@Override
		protected List<List<BoardItemModel>> doInBackground(Void... params) {
			return new BoardServiceImpl(activity).getBoardChildList2(boardId);
		}

		@Override
		protected void onPostExecute(List<List<BoardItemModel>> result) {
			pullToRefreshListView.onRefreshComplete(true);
			if (result != null && !result.isEmpty()) {
				// An error is the errorCode of the first item in the first group. The null and
				// empty checks stop an empty group from throwing. For example, [[item with
				// errorCode set]] shows a toast, while [[]] is treated as data.
				if (result.get(0) != null
						&& !result.get(0).isEmpty()
						&& result.get(0).get(0) != null
						&& !StringUtil.isEmpty(result.get(0).get(0)
								.getErrorCode())) {
					Toast.makeText(
							activity,
							MCForumErrorUtil.convertErrorCode(
									activity, result.get(0).get(0)
											.getErrorCode()),
							Toast.LENGTH_SHORT).show();
				} else {
					// The field and the adapter both take the new result before the list is
					// redrawn.
					list = result;
					adapter.setList(result);
					adapter.notifyDataSetChanged();
				}

			} else {
				// Reached when the result is null or has no groups at all.
				Toast.makeText(
						activity,
						getString(mcResource
								.getStringId("mc_forum_no_board")),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
