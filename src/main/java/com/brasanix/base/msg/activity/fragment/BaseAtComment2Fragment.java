/*
 * Card-style notice list that builds the same view as the style 1 base and changes only the root
 * background. All loading and paging stay as in the base.
 */
package com.brasanix.base.msg.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The notice list in the card style.
 */
public abstract class BaseAtComment2Fragment extends BaseAtComment1Fragment {

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = super.initViews(inflater, container, savedInstanceState);
		view.setBackgroundResource(mcResource.getDrawableId("mc_forum_bg3"));
		return view;
	}
}
