/*
 * Style 1 message screen. After the base inflates the layout and finds the list, it builds a
 * Message1FragmentAdapter over the shared user list, with the handler, image loader and module,
 * and attaches it.
 */
package com.brasanix.base.msg.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasanix.base.msg.activity.fragment.adapter.Message1FragmentAdapter;

/**
 * 消息
 */
public class Message1Fragment extends BaseMessageFragment {

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = super.initViews(inflater, container, savedInstanceState);
		adapter = new Message1FragmentAdapter(activity, userMsgList, mHandler, asyncTaskLoaderImage, moduleModel);
		mPullRefreshListView.setAdapter(adapter);
		return view;
	}
}
