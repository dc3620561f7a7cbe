/*
 * A plain holder, set once by BaseMessageFragmentAdapter.initMessage1FragmentAdapter1Holder when a
 * fixed row is inflated, and read back each time the row is rebound.
 */
package com.brasanix.base.msg.activity.fragment.adapter.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the views of one fixed row (@ me, replies) of the message list.
 */
public class Message1FragmentAdapter1Holder {

	private ImageView icon;
	private TextView name;
	private TextView count;
	/**
	 * The row's clickable area. The adapter puts the tap listener here rather than on the row
	 * view.
	 */
	private LinearLayout layout;

	public ImageView getIcon() {
		return icon;
	}

	public void setIcon(ImageView icon) {
		this.icon = icon;
	}

	public TextView getName() {
		return name;
	}

	public void setName(TextView name) {
		this.name = name;
	}

	public TextView getCount() {
		return count;
	}

	public void setCount(TextView count) {
		this.count = count;
	}

	public LinearLayout getLayout() {
		return layout;
	}

	public void setLayout(LinearLayout layout) {
		this.layout = layout;
	}
}
