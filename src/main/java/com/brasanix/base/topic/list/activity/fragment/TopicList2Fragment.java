/*
 * Board topic list with the mc_forum_bg3 background that shows topicList, labelled with boardName,
 * through a TopicList2FragmentAdapter.
 */
package com.brasanix.base.topic.list.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasanix.base.topic.list.activity.fragment.adapter.TopicList2FragmentAdapter;

public class TopicList2Fragment extends BaseTopicListFragment {

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.initViews(inflater, container, savedInstanceState);

		// The background goes on the root view that super.initViews stored.
		view.setBackgroundResource(mcResource.getDrawableId("mc_forum_bg3"));
		adapter = new TopicList2FragmentAdapter(activity, topicList, boardName, mHandler, pageSize,
				asyncTaskLoaderImage, adTopPosition, adMiddlePosition, adBottomPosition, moduleModel);
		
		listView.setAdapter(adapter);
		
		// The footer layout is removed only after the adapter is attached.
		listView.removeFooterLayout();
		return view;
	}

}
