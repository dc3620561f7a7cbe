/*
 * Base screen that shows a user's photos in a two-column pull-to-refresh waterfall and pages
 * through them with background tasks. Subclasses supply getPhotoList, which RefreshTask and
 * MoreTask both call off the UI thread. The shared page field is reset to 1 by a pull-down and
 * raised by one before each bottom load, and the first load starts in initViews with page still at
 * 1. Each result list carries its status on element 0: an error code, a has-next flag and a
 * last-update time.
 */
package com.brasanix.base.person.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.base.activity.BaseFragmentActivity;
import com.brasanix.base.activity.utils.MCForumErrorUtil;
import com.brasanix.base.activity.utils.MCStringBundleUtil;
import com.brasanix.base.activity.widget.pulltorefresh.PullToRefreshBase;
import com.brasanix.base.activity.widget.pulltorefresh.PullToRefreshWaterFall;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户相册
 * 
 *
 */
public abstract class BaseUserPhotosActivity extends BaseFragmentActivity {

	private Button backBtn;
	protected TextView titleText;
	protected PullToRefreshWaterFall pullToRefreshWaterFall;
	protected Map<String, ImageView> imageMap;
	/**
	 * Set by the pic-mode check and the dialog buttons; it starts false and becomes true only when
	 * the saved flag is on or the user confirms.
	 */
	protected boolean showPic = false;

	/**
	 * Page number for getPhotoList; 1 is the first page, and only MoreTask raises it.
	 */
	protected int page = 1;
	protected int pageSize = 20;
	/**
	 * Falls back to 0 when the intent has no "userId" extra.
	 */
	protected long userId;

	private RefreshTask refreshTask;
	private MoreTask moreTask;

	@Override
	protected void initData() {
		super.initData();
		imageMap = new HashMap<String, ImageView>();
		userId = getIntent().getLongExtra("userId", 0);

		// Decides showPic before any photos arrive. The dialog does not block, so loading in
		// initViews goes ahead while it is open.
		checkPicModel();
	}

	private void checkPicModel() {

		AlertDialog.Builder picModeDialog = new AlertDialog.Builder(this)
				.setTitle(resource.getStringId("mc_forum_dialog_tip"))
				.setMessage(
						resource.getStringId("mc_forum_warn_pic_list_title"));
		picModeDialog.setPositiveButton(
				resource.getStringId("mc_forum_dialog_confirm"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showPic = true;
					}
				});

