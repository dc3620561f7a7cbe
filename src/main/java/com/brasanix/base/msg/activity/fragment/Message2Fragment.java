/*
 * Message list that reuses the base fragment's view and list, then attaches
 * Message2FragmentAdapter over the base class's message list, image loader and module model, and
 * sets the background.
 */
package com.brasanix.base.msg.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasanix.base.msg.activity.fragment.adapter.Message2FragmentAdapter;

/**
 * 消息
 */
public class Message2Fragment extends BaseMessageFragment{

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = super.initViews(inflater, container, savedInstanceState);
		// Created after super.initViews because mPullRefreshListView and the shared data come from
		// the base fragment.
		adapter = new Message2FragmentAdapter(activity, userMsgList, mHandler, asyncTaskLoaderImage, moduleModel);
		mPullRefreshListView.setAdapter(adapter);
		
		//添加背景色
		view.setBackgroundResource(mcResource.getDrawableId("mc_forum_bg3"));
		return view;
	}
	
}
