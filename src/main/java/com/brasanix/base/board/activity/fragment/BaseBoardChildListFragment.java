/*
 * Base for a pull-to-refresh list of one board's child boards. initData reads the board id,
 * initViews inflates the layout and finds the list, and initWidgetActions wires each pull to the
 * subclass's onRefreshs. The refresh that follows is started only after the listener is in place.
 */
package com.brasanix.base.board.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasanix.base.activity.fragment.BaseFragment;
import com.brasanix.base.activity.widget.pulltorefresh.PullToRefreshListView;

/**
 * The child boards of the board in the "boardId" argument; the list loads at once and on every
 * pull down.
 */
public abstract class BaseBoardChildListFragment extends BaseFragment {

	protected PullToRefreshListView pullToRefreshListView;
	protected long boardId;

	@Override
	protected void initData() {
		super.initData();
		// Bundle.getLong gives 0 when the "boardId" key is missing.
		boardId = args.getLong("boardId");
	}

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(mcResource.getLayoutId("mc_forum_board_child_list_fragment"), null);
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(mcResource.getViewId("mc_forum_lv"));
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
		// This is called after setOnRefreshListener so that the first refresh reaches onRefreshs.
		pullToRefreshListView.onRefresh();
	}

	/**
	 * Subclasses fetch and show the child boards of boardId here, on the first refresh and on
	 * every pull.
	 */
	public abstract void onRefreshs();
}