		picModeDialog
				.setNegativeButton(
						resource.getStringId("mc_forum_dialog_cancel"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								showPic = false;
							}
						}).create();

		

		// The dialog appears only when the saved pic mode flag is off. Until the user answers,
		// showPic stays false.
		if (!SharedPreferencesDB.getInstance(this).getPicModeFlag()) {
			showPic = false;
			picModeDialog.show();
		} else {
			showPic = true;
		}
	}

	@Override
	protected void initViews() {

		setContentView(resource.getLayoutId("mc_forum_user_photo_list_activity"));

		pullToRefreshWaterFall = (PullToRefreshWaterFall) findViewById(resource
				.getViewId("mc_forum_list"));
		backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
		titleText = (TextView) findViewById(resource
				.getViewId("mc_forum_title_text"));
		// Two columns must be set before initView builds the waterfall.
		pullToRefreshWaterFall.setColumnCount(2);
		pullToRefreshWaterFall.initView(this);
		// Puts the list into its refreshing state without firing the refresh listener, so the
		// RefreshTask below is the only load started.
		pullToRefreshWaterFall.onRefreshWithOutListener();

		// Cancels any earlier refresh so that two first-page results cannot both draw.
		if (refreshTask != null) {
			refreshTask.cancel(true);
		}
		refreshTask = new RefreshTask();
		refreshTask.execute();
	}

	@Override
	protected void initWidgetActions() {

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});

		pullToRefreshWaterFall
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// A pull-down starts over from the first page; replacing refreshTask
						// leaves the earlier task running but no longer held here.
						page = 1;
						refreshTask = new RefreshTask();
						refreshTask.execute();
					}
				});

		pullToRefreshWaterFall
				.setOnBottomRefreshListener(new PullToRefreshBase.OnBottomRefreshListener() {
					@Override
					public void onRefresh() {
						// MoreTask raises page itself in onPreExecute, so nothing changes page
						// here.
						moreTask = new MoreTask();
						moreTask.execute();
					}
				});
	}

	/**
	 * Called on a background thread by both tasks. An empty or null result is shown as "no topic";
	 * otherwise element 0 must carry the error code, hasNext and lastUpdate for the whole list.
	 */
	public abstract List<TopicModel> getPhotoList();
	
	class RefreshTask extends AsyncTask<Void, Void, List<TopicModel>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<TopicModel> doInBackground(Void... params) {

			return getPhotoList();
		}

		@Override
		protected void onPostExecute(List<TopicModel> result) {
			// The pull-down header is closed first, whatever the outcome.
			pullToRefreshWaterFall.onRefreshComplete();
			super.onPostExecute(result);

			if (result != null && !result.isEmpty()) {
				// A non-empty error code on the first item means the whole call failed. The code
				// is shown as a toast and further bottom loading is closed.
				if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
					Toast.makeText(
							BaseUserPhotosActivity.this,
							MCForumErrorUtil.convertErrorCode(
									BaseUserPhotosActivity.this,
									result.get(0).getErrorCode()),
							Toast.LENGTH_SHORT).show();
					pullToRefreshWaterFall
							.onBottomRefreshComplete(PullToRefreshBase.BOTTOM_NO_MORE);
				} else {
					// The ratio set on every item depends on the subclass: 1.34 for
					// UserPhotosActivity when the first item's aid is above 0, and 0.746 for
					// UserPhotoListActivity. A UserPhotosActivity result whose aid is 0 or less
					// takes neither branch and is not drawn.
					if((BaseUserPhotosActivity.this instanceof UserPhotosActivity && result.get(0).getAid() > 0) ){
						for(int i=0;i<result.size();i++){
							result.get(i).setRatio(1.34f);
						}
						pullToRefreshWaterFall.onDrawWaterFall(result, 0);
					} else if(BaseUserPhotosActivity.this instanceof UserPhotoListActivity){
						for(int i=0;i<result.size();i++){
							result.get(i).setRatio(0.746f);
						}
						pullToRefreshWaterFall.onDrawWaterFall(result, 0);
					}
					
					// hasNext 1 keeps bottom loading open. -1 shows the last-update time and then
					// calls onRefresh on the list. Any other value closes bottom loading.
					if (result.get(0).getHasNext() == 1) {
						pullToRefreshWaterFall
								.onBottomRefreshComplete(PullToRefreshBase.BOTTOM_MORE);
					} else if (result.get(0).getHasNext() == -1) {
						String time = MCStringBundleUtil.resolveString(
								resource.getStringId("mc_forum_last_update"),
								MCStringBundleUtil
										.timeToString(
												BaseUserPhotosActivity.this,
												result.get(0)
														.getLastUpdate()),
								BaseUserPhotosActivity.this);
						pullToRefreshWaterFall.onBottomRefreshComplete(
								PullToRefreshBase.BOTTOM_NO_MORE, time);
						pullToRefreshWaterFall.onRefresh();
					} else {
						pullToRefreshWaterFall
								.onBottomRefreshComplete(PullToRefreshBase.BOTTOM_NO_MORE);
					}
				}
			} else {
				Toast.makeText(
						BaseUserPhotosActivity.this,
						getString(resource
								.getStringId("mc_forum_no_topic_receive")),
						Toast.LENGTH_SHORT).show();
				pullToRefreshWaterFall
						.onBottomRefreshComplete(PullToRefreshBase.BOTTOM_NO_MORE);
			}
		}
	}

	class MoreTask extends AsyncTask<Void, Void, List<TopicModel>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so getPhotoList already sees the next
			// page. For example, page 1 becomes 2 on the first bottom load.
			page++;

		}

		@Override
		protected List<TopicModel> doInBackground(Void... params) {
			return getPhotoList();
		}

		@Override
		protected void onPostExecute(List<TopicModel> result) {
			super.onPostExecute(result);

			if (result != null && !result.isEmpty()) {
				if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
					Toast.makeText(
                            BaseUserPhotosActivity.this,
                            MCForumErrorUtil.convertErrorCode(
                                    BaseUserPhotosActivity.this,
                                    result.get(0).getErrorCode()),
                            Toast.LENGTH_SHORT).show();
					pullToRefreshWaterFall
							.onBottomRefreshComplete(PullToRefreshBase.BOTTOM_NO_MORE);
				} else {
					// On more-loads, a UserPhotosActivity item gets ratio 1.31, while the same
					// case on refresh gets 1.34.
					if((BaseUserPhotosActivity.this instanceof UserPhotosActivity && result.get(0).getAid() > 0)  ){
						for(int i=0;i<result.size();i++){
							result.get(i).setRatio(1.31f);
						}
					}else if(BaseUserPhotosActivity.this instanceof UserPhotoListActivity){
						for(int i=0;i<result.size();i++){
							result.get(i).setRatio(0.746f);
						}
					}
					if (result.get(0).getHasNext() == 1) {
						pullToRefreshWaterFall
						.onBottomRefreshComplete(PullToRefreshBase.BOTTOM_MORE);
					} else {
						pullToRefreshWaterFall
								.onBottomRefreshComplete(PullToRefreshBase.BOTTOM_NO_MORE);
					}
					// Mode 1 draws these items after the existing ones, while RefreshTask draws
					// with mode 0. Unlike refresh, the bottom state here is set before drawing.
					pullToRefreshWaterFall.onDrawWaterFall(result, 1);
				}
			} else {
				Toast.makeText(
                        BaseUserPhotosActivity.this,
                        getString(resource
                                .getStringId("mc_forum_no_topic_receive")),
                        Toast.LENGTH_SHORT).show();
				pullToRefreshWaterFall
						.onBottomRefreshComplete(PullToRefreshBase.BOTTOM_NO_MORE);
			}

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Either task may still be running when the screen closes. cancel(true) stops its
		// onPostExecute from touching the destroyed views.
		if (refreshTask != null) {
			refreshTask.cancel(true);
		}

		if (moreTask != null) {
			moreTask.cancel(true);
		}
	}
}
