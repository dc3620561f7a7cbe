/*
 * Supplies @-mention notices to the shared notice list, fetching each page for the signed-in user.
 * When the first page loads, it stores a zero @ count and pushes zero to the message controller.
 */
package com.brasanix.base.msg.activity.fragment;

import com.brasanix.forum.android.model.PostsNoticeModel;
import com.brasanix.forum.android.os.service.helper.MessageControllerHelper;

import java.util.List;

/**
 * @我的
 */
public class AtMessage1Fragment extends BaseAtComment1Fragment {

	@Override
	protected List<PostsNoticeModel> getPostsNoticeList() {
		return postsService.getAtPostsNoticeList(userId, page, pageSize);
	}

	@Override
	protected void changeCount() {
		// Writes back the user's stored at-me time unchanged, together with 0.
		sharedPreferencesDB.setAtMeModel(
				sharedPreferencesDB.getAtMeTime(sharedPreferencesDB.getUserId()), 0, sharedPreferencesDB.getUserId());
		MessageControllerHelper.getInstance().updateMsgNum(activity, MessageControllerHelper.MSG_AT, 0, sharedPreferencesDB.getUserId());
	}
}
