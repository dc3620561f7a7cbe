/*
 * Draws a user's topic, reply or favorite list with a TopicList2FragmentAdapter on the
 * mc_forum_bg3 background.
 */
package com.brasanix.base.topic.list.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasanix.base.topic.list.activity.fragment.adapter.TopicList2FragmentAdapter;

public class UserTopicList2Fragment extends BaseUserTopicListFragment {
	
	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.initViews(inflater, container, savedInstanceState);
		
		view.setBackgroundResource(mcResource.getDrawableId("mc_forum_bg3"));
		
		// Passes topicModelList, an empty board name and 0 for the middle ad, so only the top and
		// bottom positions from initSpecialViews apply.
		topicListAdapter = new TopicList2FragmentAdapter(activity, topicModelList, "", mHandler,
				pageSize, asyncTaskLoaderImage, adTopPosition, 0, adBottomPosition, moduleModel);
		mPullToRefreshListView.setAdapter(topicListAdapter);

		return view;
	}

}
