/*
 * Shows one article whose id arrives as the intent extra "aid". ArticleInfoTask fetches it through
 * ArticleService on a background thread, then stores the result in articleModel and renders the
 * board name, title, time and a list of text and image blocks. articleModel stays null until that
 * load finishes, and the share handler relies on it. Sharing builds "#title#\n" plus a capped
 * summary. When the article has images or that text is too long, LongPicAsynTask receives the
 * title and content JSON behind a progress dialog, and the result is shared with the returned
 * image URL, or as plain text on failure. onDestroy cancels the load task.
 */
package com.brasanix.base.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.base.activity.asyncTaskLoader.LongPicAsynTask;
import com.brasanix.base.activity.constant.MCConstant;
import com.brasanix.base.activity.delegate.TaskExecuteDelegate;
import com.brasanix.base.activity.helper.MCForumLaunchShareHelper;
import com.brasanix.base.activity.utils.MCForumErrorUtil;
import com.brasanix.base.activity.utils.MCFaceUtil;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.ArticleModel;
import com.brasanix.forum.android.model.TopicContentModel;
import com.brasanix.forum.android.model.UserInfoPermModel;
import com.brasanix.forum.android.service.ArticleService;
import com.brasanix.forum.android.service.impl.ArticleServiceImpl;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.forum.android.util.StringUtil;

import java.util.List;

public class ArticleDetailActivity extends BaseFragmentActivity {

	/**
	 * A new instance is made on every share tap, because an AsyncTask can be executed only once.
	 */
	private LongPicAsynTask longPicAsynTask;
	
	private ArticleService articleService;
	private Button shareBtn;
	private Button backBtn;

	private TextView boardNameText;

	private TextView titleText;
	private TextView timeText;

	private LinearLayout articleContentLayout;

	private ArticleInfoTask articleInfoTask;

	private ArticleModel articleModel;

	private long aid;

