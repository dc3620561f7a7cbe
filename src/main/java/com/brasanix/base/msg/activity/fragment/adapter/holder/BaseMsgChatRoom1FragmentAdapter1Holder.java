package com.brasanix.base.msg.activity.fragment.adapter.holder;

import android.widget.TextView;

import com.brasanix.base.activity.view.MCProgressBar;

/**
 * Holds the views of one of my own messages in the chat: a partner's message's views and the
 * send state.
 */
public class BaseMsgChatRoom1FragmentAdapter1Holder extends BaseMsgChatRoom1FragmentAdapter2Holder {

	private TextView sendStatus;
	/**
	 * These two views exist only on own-message rows. Code holding the partner holder type has to
	 * cast before it can reach them.
	 */
	private MCProgressBar sendLoading;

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
