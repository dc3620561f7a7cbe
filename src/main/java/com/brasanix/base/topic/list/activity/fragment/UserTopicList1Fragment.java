/*
 * Draws a user's topic, reply or favorite list with a TopicList1FragmentAdapter.
 */
package com.brasanix.base.topic.list.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasanix.base.topic.list.activity.fragment.adapter.TopicList1FragmentAdapter;

public class UserTopicList1Fragment extends BaseUserTopicListFragment {

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.initViews(inflater, container, savedInstanceState);
		
		// Passes topicModelList, an empty board name and 0 for the middle ad; the adapter must
		// exist before any task's onPostExecute uses it.
		topicListAdapter = new TopicList1FragmentAdapter(activity, topicModelList, "", mHandler,
				pageSize, asyncTaskLoaderImage, adTopPosition, 0, adBottomPosition, moduleModel);
		
		mPullToRefreshListView.setAdapter(topicListAdapter);

		return view;
	}


}
