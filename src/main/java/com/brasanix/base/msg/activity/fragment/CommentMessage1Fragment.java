/*
 * Reply-notice list built on BaseAtComment1Fragment. It reads the ad slot positions from resource
 * strings, loads notices by user, page and page size, and clears the reply unread count in both
 * the stored preferences and the message helper.
 */
package com.brasanix.base.msg.activity.fragment;

import com.brasanix.forum.android.model.PostsNoticeModel;
import com.brasanix.forum.android.os.service.helper.MessageControllerHelper;

import java.util.List;

/**
 * 回复消息
 */
public class CommentMessage1Fragment extends BaseAtComment1Fragment {
	
	@Override
	protected void initData() {
		super.initData();
		// Integer.valueOf throws NumberFormatException if the resource string is not a whole
		// number.
		adTopPosition = Integer.valueOf(mcResource.getString("mc_forum_reply_prompt_top_position"));
		adBottomPosition = Integer.valueOf(mcResource.getString("mc_forum_reply_prompt_bottom_position"));
	}
	
	
	@Override
	protected List<PostsNoticeModel> getPostsNoticeList() {
		// userId, page and pageSize are base-class fields, so paging is driven by the base
		// fragment.
		return postsService.getPostsNoticeList(userId, page, pageSize);
	}
	
	@Override
	protected void changeCount() {
		// Keeps the last reply time and sets the unread count to 0, then MSG_REPLY updates the shown
		// count.
		sharedPreferencesDB.setReplyModel(
				sharedPreferencesDB.getReplyTime(sharedPreferencesDB.getUserId()), 0, sharedPreferencesDB.getUserId());
		MessageControllerHelper.getInstance().updateMsgNum(activity, MessageControllerHelper.MSG_REPLY, 0, sharedPreferencesDB.getUserId());
	}
}
