/*
 * Board topic list that shows topicList, labelled with boardName, through a
 * TopicList1FragmentAdapter.
 */
package com.brasanix.base.topic.list.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasanix.base.topic.list.activity.fragment.adapter.TopicList1FragmentAdapter;

public class TopicList1Fragment extends BaseTopicListFragment {
	
	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.initViews(inflater, container, savedInstanceState);
		
		// Uses the inherited adapter slots, view and ad positions, so it must come after
		// super.initViews.
		adapter = new TopicList1FragmentAdapter(activity, topicList, boardName, mHandler, pageSize,
				asyncTaskLoaderImage, adTopPosition, adMiddlePosition, adBottomPosition, moduleModel);
		
		listView.setAdapter(adapter);
		// The footer layout is removed only after the adapter is attached.
		listView.removeFooterLayout();
		
		return view;
	}

}
