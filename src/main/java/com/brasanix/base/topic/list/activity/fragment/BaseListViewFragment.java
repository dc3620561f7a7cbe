package com.brasanix.base.topic.list.activity.fragment;

import android.widget.AbsListView;

import com.brasanix.base.activity.fragment.BaseFragment;

/**
 * A page around one list, with room for a scroll listener of its own.
 */
public abstract class BaseListViewFragment extends BaseFragment {

	/**
	 * Null unless a subclass assigns it.
	 */
	protected AbsListView.OnScrollListener onScrollListener;
}
