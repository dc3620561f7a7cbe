package com.brasanix.forum.android.os.service.helper;

import android.content.Context;

import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.service.impl.HeartMsgServiceImpl;

/**
 * Process-wide singleton that passes message-count changes to at most one listener of each kind.
 * Each setter replaces the previous listener, and null clears it.
 */
public class MessageControllerHelper {

	private static MessageControllerHelper instance = new MessageControllerHelper();
	private MessageControllerMsgListListener messageControllerMsgListListener;
	private MessageControllerHomeListener messageControllerHomeListener;
	/**
	 * The skip and chat listeners are only stored here and read back through getters, so callers
	 * must null-check what they get.
	 */
	private MessageControllerSkipListener messageControllerSkipListener;
	private MessageControllerChatListener messageControllerChatListener;
	
	public static final int MSG_AT = 1;
	public static final int MSG_REPLY = 2;
	public static final int MSG_CHAT = 3;
	
	public interface MessageControllerHomeListener {
		public void updateHomeTabNum(int msgTotalNum);
	}
	
	public interface MessageControllerMsgListListener {
		public void updateAtNum(int num);
		public void updateReplyNum(int num);
		public void updateChatNum(long userId, int chatNum);
		public void onRefreshMessage();
	}
	
	public interface MessageControllerSkipListener {
		public void skipMessageActivity();
	}
	
	public interface MessageControllerChatListener {
		public void showChatRoomData(long userId);
		public long getCurrentChatUserId();
	}
	
	private MessageControllerHelper() {
		
	}
	
	public static MessageControllerHelper getInstance() {
		return instance;
	}
	
	/**
	 * Only MSG_AT, MSG_REPLY and MSG_CHAT reach the list listener, and userId matters only for
	 * MSG_CHAT. Any other category still refreshes the home total.
	 */
	public void updateMsgNum(Context context, int updateCatogery, int num, long userId) {
		switch (updateCatogery) {
		case MSG_AT:
			if (messageControllerMsgListListener != null) {
				messageControllerMsgListListener.updateAtNum(num);
			}
			break;
		case MSG_REPLY: 
			if (messageControllerMsgListListener != null) {
				messageControllerMsgListListener.updateReplyNum(num);
			}
			break;
		case MSG_CHAT:
			if (messageControllerMsgListListener != null) {
				messageControllerMsgListListener.updateChatNum(userId, num);
			}
			break;
		}
		
		// The home total is reread from storage for the logged-in user, not derived from num. For
		// example, 2 at + 3 reply + 4 chat gives 9.
		if (messageControllerHomeListener != null) {
			SharedPreferencesDB spdb = SharedPreferencesDB.getInstance(context);
			int atNum = spdb.getAtMeCount(spdb.getUserId());
			int replyNum = spdb.getReplyCount(spdb.getUserId());
			int chatNum = new HeartMsgServiceImpl(context).getTotalCount(spdb.getUserId());
			int totalNum = atNum + replyNum + chatNum;
			messageControllerHomeListener.updateHomeTabNum(totalNum);
		}
	}
	
	public void onRefreshMessage() {
		if (messageControllerMsgListListener != null) {
			messageControllerMsgListListener.onRefreshMessage();
		}
	}
	
	public void setMessageControllerHomeListener(
			MessageControllerHomeListener messageControllerHomeListener) {
		this.messageControllerHomeListener = messageControllerHomeListener;
	}

	public void setMessageControllerMsgListListener(
			MessageControllerMsgListListener messageControllerMsgListListener) {
		this.messageControllerMsgListListener = messageControllerMsgListListener;
	}

	public void setMessageControllerSkipListener(
			MessageControllerSkipListener messageControllerSkipListener) {
		this.messageControllerSkipListener = messageControllerSkipListener;
	}
	
	public MessageControllerSkipListener getMessageControllerSkipListener() {
		return messageControllerSkipListener;
	}

	public MessageControllerChatListener getMessageControllerChatListener() {
		return messageControllerChatListener;
	}

	public void setMessageControllerChatListener(
			MessageControllerChatListener messageControllerChatListener) {
		this.messageControllerChatListener = messageControllerChatListener;
	}
	
}
