/*
 * Holds the views of one list row (an icon, name, count and time text, a divider image and the
 * row's LinearLayout), set once and read back through plain getters and setters with no logic of
 * their own.
 */
package com.brasanix.base.msg.activity.fragment.adapter.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Message1FragmentAdapter2Holder {

	private ImageView icon;
	private TextView name;
	private TextView count;
	private TextView time;
	private ImageView line;
	/**
	 * Unlike the other fields, this is a layout that holds views rather than a single widget.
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

	public TextView getTime() {
		return time;
	}

	public void setTime(TextView time) {
		this.time = time;
	}

	public ImageView getLine() {
		return line;
	}

	public void setLine(ImageView line) {
		this.line = line;
	}

	public LinearLayout getLayout() {
		return layout;
	}

	public void setLayout(LinearLayout layout) {
		this.layout = layout;
	}

	
	
}
