/*
 * Binds each topic to a style-1 list row. A row's views are looked up once when it is inflated and
 * kept in a holder set as its tag. On reuse the holder is read back and every view is bound again,
 * since the row still shows the previous topic. Ads, time text, thumbnail loading and the tap that
 * opens the topic come from the base adapter.
 */
package com.brasanix.base.topic.list.activity.fragment.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanix.ad.android.ui.widget.AdView;
import com.brasanix.base.topic.list.activity.fragment.adapter.holder.TopicList1FragmentAdapterHolder;
import com.brasanix.forum.android.model.ModuleModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;

import java.util.List;

/**
 * List style 1: title, author, replies/hits, last reply time, the start of the text and a
 * thumbnail.
 */
public class TopicList1FragmentAdapter extends BaseTopicListFragmentAdapter {

	public TopicList1FragmentAdapter(Activity activity, List<TopicModel> topicList, String boardName,
			Handler mHandler, int pageSize, AsyncTaskLoaderImage asyncTaskLoaderImage, int adTopPosition,
			int adMiddlePosition, int adBottomPosition, ModuleModel moduleModel) {
		super(activity, topicList, boardName, mHandler, pageSize, asyncTaskLoaderImage, adTopPosition,
				adMiddlePosition, adBottomPosition, moduleModel);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopicList1FragmentAdapterHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(resource.getLayoutId("mc_forum_topic_list1_item"), null);
			holder = new TopicList1FragmentAdapterHolder();
			holder.setAdTopView((AdView) convertView.findViewById(resource.getViewId("mc_ad_top_box")));
			holder.setAdView((AdView) convertView.findViewById(resource.getViewId("mc_ad_box")));
			holder.setTopIconImage((ImageView) convertView.findViewById(resource.getViewId("mc_forum_top_icon_img")));
			holder.setPreviewImage((ImageView) convertView.findViewById(resource.getViewId("mc_forum_preview_img")));
			holder.setTopicTitleText((TextView) convertView.findViewById(resource.getViewId("mc_forum_topic_title_text")));
			holder.setTopicPublishUserText((TextView) convertView.findViewById(resource.getViewId("mc_forum_topic_publish_user_text")));
			holder.setTopicReplyHitText((TextView) convertView.findViewById(resource.getViewId("mc_forum_topic_reply_hit_text")));
			holder.setTopicLastUpdateTimeText((TextView) convertView.findViewById(resource.getViewId("mc_forum_topic_last_update_time_text")));
			holder.setTopicSubjectText((TextView) convertView.findViewById(resource.getViewId("mc_forum_topic_subject_text")));
			convertView.setTag(holder);
		} else {
			holder = (TopicList1FragmentAdapterHolder) convertView.getTag();
		}
		TopicModel topicModel = topicList.get(position);
		// With pageSize 10, position 10 (index 0) shows the top ad, 15 (index 5) the middle ad and
		// 19 (index 9) the bottom ad; other rows hide both, and a middle or bottom ad position of
		// 0 also hides that ad.
		bindAds(holder.getAdTopView(), holder.getAdView(), position);
		// Pinned topics (top 1) show the icon; the else branch matters for reused rows.
		holder.getTopIconImage().setVisibility(topicModel.getTop() == 1 ? View.VISIBLE : View.GONE);
		holder.getTopicTitleText().setText(topicModel.getTitle());
		// On the all tab the board is left out; elsewhere the nickname is followed by " · " and
		// the board name.
		holder.getTopicPublishUserText().setText(isAll ? topicModel.getUserNickName()
				: topicModel.getUserNickName() + " · " + topicModel.getBoardName());
		// Replies come first, then hits, so 5 replies and 120 hits read "5/120".
		holder.getTopicReplyHitText().setText(topicModel.getReplies() + "/" + topicModel.getHits());
		holder.getTopicLastUpdateTimeText().setText(formatTime(topicModel.getLastReplyDate()));
		holder.getTopicSubjectText().setText(topicModel.getSubject());
		// Clears the old thumbnail and hides the view when the topic has no picture.
		loadPreview(holder.getPreviewImage(), topicModel);
		setTopicClick(convertView, topicModel);
		return convertView;
	}
}
