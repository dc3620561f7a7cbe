package com.brasanix.base.topic.list.activity.fragment.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brasanix.ad.android.ui.widget.AdView;
import com.brasanix.base.activity.utils.MCDateUtil;
import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.base.topic.detail.activity.PostsDetail1ListActivity;
import com.brasanix.base.topic.detail.activity.PostsDetail2ListActivity;
import com.brasanix.forum.android.model.ModuleModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.forum.android.util.StringUtil;

import java.util.List;

/**
 * Rows of a topic list: a tap opens the topic in the module's detail style. Each page carries an
 * ad at its top row, its middle row and its bottom row, at the configured ad positions.
 */
public abstract class BaseTopicListFragmentAdapter extends BaseAdapter {

	protected Activity activity;
	protected List<TopicModel> topicList;
	protected String boardName;
	protected Handler mHandler;
	/**
	 * Must be above zero, because bindAds takes position % pageSize.
	 */
	protected int pageSize;
	protected AsyncTaskLoaderImage asyncTaskLoaderImage;
	/**
	 * In bindAds, a middle or bottom ad position of 0 means no ad is shown.
	 */
	protected int adTopPosition;
	protected int adMiddlePosition;
	protected int adBottomPosition;
	protected ModuleModel moduleModel;
	protected MCResource resource;
	protected LayoutInflater inflater;
	/** True on a board's "all" tab, where the board name is known and not shown per row. */
	protected boolean isAll = false;

	public BaseTopicListFragmentAdapter(Activity activity, List<TopicModel> topicList, String boardName,
			Handler mHandler, int pageSize, AsyncTaskLoaderImage asyncTaskLoaderImage, int adTopPosition,
			int adMiddlePosition, int adBottomPosition, ModuleModel moduleModel) {
		this.activity = activity;
		this.topicList = topicList;
		this.boardName = boardName;
		this.mHandler = mHandler;
		this.pageSize = pageSize;
		this.asyncTaskLoaderImage = asyncTaskLoaderImage;
		this.adTopPosition = adTopPosition;
		this.adMiddlePosition = adMiddlePosition;
		this.adBottomPosition = adBottomPosition;
		this.moduleModel = moduleModel;
		this.resource = MCResource.getInstance(activity);
		this.inflater = LayoutInflater.from(activity);
	}

	public void setTopicList(List<TopicModel> topicList) {
		this.topicList = topicList;
	}

	public void setAll(boolean isAll) {
		this.isAll = isAll;
	}

	@Override
	public int getCount() {
		return topicList.size();
	}

	@Override
	public Object getItem(int position) {
		return topicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Shows the top ad on a page's first row and the other ad on its middle and last rows. */
	protected void bindAds(AdView adTopView, AdView adView, int position) {
		// With pageSize 20: index 0 gets the top ad, 10 the middle ad and 19 the bottom ad.
		// Position 45 gives index 5, with no ad. With pageSize 2, index 1 is both the middle and
		// the last row, and the bottom ad wins.
		int index = position % pageSize;
		adTopView.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
		if (index == 0) {
			adTopView.showAd("tag", adTopPosition, position);
		}
		int adPosition = index == pageSize - 1 ? adBottomPosition : (index == pageSize / 2 ? adMiddlePosition : 0);
		adView.setVisibility(adPosition != 0 ? View.VISIBLE : View.GONE);
		if (adPosition != 0) {
			adView.showAd("tag", adPosition, position);
		}
	}

	protected String formatTime(long time) {
		return MCDateUtil.convertTime(activity, time, resource, "yyyy-MM-dd HH:mm");
	}

	/** Loads the topic's thumbnail into the view; a topic without a picture hides it. */
	protected void loadPreview(final ImageView imageView, TopicModel topicModel) {
		// The old bitmap is cleared first, so a recycled row never shows the previous topic's
		// thumbnail, whether the new one is hidden or still loading.
		imageView.setImageBitmap(null);
		if (StringUtil.isEmpty(topicModel.getPicPath())) {
			imageView.setVisibility(View.GONE);
			return;
		}
		imageView.setVisibility(View.VISIBLE);
		final String url = AsyncTaskLoaderImage.formatUrl(topicModel.getBaseUrl() + topicModel.getPicPath(), "100x100");
		imageView.setTag(url);
		asyncTaskLoaderImage.loadAsync(url, new AsyncTaskLoaderImage.BitmapImageCallback() {
			@Override
			public void onImageLoaded(final Bitmap image, String imageUrl) {
				// The callback is posted to mHandler before the view is touched. The tag is
				// checked when the post runs, so a row rebound in the meantime keeps its new
				// picture.
				mHandler.post(new Runnable() {
					public void run() {
						if (image != null && !image.isRecycled() && url.equals(imageView.getTag())) {
							imageView.setImageBitmap(image);
						}
					}
				});
			}
		});
	}

	/** Opens the topic in detail style 2 when the module asks for it, else in style 1. */
	protected void setTopicClick(View row, final TopicModel topicModel) {
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Style 2 is used only when detailStyle is 2; a null module or any other value
				// opens style 1.
				Intent intent = new Intent(activity, moduleModel != null && moduleModel.getDetailStyle() == 2
						? PostsDetail2ListActivity.class : PostsDetail1ListActivity.class);
				intent.putExtra("boardId", topicModel.getBoardId());
				intent.putExtra("boardName", topicModel.getBoardName());
				intent.putExtra("topicId", topicModel.getTopicId());
				intent.putExtra("topicUserId", topicModel.getUserId());
				intent.putExtra("baseUrl", topicModel.getBaseUrl());
				intent.putExtra("thumbnailImageUrl", topicModel.getPicPath());
				intent.putExtra("type", topicModel.getType());
				intent.putExtra("essence", topicModel.getEssence());
				intent.putExtra("moduleModel", moduleModel);
				activity.startActivity(intent);
			}
		});
	}
}
