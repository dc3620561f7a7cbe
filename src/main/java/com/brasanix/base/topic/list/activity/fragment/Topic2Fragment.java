/*
 * Topic fragment that puts the mc_forum_bg3 background on its root view and shows topicList
 * through a TopicList2FragmentAdapter with no board name.
 */
package com.brasanix.base.topic.list.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasanix.base.topic.list.activity.fragment.adapter.TopicList2FragmentAdapter;

public class Topic2Fragment extends BaseTopicFragment {

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.initViews(inflater, container, savedInstanceState);

		// The drawable is looked up by name and applied to the view that super.initViews stored.
		view.setBackgroundResource(mcResource.getDrawableId("mc_forum_bg3"));
		adapter = new TopicList2FragmentAdapter(activity, topicList, null, mHandler, pageSize,
				asyncTaskLoaderImage, adTopPosition, adMiddlePosition, adBottomPosition, moduleModel);
		
		pullToRefreshListView.setAdapter(adapter);
		return view;
	}
	
}
