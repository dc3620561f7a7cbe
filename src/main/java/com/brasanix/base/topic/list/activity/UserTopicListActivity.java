/*
 * Hosts one user-topic list fragment chosen by the list style of the module that getModuleByType
 * returns for 2. initData must run before initViews: it fetches that module, begins the fragment
 * transaction and reads the user id and the replyTopic extra. initViews passes these to the
 * fragment, with replyTopic renamed user_topic, then commits.
 */
package com.brasanix.base.topic.list.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.brasanix.base.activity.BaseFragmentActivity;
import com.brasanix.base.activity.application.ForumApplication;
import com.brasanix.base.topic.list.activity.fragment.UserTopicList1Fragment;
import com.brasanix.base.topic.list.activity.fragment.UserTopicList2Fragment;

public class UserTopicListActivity extends BaseFragmentActivity {
	
	private FragmentTransaction fragmentTransaction;
	private FragmentManager fragmentManager;
	private int fragmentId;
	private int userTopicType = 0;
	private long userId;
	
	@Override
	protected void initData() {
		super.initData();
		moduleModel = ForumApplication.getInstance().getModuleByType(2);
		
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		
		userTopicType = getIntent().getIntExtra("replyTopic", 0);
		userId = getIntent().getLongExtra("userId", 0);
	}

	@Override
	protected void initViews() {
		
		setContentView(resource.getLayoutId("mc_forum_user_topic_fragment_activity"));
		fragmentId = resource.getViewId("mc_forum_user_generic_fragment");
		
		Bundle bundle = new Bundle();
		bundle.putInt("user_topic", userTopicType);
		bundle.putLong("userId", userId);
		bundle.putSerializable("moduleModel",
				moduleModel);
		
		// A list style other than 1 or 2 adds no fragment, and the empty transaction is still
		// committed.
		switch (moduleModel.getListStyle()) {
		case 1:
			UserTopicList1Fragment topicList1Fragment = new UserTopicList1Fragment();
			topicList1Fragment.setArguments(bundle);
			fragmentTransaction.replace(fragmentId, topicList1Fragment);
			break;
		case 2:
			UserTopicList2Fragment topicList2Fragment = new UserTopicList2Fragment();
			topicList2Fragment.setArguments(bundle);
			fragmentTransaction.replace(fragmentId, topicList2Fragment);
			break;
		}
		fragmentTransaction.commit();
	}

	@Override
	protected void initWidgetActions() {
		
	}

}
