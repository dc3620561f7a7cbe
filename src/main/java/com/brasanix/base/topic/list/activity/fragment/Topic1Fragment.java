/*
 * Topic fragment that, after the base setup, shows topicList through a TopicList1FragmentAdapter
 * with no board name and the inherited ad positions.
 */
package com.brasanix.base.topic.list.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasanix.base.topic.list.activity.fragment.adapter.TopicList1FragmentAdapter;
import com.brasanix.forum.android.util.MCLogUtil;

public class Topic1Fragment extends BaseTopicFragment {

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.initViews(inflater, container, savedInstanceState);

		// Built after super.initViews, so that the list view, topicList and the ad positions it
		// reads are already set.
		adapter = new TopicList1FragmentAdapter(activity, topicList, null, mHandler, pageSize,
				asyncTaskLoaderImage, adTopPosition, adMiddlePosition, adBottomPosition, moduleModel);

		pullToRefreshListView.setAdapter(adapter);
		
		// Writes the list view object to the error log under "tag".
		MCLogUtil.e("tag", String.valueOf(pullToRefreshListView));
		return view;
	}
}