	@Override
	protected void initData() {
		articleService = new ArticleServiceImpl(this);
		// Falls back to 0 when the extra is absent.
		aid = getIntent().getLongExtra("aid", 0L);
		// Cancels any earlier load before replacing the field, so only one load is in flight.
		if (articleInfoTask != null) {
			articleInfoTask.cancel(true);
		}
		articleInfoTask = new ArticleInfoTask();
		articleInfoTask.execute(aid);
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_article_detail_activity"));

		shareBtn = (Button) findViewById(resource.getViewId("mc_forum_share_btn"));
		backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));

		boardNameText = (TextView) findViewById(resource.getViewId("mc_forum_user_list_title_btn"));
		titleText = (TextView) findViewById(resource.getViewId("mc_forum_info_detail_title_text"));
		timeText = (TextView) findViewById(resource.getViewId("mc_forum_info_detail_source_time_text"));

		articleContentLayout = (LinearLayout) findViewById(resource.getViewId("mc_forum_article_content_layout"));

	}

	@Override
	protected void initWidgetActions() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// articleModel is null until the load task finishes, so a tap before that shares
				// nothing.
				if (articleModel == null) {
					return;
				}
				// Computed once, before the task starts, so both delegate callbacks share exactly
				// the same text.
				final String shareContent = getShareContent(articleModel);
				longPicAsynTask = new LongPicAsynTask(ArticleDetailActivity.this);
				longPicAsynTask.setTaskExecuteDelegate(new TaskExecuteDelegate() {
					
					@Override
					public void executeSuccess(String url) {
						// myDialog is created only in the branch that runs this task, so it exists
						// whenever a callback fires.
						myDialog.cancel();
						articleModel.setShareUrl(url);
						// If the returned URL is null, the dialog closes and nothing is shared.
						if (articleModel.getShareUrl() != null) {
							MCForumLaunchShareHelper.shareContentWithImageUrl(shareContent,
									articleModel.getShareUrl(), "","", ArticleDetailActivity.this);
						}
					}

					@Override
					public void executeFail() {
						myDialog.cancel();
						MCForumLaunchShareHelper.shareContent(shareContent, "","",
								ArticleDetailActivity.this);
					}

					@Override
					public void executeSuccess(UserInfoPermModel perModel) {
					}
				});
				// Without a content list there is nothing to render into an image, so plain text
				// is shared.
				if (articleModel.getContentList() != null) {
					// The length check covers the whole share text, title included, so the
					// long-image path can be taken even though the summary is capped. For a limit
					// N and title "ab", the prefix "#ab#\n" adds 5 characters, so an N-character
					// summary gives N+5 > N.
					if (articleModel.isHasImg()
							|| shareContent.length() > MCConstant.SHARE_CONTENT_LENGTH) {
						myDialog = new ProgressDialog(ArticleDetailActivity.this);
						myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
						myDialog.setTitle(getResources().getString(
								resource.getStringId("mc_forum_dialog_tip")));// 设置标题
						myDialog.setMessage(getResources().getString(
								resource.getStringId("mc_forum_warn_load")));// 设置内容
						myDialog.setIndeterminate(false);// 设置进度条是否为不明确
						// Dismissing the dialog does not cancel longPicAsynTask here, so the
						// delegate still runs and shares later.
						myDialog.setCancelable(true);// 设置进度条是否按返回键取消
						myDialog.show();
						longPicAsynTask.execute(articleModel.getTitle(),articleModel.getContentJson());
					} else{
						MCForumLaunchShareHelper.shareContent(shareContent,"","",
								ArticleDetailActivity.this);
					}
				} else{
					MCForumLaunchShareHelper.shareContent(shareContent,"","",
							ArticleDetailActivity.this);
				}
			}
		});
	}

	/**
	 * Builds "#title#\n" plus at most SHARE_CONTENT_LENGTH characters of the summary. Any
	 * exception, such as a null summary, makes the whole result "", dropping the title as well.
	 */
	private String getShareContent(ArticleModel topic) {
		String shareContent = "";
		try {
			shareContent = "#" + topic.getTitle() + "#\n";
			if (topic.getSummary().length() <= MCConstant.SHARE_CONTENT_LENGTH) {
				shareContent += topic.getSummary();
			} else {
				shareContent += topic.getSummary().substring(0, MCConstant.SHARE_CONTENT_LENGTH);
			}
		} catch (Exception e) {
			shareContent = "";
		}
		return shareContent;
	}

	private class ArticleInfoTask extends
			AsyncTask<Long, Void, ArticleModel> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("mc_forum_loading", this);
		}

		@Override
		protected ArticleModel doInBackground(Long... params) {
			// Runs off the UI thread; params[0] is the aid passed to execute.
			return articleService.getArticInfo(params[0]);
		}

		@Override
		protected void onPostExecute(ArticleModel result) {
			super.onPostExecute(result);
			hideProgressDialog();
			// onPostExecute runs on the UI thread. After cancel(true) in onDestroy, AsyncTask
			// calls onCancelled instead of this method.
			if (articleInfoTask != null) {
				articleModel = result;
				updateView(articleModel);
			}
		}
	}

	private void updateView(ArticleModel articleModel) {
		// A non-empty error code shows the converted message and leaves all article views
		// unfilled.
		if (!StringUtil.isEmpty(articleModel.getErrorCode())) {
			warnMessageByStr(MCForumErrorUtil.convertErrorCode(this, articleModel.getErrorCode()));
			return;
		}
		boardNameText.setText(articleModel.getBoardName());
		titleText.setText(articleModel.getTitle());
		timeText.setText(articleModel.getCreateTime());
		updatePostsDetailView(articleModel.getContentList(), articleContentLayout);
	}

	private LinearLayout updatePostsDetailView(List<TopicContentModel> topicContentList,
			LinearLayout contentLayout) {
		if (topicContentList != null && topicContentList.size() > 0) {
			contentLayout.setVisibility(View.VISIBLE);
			contentLayout.removeAllViews();
			for (int i = 0, j = topicContentList.size(); i < j; i++) {
				TopicContentModel topicContent = topicContentList.get(i);
				View view = null;
				// Type 0 is a text block and type 1 is an image block.
				if (topicContent.getType() == 0) {
					view = inflater.inflate(
							resource.getLayoutId("mc_forum_posts_topic_text_item"),
							null);
					TextView topicInfoText = (TextView) view
							.findViewById(resource
									.getViewId("mc_forum_topic_info_text"));
					topicInfoText.setText(topicContent.getInfor());
					MCFaceUtil.setStrToFace(topicInfoText, topicContent.getInfor(),
							this);
				} else if (topicContent.getType() == 1) {
					view = inflater.inflate(
							resource.getLayoutId("mc_forum_article_img_item"),
							null);
					final ImageView topicInfoImg = (ImageView) view
							.findViewById(resource
									.getViewId("mc_forum_topic_info_img"));
					// The placeholder is shown first and is replaced only if a bitmap later
					// arrives.
					topicInfoImg.setImageResource(resource.getDrawableId("mc_forum_x_img"));
					// The full image address is the block's base URL followed by its info string;
					// an empty info string keeps the placeholder.
					String imageUrl = topicContent.getBaseUrl()
							+ topicContent.getInfor();
					if (!StringUtil.isEmpty(topicContent.getInfor())) {
						updateTopicContentImage(imageUrl, topicInfoImg);
					} else {
						topicInfoImg.setImageResource(resource
								.getDrawableId("mc_forum_x_img"));
					}
				}
				contentLayout.addView(view);
			}
			contentLayout.setVisibility(View.VISIBLE);
		}
		return contentLayout;
	}

	private void updateTopicContentImage(String imgUrl,final ImageView imageView) {
		// Images are fetched only when the picture-mode flag is true; otherwise the placeholder
		// stays.
		if (SharedPreferencesDB.getInstance(this).getPicModeFlag()) {
			AsyncTaskLoaderImage.getInstance(this).loadAsync(
					AsyncTaskLoaderImage.formatUrl(imgUrl, "brasanixBigPreview"),
					new AsyncTaskLoaderImage.BitmapImageCallback() {
						@Override
						public void onImageLoaded(final Bitmap image, String url) {
							// The view is updated inside a Runnable posted through mHandler, and a
							// null bitmap leaves the placeholder in place.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									if (image != null) {
										imageView.setImageBitmap(image);
									}
								}
							});
						}
					});
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the load so its result is not applied to views after the activity is gone.
		if (articleInfoTask != null) {
			articleInfoTask.cancel(true);
		}
	}
}
