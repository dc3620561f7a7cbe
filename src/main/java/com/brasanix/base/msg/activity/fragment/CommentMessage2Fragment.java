/*
 * Second reply-notice list, built on BaseAtComment2Fragment. It has the same ad positions, notice
 * query and unread reset as the first.
 */
package com.brasanix.base.msg.activity.fragment;

import com.brasanix.forum.android.model.PostsNoticeModel;
import com.brasanix.forum.android.os.service.helper.MessageControllerHelper;

import java.util.List;

public class CommentMessage2Fragment extends BaseAtComment2Fragment {
	
	@Override
	protected void initData() {
		super.initData();
		adTopPosition = Integer.valueOf(mcResource.getString("mc_forum_reply_prompt_top_position"));
		// Both positions come from the same resource strings the first reply fragment uses, so
		// changing them affects both screens.
		adBottomPosition = Integer.valueOf(mcResource.getString("mc_forum_reply_prompt_bottom_position"));
	}
	
	@Override
	protected List<PostsNoticeModel> getPostsNoticeList() {
		return postsService.getPostsNoticeList(userId, page, pageSize);
	}
	
	@Override
	protected void changeCount() {
		// Stores the existing reply time with a count of 0 for the current user, then tells the
		// helper the reply count is now 0.
		sharedPreferencesDB.setReplyModel(
				sharedPreferencesDB.getReplyTime(sharedPreferencesDB.getUserId()), 0, sharedPreferencesDB.getUserId());
		MessageControllerHelper.getInstance().updateMsgNum(activity, MessageControllerHelper.MSG_REPLY, 0, sharedPreferencesDB.getUserId());
	}
	
}
