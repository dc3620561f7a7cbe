/*
 * Shows the child boards of one board as a pull-to-refresh list with no footer. Each refresh
 * starts a BoardChildTask that fetches the children of boardId off the main thread. When the task
 * finishes it ends the refresh and then shows an error toast, shows a "no board" toast, or hands
 * the list to the adapter. The inherited initViews has to run first, because it creates the list
 * view used here.
 */
package com.brasanix.base.board.activity.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brasanix.base.activity.utils.MCForumErrorUtil;
import com.brasanix.base.board.activity.fragment.adapter.BoardChildList1FragmentAdapter;
import com.brasanix.forum.android.model.BoardModel;
import com.brasanix.forum.android.service.impl.BoardServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.util.List;

public class BoardChildList1Fragment extends BaseBoardChildListFragment {
	private BoardChildList1FragmentAdapter adapter;
	/**
	 * The most recently started task, cancelled in onDestroy.
	 */
	private BoardChildTask boardChildTask;
	
	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Called first so that pullToRefreshListView and view exist before the adapter is
		// attached.
		super.initViews(inflater, container, savedInstanceState);
		adapter = new BoardChildList1FragmentAdapter(activity);
		pullToRefreshListView.setAdapter(adapter);
		adapter.setBoardId(boardId);
		pullToRefreshListView.removeFooterLayout();
		return view;
	}
	 
	@Override
	public void onRefreshs() {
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
	
	class BoardChildTask extends AsyncTask<Void, Void, List<BoardModel>> {

		@Override
		protected List<BoardModel> doInBackground(Void... params) {
			return new BoardServiceImpl(activity).getBoardChildList(boardId);
		}

		@Override
		protected void onPostExecute(List<BoardModel> result) {
			super.onPostExecute(result);
			pullToRefreshListView.onRefreshComplete(true);
			// The server reports an error through the first element's errorCode. A null or empty
			// result is shown as "no board".
			if (result != null && result.size() > 0) {
				if(!StringUtil.isEmpty(result.get(0).getErrorCode())){
					Toast.makeText(
							activity,
							MCForumErrorUtil.convertErrorCode(activity,result.get(0).getErrorCode()), Toast.LENGTH_SHORT)
							.show();
				} else {
				    adapter.setBoardChildList(result);
					// Resets the list so the adapter rebuilds every row from the new children.
					adapter.notifyDataSetInvalidated();
				}

			} else {
				Toast.makeText(
						activity,
						getString(mcResource.getStringId("mc_forum_no_board")), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
