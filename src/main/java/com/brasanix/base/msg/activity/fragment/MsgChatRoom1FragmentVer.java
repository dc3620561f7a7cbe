package com.brasanix.base.msg.activity.fragment;

import com.brasanix.forum.android.model.HeartMsgModel;

import java.util.List;

/**
 * The chat for discuz 2.5: messages go through the heart message service, which sends them and
 * keeps them in the local store.
 */
public class MsgChatRoom1FragmentVer extends BaseMsgChatRoom1Fragment {

	@Override
	String sendMessage(HeartMsgModel msgModel, long chatUserId, long currUserId) {
		// Passes the chat partner before the current user; setUserBlack below takes the same two
		// ids in the opposite order.
		return heartMsgService.sendMessage(msgModel, chatUserId, currUserId);
	}

	@Override
	void updateMessage(List<HeartMsgModel> msgList) {
	}

	@Override
	String setUserBlack(int blackStatus, long currUserId, long chatUserId) {
		return heartMsgService.setUserBlack(blackStatus, currUserId, chatUserId);
	}
}
