/*
 * Adds a pull-down refresh to a plain ListView through a touch listener. Subclasses call
 * initListView once with the inflated root, and onHeadLoading and endUpdate need it to have run
 * first. The loading flag, set by onHeadLoading and cleared by endUpdate, keeps another pull from
 * calling onRefresh while a load is shown.
 */
package com.brasanix.base.activity.fragment;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A page with a plain list (for example an ExpandableListView, id mc_forum_lv) that a pull down
 * at its top refreshes; a header says when it is loading.
 */
public abstract class BasePullDownListFragment extends BaseFragment {

	private static final int PULL_DISTANCE = 80;

	protected ListView mListView;
	private TextView headView;
	private boolean loading;
	private float downY = -1;

	protected void initListView(View root) {
		mListView = (ListView) root.findViewById(mcResource.getViewId("mc_forum_lv"));
		headView = new TextView(activity);
		headView.setGravity(Gravity.CENTER);
		headView.setPadding(0, 20, 0, 20);
		headView.setText(mcResource.getString("mc_forum_refreshing"));
		headView.setVisibility(View.GONE);
		mListView.addHeaderView(headView, null, false);
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// downY of -1 means no start point, so the first MOVE after a reset records one.
				// Example: a press at y=100 followed by a move to y=181 gives 81 > 80, which
				// triggers a refresh.
				if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE && downY < 0) {
					downY = event.getY();
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (!loading && downY >= 0 && mListView.getFirstVisiblePosition() == 0
							&& event.getY() - downY > PULL_DISTANCE) {
						downY = -1;
						onRefresh();
					}
				} else {
					downY = -1;
				}
				// Returning false leaves the event to the list, so it keeps scrolling normally.
				return false;
			}
		});
	}

	protected void onHeadLoading() {
		loading = true;
		headView.setVisibility(View.VISIBLE);
	}

	protected void endUpdate() {
		loading = false;
		headView.setVisibility(View.GONE);
	}

	public abstract void onRefresh();
}
