/*
 * Message list of chat partners fetched through HeartMsgService, redrawn whenever
 * MessageControllerHelper reports new @, reply or chat counts. Subclasses must create adapter and
 * set it on mPullRefreshListView in their initViews, because the task and the controller callbacks
 * call notifyDataSetChanged on it. A pull runs one UserListTask at a time. A refresh request from
 * the controller just triggers that same pull on the UI thread.
 */
package com.brasanix.base.msg.activity.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasanix.base.activity.fragment.BaseFragment;
import com.brasanix.base.activity.utils.MCForumErrorUtil;
import com.brasanix.base.activity.widget.pulltorefresh.PullToRefreshListView;
import com.brasanix.base.msg.activity.fragment.adapter.BaseMessageFragmentAdapter;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.os.service.helper.MessageControllerHelper;
import com.brasanix.forum.android.service.HeartMsgService;
import com.brasanix.forum.android.service.impl.HeartMsgServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心: the @ and reply rows and the chat partners, kept up to date by MessageControllerHelper.
 */
public abstract class BaseMessageFragment extends BaseFragment {

	protected BaseMessageFragmentAdapter adapter;
	/**
	 * Shared with the subclass's adapter and refilled in place, so the adapter keeps the same
	 * list.
	 */
	protected List<UserInfoModel> userMsgList;
	protected PullToRefreshListView mPullRefreshListView;
	private HeartMsgService heartMsgService;
	private UserListTask userListTask;

	@Override
	protected void initData() {
		heartMsgService = new HeartMsgServiceImpl(activity);
		userMsgList = new ArrayList<UserInfoModel>();
	}

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(mcResource.getLayoutId("mc_forum_message_fragment"), container, false);
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(mcResource.getViewId("mc_forum_lv"));
		// The footer is removed because this list sets no bottom-load listener.
		mPullRefreshListView.removeFooterLayout();
		return view;
	}

	@Override
	protected void initWidgetActions() {
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (userListTask != null) {
					// Only the newest fetch is applied; an earlier task still running is
					// cancelled.
					userListTask.cancel(true);
				}
				userListTask = new UserListTask();
				userListTask.execute();
			}
		});
		// Registered here and set to null in onDestroyView, so the helper stops calling into this
		// fragment once its view is gone.
		MessageControllerHelper.getInstance().setMessageControllerMsgListListener(new MessageControllerHelper.MessageControllerMsgListListener() {
			@Override
			public void updateAtNum(int num) {
				notifyList();
			}

			@Override
			public void updateReplyNum(int num) {
				notifyList();
			}

			@Override
			public void updateChatNum(long userId, int chatNum) {
				notifyList();
			}

			@Override
			public void onRefreshMessage() {
				// Posted to the handler, because the callback may arrive off the UI thread and
				// onRefresh touches views.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mPullRefreshListView.onRefresh();
					}
				});
			}
		});
		mPullRefreshListView.onRefresh();
	}

	/** The counts may change off the UI thread; the rows read them again. */
	private void notifyList() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}

	private class UserListTask extends AsyncTask<Void, Void, List<UserInfoModel>> {
		@Override
		protected List<UserInfoModel> doInBackground(Void... params) {
			return heartMsgService.getMsgUserList();
		}

		@Override
		protected void onPostExecute(List<UserInfoModel> result) {
			mPullRefreshListView.onRefreshComplete();
			// On error the old rows stay and a warning shows; on success the list is replaced.
			if (!result.isEmpty() && !StringUtil.isEmpty(result.get(0).getErrorCode())) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(activity, result.get(0).getErrorCode()));
			} else {
				userMsgList.clear();
				userMsgList.addAll(result);
			}
			// Runs on both paths; after an error it redraws the unchanged list.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (userListTask != null) {
			userListTask.cancel(true);
		}
		// Cleared after the task is cancelled, so no later count update posts work against a
		// destroyed view.
		MessageControllerHelper.getInstance().setMessageControllerMsgListListener(null);
	}
}
