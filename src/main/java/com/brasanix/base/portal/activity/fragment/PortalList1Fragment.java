/*
 * Uses a list layout for portal topics and applies each loaded page to the topic adapter and the
 * list footer. A refresh replaces the topics, can rebuild or hide the picture header, and sets the
 * footer to more or no-more. A load-more adds the new page to the topics already held. Both
 * advance currentPage only on success.
 */
package com.brasanix.base.portal.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brasanix.base.activity.utils.MCForumErrorUtil;
import com.brasanix.base.activity.widget.pulltorefresh.PullToRefreshBase;
import com.brasanix.base.activity.widget.pulltorefresh.PullToRefreshListView;
import com.brasanix.base.portal.activity.fragment.adapter.PortalTopicList1Adapter;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PortalList1Fragment extends BasePortalListFragment {

	protected PortalTopicList1Adapter portalTopicListAdapter;

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Super runs first so that portalView and headerViewPager exist before they are attached
		// to the list.
		super.initViews(inflater, container, savedInstanceState);
		view = inflater.inflate(
				mcResource.getLayoutId("mc_forum_portal1_topic_fragment"),
				container, false);
		pullToRefreshListView = (PullToRefreshListView) view
				.findViewById(mcResource.getViewId("mc_forum_lv"));

		portalTopicListAdapter = new PortalTopicList1Adapter(activity,
				topicList, mHandler, inflater, pageSize, asyncTaskLoaderImage,
				moduleModel);

		if (isPicList) {
			// The picture header is added as a header that cannot be selected, so tapping it does
			// not count as a list item click.
			pullToRefreshListView.addHeaderView(portalView, null, false);
			headerViewPager.setPullToRefreshListView(pullToRefreshListView);
		}

		pullToRefreshListView.setAdapter(portalTopicListAdapter);
		return view;
	}

	@Override
	public void getRefreshPostExecute(List<TopicModel> pulltorefreshData) {
		pullToRefreshListView.onRefreshComplete();
		// A null or empty result takes the else branch, which hides the header and ends paging.
		if (pulltorefreshData != null && pulltorefreshData.size() > 0) {
			if (pulltorefreshData.isEmpty()) {
				portalTopicListAdapter.setTopicList(pulltorefreshData);
				portalTopicListAdapter.notifyDataSetInvalidated();
				portalTopicListAdapter.notifyDataSetChanged();
				pullToRefreshListView
						.onBottomRefreshComplete(PullToRefreshBase.BOTTOM_NO_MORE);
			} else {
				// An error code on the first element marks the whole result as failed: the list is
				// left as it is and the footer stays in the more state.
				if (!StringUtil
						.isEmpty(pulltorefreshData.get(0).getErrorCode())) {
					Toast.makeText(
							activity,
							MCForumErrorUtil.convertErrorCode(activity,
									pulltorefreshData.get(0).getErrorCode()),
							Toast.LENGTH_SHORT).show();
					pullToRefreshListView
							.onBottomRefreshComplete(PullToRefreshBase.BOTTOM_MORE);
				} else {
					// The carousel is rebuilt only when the first topic carries recommendations
					// and this is a picture list; otherwise an existing header is emptied and
					// hidden.
					if(pulltorefreshData.get(0).getPortalRecommList() != null && pulltorefreshData
							.get(0).getPortalRecommList().size() > 0 && isPicList) {
						getPortalPicList(pulltorefreshData);
					} else {
						if(viewPagerAdapter != null) {
							viewPagerAdapter.setmListViews(new ArrayList<View>());
							viewPagerAdapter.notifyDataSetChanged();
							headerViewPager.setVisibility(View.GONE);
							portalSelectBox.setVisibility(View.GONE);
						}
					}
					// A first element with no title is treated as carrying no topic rows, so the
					// adapter gets an empty list.
					if (pulltorefreshData.get(0).getTitle() != null) {
						portalTopicListAdapter.setTopicList(pulltorefreshData);
					} else {
						portalTopicListAdapter
								.setTopicList(new ArrayList<TopicModel>());
					}
					portalTopicListAdapter.notifyDataSetInvalidated();
					portalTopicListAdapter.notifyDataSetChanged();
					// A positive total is compared with the number of rows received, for example a
					// total of 25 against 20 rows shows more. Otherwise the hasNext flag decides,
					// with 1 meaning more.
					if (pulltorefreshData.get(0).getTotalNum() > 0) {
						if (pulltorefreshData.get(0).getTotalNum() > pulltorefreshData
								.size()) {
							pullToRefreshListView
									.onBottomRefreshComplete(PullToRefreshBase.BOTTOM_MORE);
						} else {
							pullToRefreshListView
									.onBottomRefreshComplete(PullToRefreshBase.BOTTOM_NO_MORE);
						}
					} else {
						if (pulltorefreshData.get(0).getHasNext() == 1) {
							pullToRefreshListView
									.onBottomRefreshComplete(PullToRefreshBase.BOTTOM_MORE);
						} else {
							pullToRefreshListView
									.onBottomRefreshComplete(PullToRefreshBase.BOTTOM_NO_MORE);
						}
					}
					topicList = portalTopicListAdapter.getTopicList();
					// After a successful refresh currentPage goes from 1 to 2, so the next
					// load-more asks for page 2.
					currentPage++;
				}
			}
		} else {
			// The adapter and select box are created together with headerViewPager, so this null
			// check also covers them.
			if(headerViewPager != null) {
				viewPagerAdapter.setmListViews(new ArrayList<View>());
				viewPagerAdapter.notifyDataSetChanged();
				headerViewPager.setVisibility(View.GONE);
				portalSelectBox.setVisibility(View.GONE);
			}
			pullToRefreshListView
					.onBottomRefreshComplete(PullToRefreshBase.BOTTOM_NO_MORE);
		}
	}

	@Override
	public void getMorePostExecute(List<TopicModel> moreTopicList) {
		pullToRefreshListView.onRefreshComplete();
		// A null or empty result shows the no-data message and ends paging without changing the
		// list.
		if (moreTopicList != null) {
			if (moreTopicList.isEmpty()) {
				Toast.makeText(
						activity,
						getString(mcResource
								.getStringId("mc_forum_warn_no_such_data")),
						Toast.LENGTH_LONG).show();
				pullToRefreshListView
						.onBottomRefreshComplete(PullToRefreshBase.BOTTOM_NO_MORE);
			} else {
				if (!StringUtil.isEmpty(moreTopicList.get(0).getErrorCode())) {
					Toast.makeText(
							activity,
							MCForumErrorUtil.convertErrorCode(activity,
									moreTopicList.get(0).getErrorCode()),
							Toast.LENGTH_SHORT).show();
					pullToRefreshListView
							.onBottomRefreshComplete(PullToRefreshBase.BOTTOM_NO_MORE);

				} else {
					// A new list holds the existing rows followed by the new page; it is given to
					// the adapter and then becomes topicList, so the next load-more appends to it.
					List<TopicModel> newTopicsModels = new ArrayList<TopicModel>();
					newTopicsModels.addAll(topicList);
					newTopicsModels.addAll(moreTopicList);
					portalTopicListAdapter.setTopicList(newTopicsModels);
					portalTopicListAdapter.notifyDataSetInvalidated();
					portalTopicListAdapter.notifyDataSetChanged();
					// Unlike refresh, only the hasNext flag on the first new row decides whether
					// more pages exist.
					if (moreTopicList.get(0).getHasNext() == 1) {
						pullToRefreshListView
								.onBottomRefreshComplete(PullToRefreshBase.BOTTOM_MORE);
					} else {
						pullToRefreshListView
								.onBottomRefreshComplete(PullToRefreshBase.BOTTOM_NO_MORE);
					}
					topicList = newTopicsModels;
					currentPage++;
				}
			}
		} else {
			Toast.makeText(
					activity,
					getString(mcResource
							.getStringId("mc_forum_warn_no_such_data")),
					Toast.LENGTH_LONG).show();
			pullToRefreshListView.onBottomRefreshComplete(PullToRefreshBase.BOTTOM_NO_MORE);
		}
	}

}
