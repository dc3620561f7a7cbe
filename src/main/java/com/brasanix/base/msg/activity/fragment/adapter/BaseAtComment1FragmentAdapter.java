/*
 * Binds each PostsNoticeModel in the given list to one row of a reply or @ notice list, and wires
 * that row's clicks. getView reuses a recycled row through the holder kept in its tag. It fills in
 * the name, formatted time, board, reply text and topic text, shows an ad slot only on the row
 * whose 1-based position matches, and starts the avatar load. Tapping the row or its check button
 * opens the topic detail page, and the reply button opens the reply page quoting the noticed post.
 * Avatars arrive asynchronously and are applied through mHandler.
 */
package com.brasanix.base.msg.activity.fragment.adapter;

import com.brasanix.base.topic.detail.activity.PostsDetail1ListActivity;
import com.brasanix.base.activity.ReplyTopicActivity;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanix.ad.android.ui.widget.AdView;
import com.brasanix.base.activity.utils.MCDateUtil;
import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.base.msg.activity.fragment.adapter.holder.BaseAtComment1FragmentAdapterHolder;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.PostsNoticeModel;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;

import java.util.List;

/**
 * Rows of the reply and @ notice lists; a row or its check button opens the topic, the reply
 * button answers the post.
 */
public class BaseAtComment1FragmentAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater;
	private MCResource resource;
	/**
	 * Held by reference as passed in, so the caller changes this list and then notifies the
	 * adapter.
	 */
	private List<PostsNoticeModel> noticeList;
	private Handler mHandler;
	private AsyncTaskLoaderImage asyncTaskLoaderImage;
	/**
	 * These are 1-based row numbers of the top and bottom ad slots. getView compares each with
	 * position + 1, so 0 or a number past the list shows no ad.
	 */
	private int adTopPosition;
	private int adBottomPosition;

	public BaseAtComment1FragmentAdapter(Activity activity, List<PostsNoticeModel> noticeList, Handler mHandler,
			AsyncTaskLoaderImage asyncTaskLoaderImage, int adTopPosition, int adBottomPosition) {
		this.activity = activity;
		this.noticeList = noticeList;
		this.mHandler = mHandler;
		this.asyncTaskLoaderImage = asyncTaskLoaderImage;
		this.adTopPosition = adTopPosition;
		this.adBottomPosition = adBottomPosition;
		inflater = LayoutInflater.from(activity);
		resource = MCResource.getInstance(activity);
	}

	@Override
	public int getCount() {
		// Ads live inside rows, not as extra rows, so the count is exactly the list size.
		return noticeList.size();
	}

	@Override
	public Object getItem(int position) {
		return noticeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseAtComment1FragmentAdapterHolder holder;
		// The holder is built and stored in the tag once per newly inflated row. Later binds read
		// it back instead of searching the view tree again.
		if (convertView == null) {
			convertView = inflater.inflate(resource.getLayoutId("mc_forum_message_at_comment_item"), null);
			holder = new BaseAtComment1FragmentAdapterHolder();
			holder.setIcon((ImageView) convertView.findViewById(resource.getViewId("mc_forum_icon_img")));
			holder.setName((TextView) convertView.findViewById(resource.getViewId("mc_forum_name_text")));
			holder.setTime((TextView) convertView.findViewById(resource.getViewId("mc_forum_time_text")));
			holder.setBoardName((TextView) convertView.findViewById(resource.getViewId("mc_forum_board_name_text")));
			holder.setReplyContent((TextView) convertView.findViewById(resource.getViewId("mc_forum_reply_content_text")));
			holder.setTopicContent((TextView) convertView.findViewById(resource.getViewId("mc_forum_topic_content_text")));
			holder.setCheckBtn((Button) convertView.findViewById(resource.getViewId("mc_forum_check_btn")));
			holder.setReplyBtn((ImageView) convertView.findViewById(resource.getViewId("mc_forum_reply_btn")));
			holder.setAdView((AdView) convertView.findViewById(resource.getViewId("mc_forum_ad_view")));
			holder.setAdTopView((AdView) convertView.findViewById(resource.getViewId("mc_forum_ad_top_view")));
			convertView.setTag(holder);
		} else {
			holder = (BaseAtComment1FragmentAdapterHolder) convertView.getTag();
		}
		// This is final so the click listeners below can capture it. Because they are set again on
		// every bind, a recycled row never keeps the previous notice's listeners.
		final PostsNoticeModel notice = noticeList.get(position);
		holder.getName().setText(notice.getNickname());
		holder.getTime().setText(MCDateUtil.convertTime(activity, notice.getTime(), resource));
		holder.getBoardName().setText(notice.getBoardName());
		holder.getReplyContent().setText(notice.getReplyContent());
		holder.getTopicContent().setText(notice.getTopicContent());
		// Both slots are set to GONE explicitly, because a recycled row may have shown an ad
		// before. For example, if adTopPosition is 3, only the row at position 2 shows the top ad.
		holder.getAdTopView().setVisibility(position + 1 == adTopPosition ? View.VISIBLE : View.GONE);
		holder.getAdView().setVisibility(position + 1 == adBottomPosition ? View.VISIBLE : View.GONE);
		loadIcon(notice.getIcon(), holder.getIcon());
		// One listener object serves both the whole row and the check button, so both open the
		// same topic page.
		View.OnClickListener openTopic = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, PostsDetail1ListActivity.class);
				intent.putExtra("boardId", notice.getBoardId());
				intent.putExtra("boardName", notice.getBoardName());
				intent.putExtra("topicId", notice.getTopicId());
				activity.startActivity(intent);
			}
		};
		convertView.setOnClickListener(openTopic);
		holder.getCheckBtn().setOnClickListener(openTopic);
		holder.getReplyBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The reply page gets the same topic extras plus the id of the noticed reply post,
				// with isQuoteTopic set to true.
				Intent intent = new Intent(activity, ReplyTopicActivity.class);
				intent.putExtra("boardId", notice.getBoardId());
				intent.putExtra("boardName", notice.getBoardName());
				intent.putExtra("topicId", notice.getTopicId());
				intent.putExtra("toReplyId", notice.getReplyPostsId());
				intent.putExtra("isQuoteTopic", true);
				activity.startActivity(intent);
			}
		});
		return convertView;
	}

	private void loadIcon(String url, final ImageView icon) {
		// The default head is set first, so a recycled row doesn't show the previous avatar while
		// loading. It also stays when picture mode is off or the load returns no bitmap.
		icon.setImageResource(resource.getDrawableId("mc_forum_head"));
		if (SharedPreferencesDB.getInstance(activity).getPicModeFlag()) {
			asyncTaskLoaderImage.loadAsync(AsyncTaskLoaderImage.formatUrl(url, "brasanixSmallPreview"),
					new AsyncTaskLoaderImage.BitmapImageCallback() {
						@Override
						public void onImageLoaded(final Bitmap image, String imageUrl) {
							// The bitmap is handed to mHandler so the ImageView is changed on that
							// handler's thread. A null image leaves the default head in place.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									if (image != null) {
										icon.setImageBitmap(image);
									}
								}
							});
						}
					});
		}
	}
}
