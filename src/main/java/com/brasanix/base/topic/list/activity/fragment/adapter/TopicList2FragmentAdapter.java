/*
 * Binds each topic to a style-2 card row, with the same holder reuse as style 1. Views are found
 * once at inflation, then every view is rebound on each call because a reused card still shows its
 * previous topic. Ads, time text, thumbnail loading and the tap that opens the topic come from the
 * base adapter.
 */
package com.brasanix.base.topic.list.activity.fragment.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanix.ad.android.ui.widget.AdView;
import com.brasanix.base.topic.list.activity.fragment.adapter.holder.TopicList2FragmentAdapterHolder;
import com.brasanix.forum.android.model.ModuleModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;

import java.util.List;

/**
 * List style 2, a card per topic: title, board, the start of the text, a picture, read and
 * comment counts, last reply time, and top/essence marks.
 */
public class TopicList2FragmentAdapter extends BaseTopicListFragmentAdapter {

	public TopicList2FragmentAdapter(Activity activity, List<TopicModel> topicList, String boardName,
			Handler mHandler, int pageSize, AsyncTaskLoaderImage asyncTaskLoaderImage, int adTopPosition,
			int adMiddlePosition, int adBottomPosition, ModuleModel moduleModel) {
		super(activity, topicList, boardName, mHandler, pageSize, asyncTaskLoaderImage, adTopPosition,
				adMiddlePosition, adBottomPosition, moduleModel);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopicList2FragmentAdapterHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(resource.getLayoutId("mc_forum_topic_list2_item"), null);
			holder = new TopicList2FragmentAdapterHolder();
			holder.setAdTopView((AdView) convertView.findViewById(resource.getViewId("mc_ad_top_box")));
			holder.setAdView((AdView) convertView.findViewById(resource.getViewId("mc_ad_box")));
			holder.setTopIconImage((ImageView) convertView.findViewById(resource.getViewId("mc_forum_top_icon_img")));
			holder.setEssenceImage((ImageView) convertView.findViewById(resource.getViewId("mc_forum_essence_icon_img")));
			holder.setPicImg((ImageView) convertView.findViewById(resource.getViewId("mc_forum_preview_img")));
			holder.setTopicTitleText((TextView) convertView.findViewById(resource.getViewId("mc_forum_topic_title_text")));
			holder.setBoardNameText((TextView) convertView.findViewById(resource.getViewId("mc_forum_board_name_text")));
			holder.setContentText((TextView) convertView.findViewById(resource.getViewId("mc_forum_topic_subject_text")));
			holder.setReadTimes((TextView) convertView.findViewById(resource.getViewId("mc_forum_read_count")));
			holder.setCommentTimes((TextView) convertView.findViewById(resource.getViewId("mc_forum_reply_count")));
			holder.setLastTimetext((TextView) convertView.findViewById(resource.getViewId("mc_forum_topic_last_update_time_text")));
			convertView.setTag(holder);
		} else {
			holder = (TopicList2FragmentAdapterHolder) convertView.getTag();
		}
		TopicModel topicModel = topicList.get(position);
		// With pageSize 20, position 40 (index 0) shows the top ad, 50 (index 10) the middle ad
		// and 59 (index 19) the bottom ad; other cards hide both.
		bindAds(holder.getAdTopView(), holder.getAdView(), position);
		holder.getTopIconImage().setVisibility(topicModel.getTop() == 1 ? View.VISIBLE : View.GONE);
		// Uses the topic's own essence value, unlike the detail adapter's adapter-wide flag; both
		// icons are hidden explicitly so a reused card loses old marks.
		holder.getEssenceImage().setVisibility(topicModel.getEssence() == 1 ? View.VISIBLE : View.GONE);
		holder.getTopicTitleText().setText(topicModel.getTitle());
		// The board name is hidden on the all tab, but its text is still set so the view always
		// holds the current topic's board.
		holder.getBoardNameText().setVisibility(isAll ? View.GONE : View.VISIBLE);
		holder.getBoardNameText().setText(topicModel.getBoardName());
		holder.getContentText().setText(topicModel.getSubject());
		// Hits go to the read count and replies to the comment count, each as a plain number.
		holder.getReadTimes().setText(String.valueOf(topicModel.getHits()));
		holder.getCommentTimes().setText(String.valueOf(topicModel.getReplies()));
		holder.getLastTimetext().setText(formatTime(topicModel.getLastReplyDate()));
		// A topic without a picture path hides the picture, and the old bitmap is cleared first in
		// every case.
		loadPreview(holder.getPicImg(), topicModel);
		// Rebound on every call so a tap on a reused card opens the topic it now shows.
		setTopicClick(convertView, topicModel);
		return convertView;
	}
}
