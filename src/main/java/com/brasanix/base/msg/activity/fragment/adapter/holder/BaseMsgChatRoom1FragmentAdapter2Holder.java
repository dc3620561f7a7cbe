/*
 * A plain holder of four views. The adapter fills it once when a chat row is inflated and reads it
 * back on each rebind of a recycled row. BaseMsgChatRoom1FragmentAdapter1Holder adds the send
 * status and progress views on top of these.
 */
package com.brasanix.base.msg.activity.fragment.adapter.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the views of one of the partner's messages in the chat.
 */
public class BaseMsgChatRoom1FragmentAdapter2Holder {

	private ImageView userIcon;
	/**
	 * The container around the avatar, kept apart from the icon itself so the two can be handled
	 * separately.
	 */
	private LinearLayout userIconBox;
	private TextView content;
	private TextView chatTime;

	public ImageView getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(ImageView userIcon) {
		this.userIcon = userIcon;
	}

	public LinearLayout getUserIconBox() {
		return userIconBox;
	}

	public void setUserIconBox(LinearLayout userIconBox) {
		this.userIconBox = userIconBox;
	}

	public TextView getContent() {
		return content;
	}

	public void setContent(TextView content) {
		this.content = content;
	}

	public TextView getChatTime() {
		return chatTime;
	}

	public void setChatTime(TextView chatTime) {
		this.chatTime = chatTime;
	}
}
