package com.brasanix.base.msg.activity.fragment.adapter.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.base.activity.view.MCProgressBar;

/**
 * Holds the views of one of my own messages in the chat.
 */
public class BaseMsgChatRoom1FragmentAdapter1Holder {

	private ImageView userIcon;
	private LinearLayout userIconBox;
	private TextView content;
	private TextView chatTime;
	private TextView sendStatus;
	private MCProgressBar sendLoading;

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

	public TextView getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(TextView sendStatus) {
		this.sendStatus = sendStatus;
	}

	public MCProgressBar getSendLoading() {
		return sendLoading;
	}

	public void setSendLoading(MCProgressBar sendLoading) {
		this.sendLoading = sendLoading;
	}
}
