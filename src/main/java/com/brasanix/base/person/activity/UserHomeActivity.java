/*
 * Screen that hosts UserHomeFragment and answers its click callbacks by starting other activities
 * or helper actions with the user's data. initData takes the fragment manager, initViews inflates
 * the layout and finds the fragment in it, and initWidgetActions attaches the listener, so each
 * step depends on the one before. A new intent sent to a running instance swaps the shown user and
 * reloads the fragment.
 */
package com.brasanix.base.person.activity;

import android.content.Intent;
import android.view.View;

import com.brasanix.base.activity.BaseFragmentActivity;
import com.brasanix.base.activity.FanOrFollowActivity;
import com.brasanix.base.activity.ReportActivity;
import com.brasanix.base.activity.SettingFragmentActivity;
import com.brasanix.base.activity.UserFriendsActivity;
import com.brasanix.base.activity.constant.MCConstant;
import com.brasanix.base.activity.helper.MCForumHelper;
import com.brasanix.base.msg.activity.MsgChatRoomFragmentActivity;
import com.brasanix.base.person.activity.fragment.UserHomeFragment;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

public class UserHomeActivity extends BaseFragmentActivity implements MCConstant{
	
	private UserHomeFragment userHomeFragment;
	
	/**
	 * A single listener created with the activity; every callback reads the UserInfoModel and
	 * userId the fragment passes in, not state kept here.
	 */
	private UserHomeFragment.UserTopicClickListener clickListener = new UserHomeFragment.UserTopicClickListener() {
		
		@Override
		public void onUserTopicClick(View v, UserInfoModel userInfoModel,
				long userId) {
			// The fourth argument picks the list MCForumHelper opens: 1 for topics, 0 for replies
			// and 2 for favorites.
			MCForumHelper.onTopicClick(UserHomeActivity.this, resource, v, 1, userId, userInfoModel);
		}
		
		@Override
		public void onUserReplyClick(View v, UserInfoModel userInfoModel,
				long userId) {
			MCForumHelper.onTopicClick(UserHomeActivity.this, resource, v, 0, userId, userInfoModel);
			
		}
		
		@Override
		public void onUserLogoutClick(View v) {
			
			// Notifications are cleared before the service logout so that none remain for the user
			// being signed out.
			clearNotification();
			
			new UserServiceImpl(UserHomeActivity.this).logout();
			// After the service has logged out, MCForumHelper performs the logout click handling
			// for this screen.
			MCForumHelper.onLogoutClick(UserHomeActivity.this);
		}
		
		@Override
		public void onUserFollowClick(View v, UserInfoModel userInfoModel) {
			Intent intent = new Intent(UserHomeActivity.this, FanOrFollowActivity.class);
			// The id comes from the model the fragment passes, so the list belongs to the profile
			// being viewed.
			intent.putExtra(USER_ID, userInfoModel.getUserId());
			// USER_FOLLOW opens the follow list and USER_FAN the fan list, both in
			// FanOrFollowActivity.
			intent.putExtra(FRIEND_TYPE, USER_FOLLOW);
			startActivity(intent);
		}
		
		@Override
		public void onUserFindFriendsClick(View v) {
			Intent intent = new Intent(UserHomeActivity.this,
					UserFriendsActivity.class);
			// The key IS_MY_FRIENDS is spelled "my_friedns".
			intent.putExtra(IS_MY_FRIENDS, false);
			startActivity(intent);
		}
		
		@Override
		public void onUserFavoritesClick(View v, UserInfoModel userInfoModel,
				long userId) {
			MCForumHelper.onTopicClick(UserHomeActivity.this, resource, v, 2, userId,userInfoModel);
			
		}
		
		@Override
		public void onUserFanClick(View v, UserInfoModel userInfoModel) {
			Intent intent = new Intent(UserHomeActivity.this, FanOrFollowActivity.class);
			intent.putExtra(USER_ID, userInfoModel.getUserId());
			intent.putExtra(FRIEND_TYPE, USER_FAN);
			startActivity(intent);
		}
		
		// Icon clicks are passed in but deliberately do nothing here.
		@Override
		public void onIconClick(View v,UserInfoModel userInfoModel) {
		}
		
		@Override
		public void onSettingClick(View v) {
			startActivity(new Intent(UserHomeActivity.this, SettingFragmentActivity.class));
		}
		
		@Override
		public void onReportClick(View v, UserInfoModel userInfoModel) {
			Intent intent = new Intent(UserHomeActivity.this, ReportActivity.class);
			// USER_TYPE_CONSTANCE with the user id as the object id reports this user.
			intent.putExtra(REPORT_TYPE, USER_TYPE_CONSTANCE);
			intent.putExtra(REPOR_OBJECT_ID, userInfoModel.getUserId());
			startActivity(intent);
			
		}
		
		@Override
		public void onPrivateClick(View v, UserInfoModel userInfoModel) {
			Intent intent = new Intent(UserHomeActivity.this, MsgChatRoomFragmentActivity.class);
			// The chat screen gets the other user's id, nickname, block status and icon as extras,
			// so it can set itself up from the intent.
			intent.putExtra(CHAT_USER_ID, userInfoModel.getUserId());
			intent.putExtra(CHAT_USER_NICKNAME, userInfoModel.getNickname());
			intent.putExtra(BLACK_USER_STATUS, userInfoModel.getBlackStatus());
			intent.putExtra(CHAT_USER_ICON, userInfoModel.getIcon());
			startActivity(intent);
		}
		
		@Override
		public void onMessageClick(View v) {
			// Message clicks are handed straight to MCForumHelper.
			MCForumHelper.onMessageClick(UserHomeActivity.this);
			
		}
	};
	
	
	@Override
	protected void initData() {
		super.initData();
		// initViews reads fragmentManager to find the fragment, so this assignment must come
		// before it.
		fragmentManager = getSupportFragmentManager();
	}
	
	
	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_user_home_fragment_activity"));
		// The fragment is declared in the layout, so it can only be found after setContentView has
		// inflated it.
		userHomeFragment = (UserHomeFragment) fragmentManager
				.findFragmentById(resource.getViewId("mc_forum_user_home_fragment"));
	}
	
	
	@Override
	protected void initWidgetActions() {
		// initViews must already have found the fragment here, or this call has nothing to attach
		// the listener to.
		userHomeFragment.setUserTopicClickListener(clickListener);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A missing USER_ID extra gives 0, which is passed to the fragment as is before refresh
		// reloads it.
		long userId = intent.getLongExtra(USER_ID, 0);
		userHomeFragment.setUserId(userId);
		userHomeFragment.refresh();
	}
	
	@Override
	public void onBackPressed() {
		// Back first hides the fragment's "more" box if it is showing; only a second press
		// leaves the screen.
		if(userHomeFragment.moreBox.getVisibility() == View.VISIBLE){
			userHomeFragment.moreBox.setVisibility(View.GONE);
		}else {
			super.onBackPressed();
		}
	}
}
