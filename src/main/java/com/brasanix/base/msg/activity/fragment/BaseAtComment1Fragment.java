/*
 * Paged pull-to-refresh list of post notices, with the fetch and the count reset left to
 * subclasses. A top pull loads page 1 and a bottom pull loads the next page, through one
 * NoticeTask at a time that cancels any earlier one. The task sets the shared page field before
 * calling getPostsNoticeList, which reads it. On success the rows go into the list the adapter
 * shares; an error row rolls page back by one.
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
import com.brasanix.base.msg.activity.fragment.adapter.BaseAtComment1FragmentAdapter;
import com.brasanix.forum.android.model.PostsNoticeModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list of notices (replies to me or @ me); reading the first page clears its count.
 */
public abstract class BaseAtComment1Fragment extends BaseFragment {

	protected PostsService postsService;
	protected long userId;
	protected int page;
	/**
	 * Both are passed to the adapter in initViews. Nothing here sets them, so they stay 0 unless a
	 * subclass sets them before that.
	 */
	protected int adTopPosition;
	protected int adBottomPosition;
	protected PullToRefreshListView pullToRefreshListView;
	private List<PostsNoticeModel> noticeList;
	private BaseAtComment1FragmentAdapter adapter;
	private NoticeTask noticeTask;

	@Override
	protected void initData() {
		postsService = new PostsServiceImpl(activity);
		userId = sharedPreferencesDB.getUserId();
		// Created once here and never replaced, because the adapter keeps this same list and is
		// only told to redraw.
		noticeList = new ArrayList<PostsNoticeModel>();
	}

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(mcResource.getLayoutId("mc_forum_message_at_comment_fragment"), container, false);
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(mcResource.getViewId("mc_forum_lv"));
		adapter = new BaseAtComment1FragmentAdapter(activity, noticeList, mHandler, asyncTaskLoaderImage,
				adTopPosition, adBottomPosition);
		pullToRefreshListView.setAdapter(adapter);
		return view;
	}

	@Override
	protected void initWidgetActions() {
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				load(1);
			}
		});
		pullToRefreshListView.setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {
			@Override
			public void onRefresh() {
				load(page + 1);
			}
		});
		// Starts the first load once both listeners are set.
		pullToRefreshListView.onRefresh();
	}

	private void load(int loadPage) {
		if (noticeTask != null) {
			// A cancelled AsyncTask skips onPostExecute, so an older, slower response is never
			// applied after a newer one.
			noticeTask.cancel(true);
		}
		noticeTask = new NoticeTask();
		noticeTask.execute(loadPage);
	}

	/**
	 * Runs off the UI thread, after page has been set to the page being loaded.
	 */
	protected abstract List<PostsNoticeModel> getPostsNoticeList();

	/**
	 * Called on the UI thread after a successful page 1 load, before its rows are added.
	 */
	protected abstract void changeCount();

	private class NoticeTask extends AsyncTask<Integer, Void, List<PostsNoticeModel>> {
		private int loadPage;

		@Override
		protected List<PostsNoticeModel> doInBackground(Integer... params) {
			loadPage = params[0];
			// page is set before the fetch because getPostsNoticeList reads the field instead of
			// taking the page as an argument.
			page = loadPage;
			return getPostsNoticeList();
		}

		@Override
		protected void onPostExecute(List<PostsNoticeModel> result) {
			pullToRefreshListView.onRefreshComplete();
			// An error arrives as a list whose first item carries an error code; an empty list
			// counts as success.
			if (!result.isEmpty() && !StringUtil.isEmpty(result.get(0).getErrorCode())) {
				// Rolling back makes the next bottom pull ask for the same page again. A failure
				// on page 3 leaves page at 2, and page + 1 retries 3.
				page = loadPage - 1;
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(activity, result.get(0).getErrorCode()));
				pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
				return;
			}
			// Page 1 replaces the list; later pages are appended to it.
			if (loadPage == 1) {
				noticeList.clear();
				changeCount();
			}
			noticeList.addAll(result);
			adapter.notifyDataSetChanged();
			if (noticeList.isEmpty()) {
				// The list is empty only when no notices have been loaded at all.
				pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_NO_MORE, mcResource.getString("mc_forum_warn_no_such_data"));
			} else {
				// The first item of the newly loaded page carries the has-next flag, and 1 keeps
				// bottom loading on.
				pullToRefreshListView.onBottomRefreshComplete(result.get(0).getHasNext() == 1
						? PullToRefreshListView.BOTTOM_MORE : PullToRefreshListView.BOTTOM_NO_MORE);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (noticeTask != null) {
			// Stops a load still in flight so its result is not applied after the fragment is
			// destroyed.
			noticeTask.cancel(true);
		}
	}
}
