/*
 * Shows a board's topics as swipeable pages under a row of tab labels, and offers a publish menu
 * built from the current user's permissions. initData reads the board id, name and two layout
 * flags from the launching intent. initViewPagerView uses those flags to decide which tabs show
 * and which fragments fill the pages, and the page count is the size of tabViews. Tab clicks move
 * the pager, and page changes mark the matching tab as selected. The publish button runs a
 * permission task whose result fills a drop-down box, and its entries open publishing or
 * classified screens through the login interceptor, carrying the classification model handed in
 * through setClassifyTopicModel.
 */
package com.brasanix.base.topic.list.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.base.activity.BaseFragmentActivity;
import com.brasanix.base.activity.ClassifiedModleShowActivity;
import com.brasanix.base.activity.PublishPollTopicActivity;
import com.brasanix.base.activity.PublishTopicActivity;
import com.brasanix.base.activity.asyncTaskLoader.PublishPermissionAsynTask;
import com.brasanix.base.activity.constant.IntentConstant;
import com.brasanix.base.activity.constant.MCConstant;
import com.brasanix.base.activity.delegate.TaskExecuteDelegate;
import com.brasanix.base.activity.delegate.TopicListActivityDelegate;
import com.brasanix.base.activity.helper.MCForumHelper;
import com.brasanix.base.activity.service.LoginInterceptor;
import com.brasanix.base.board.activity.fragment.BoardChildList1Fragment;
import com.brasanix.base.board.activity.fragment.BoardChildList2Fragment;
import com.brasanix.base.topic.list.activity.fragment.TopicList1Fragment;
import com.brasanix.base.topic.list.activity.fragment.TopicList2Fragment;
import com.brasanix.forum.android.constant.PostsApiConstant;
import com.brasanix.forum.android.model.ClassficationTopModel;
import com.brasanix.forum.android.model.ClassficationTypeModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.model.UserInfoPermModel;
import com.brasanix.forum.android.util.MCPhoneUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopicListActivity extends BaseFragmentActivity implements MCConstant,
        PostsApiConstant, IntentConstant,TopicListActivityDelegate{

	private ViewPager viewPager;
	private View classficationListView;
	private View classficationListViewTop;
	private View publishPollView;
	private Button backBtn;
	private Button publishBtn;
	private TextView allTopicTab;
	private TextView newTopicTab;
	private TextView essenceTopicTab;
	private TextView topTopicTab;
	private TextView boardTab;
	private TextView boardNameText;
	private LinearLayout publishClassificationItem;
	private LinearLayout publishClassFicationTopListBox;
	private RelativeLayout transparentLayout;
	private RelativeLayout.LayoutParams classFicationTopListBoxLp;
	/**
	 * Set once through setClassifyTopicModel; supplies the type list and the top classifications
	 * for the publish menu.
	 */
	private TopicModel classifyTopicModel;
	private List<ClassficationTypeModel> typeList;
	private TopicPageFragmentAdapter pageFragmentAdapter;

	/**
	 * Mirrors whether the transparent overlay is showing; showTopicTypeBox acts only when the
	 * requested state differs from it, and overlay taps reset it to false.
	 */
	private boolean isShowTopicTypeBox = false;

	/**
	 * A value of 0 means no board was given, in which case loadClassficationDialog starts no
	 * permission task.
	 */
	private long boardId = 0;
	protected String boardName = "";
	private int boardChild;
	private int boardContent;

	/**
	 * Tabs that have a page, in page order; its size is the adapter's page count and
	 * onPageSelected indexes it by page, so it must be filled before the adapter is set.
	 */
	private List<TextView> tabViews;

	@Override
	protected void initData() {
		super.initData();
		boardId = getIntent().getLongExtra("boardId", 0);
		// getStringExtra returns null when the extra is absent, and that value then reaches the
		// title text and the publish extras.
		boardName = getIntent().getStringExtra("boardName");
		boardChild = getIntent().getIntExtra("boardChild", 0);
		boardContent = getIntent().getIntExtra("boardContent", 0);
		// Starts empty so the publish screens receive a list even before any classification data
		// has been loaded.
		typeList = new ArrayList<ClassficationTypeModel>();
		tabViews = new ArrayList<TextView>();
	}

	@Override
	protected void initViews() {

		setContentView(resource.getLayoutId("mc_forum_topic_list_fragment_activity"));

		backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
		publishBtn = (Button) findViewById(resource.getViewId("mc_forum_publish_btn"));
		boardNameText = (TextView) findViewById(resource.getViewId("mc_forum_board_name_text"));
		publishClassFicationTopListBox = (LinearLayout) findViewById(resource.getViewId("mc_forum_publish_classfication_top_scrollView_box"));
		publishClassificationItem = (LinearLayout) findViewById(resource.getViewId("mc_forum_publish_item"));
		transparentLayout = (RelativeLayout) findViewById(resource.getViewId("mc_forum_transparent_box"));

		initViewPagerView();

		if (MCForumHelper.isCopyright(this)) {
			findViewById(resource.getViewId("mc_forum_power_by")).setVisibility(View.GONE);
		}
		boardNameText.setText(boardName);
	}

	private void initViewPagerView() {
		viewPager = (ViewPager) findViewById(resource.getViewId("mc_forum_pager"));
		allTopicTab = (TextView) findViewById(resource.getViewId("mc_forum_all_topic_tab_text"));
		newTopicTab = (TextView) findViewById(resource.getViewId("mc_forum_new_topic_tab_text"));
		essenceTopicTab = (TextView) findViewById(resource.getViewId("mc_forum_ennesce_topic_tab_text"));
		topTopicTab = (TextView) findViewById(resource.getViewId("mc_forum_top_topic_tab_text"));
		boardTab = (TextView) findViewById(resource.getViewId("mc_forum_board_tab_text"));

		// Indices are page positions; the board tab's index 4 only has a page when that tab is
		// added to tabViews below.
		allTopicTab.setOnClickListener(new MyOnClickListener(0));
		newTopicTab.setOnClickListener(new MyOnClickListener(1));
		essenceTopicTab.setOnClickListener(new MyOnClickListener(2));
		topTopicTab.setOnClickListener(new MyOnClickListener(3));
		boardTab.setOnClickListener(new MyOnClickListener(4));

		// Content 0 with child 1 hides only the board tab, content 1 with child 0 hides the board
		// tab, content 0 with child 0 hides both the all-topics and board tabs, and any other pair
		// shows both.
		if(boardContent == 0 && boardChild == 1){
			boardTab.setVisibility(View.GONE);
		}else if(boardContent == 1 && boardChild == 0){
			allTopicTab.setVisibility(View.VISIBLE);
			boardTab.setVisibility(View.GONE);
		}else if(boardContent == 0 && boardChild == 0){
			allTopicTab.setVisibility(View.GONE);
			boardTab.setVisibility(View.GONE);
		}else {
			allTopicTab.setVisibility(View.VISIBLE);
			boardTab.setVisibility(View.VISIBLE);
		}
		
		tabViews.add(allTopicTab);
		tabViews.add(newTopicTab);
		tabViews.add(essenceTopicTab);
		tabViews.add(topTopicTab);
		
		// A fifth page exists only when boardContent is 1 and boardChild is nonzero; otherwise
		// there are four pages, e.g. content 0 with child 1 gives four pages where page 0 is the
		// child-board list under the all-topics tab.
		if(boardContent == 1){
			if(boardChild == 0){
				boardTab.setVisibility(View.GONE);
			}else{
				tabViews.add(boardTab);
			}
		}
		pageFragmentAdapter = new TopicPageFragmentAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pageFragmentAdapter);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener(tabViews));
		viewPager.setCurrentItem(0);

		// The first tab is highlighted directly here rather than through the page-change listener.
		selectTab(allTopicTab);
	}
	
	/**
	 * Clears all five tabs, hidden ones included, before selecting the given one, so only that tab
	 * stays selected.
	 */
	public void selectTab(TextView textView) {
		allTopicTab.setSelected(false);
		newTopicTab.setSelected(false);
		essenceTopicTab.setSelected(false);
		topTopicTab.setSelected(false);
		boardTab.setSelected(false);

		textView.setSelected(true);
	}

	@Override
	protected void initWidgetActions() {
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back first closes an open publish box; only a press while it is closed leaves
				// the screen.
				if(publishClassFicationTopListBox.getVisibility() == View.VISIBLE){
					publishClassFicationTopListBox.setVisibility(View.GONE);
				}else{
					back();
				}
			}
		});
		publishBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pressing publish while the box is open closes it and puts the stored layout
				// params back to 200dip; those params are captured in the permission success
				// callback that opened the box.
				if (publishClassFicationTopListBox.getVisibility() == View.VISIBLE) {
					publishClassFicationTopListBox.setVisibility(View.GONE);
					classFicationTopListBoxLp.height = MCPhoneUtil.getRawSize(TopicListActivity.this,
							TypedValue.COMPLEX_UNIT_DIP, 200);
				} else {
					loadClassficationDialog();
				}
			}
		});

		transparentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (publishClassFicationTopListBox.getVisibility() == View.VISIBLE) {
					publishClassFicationTopListBox.setVisibility(View.GONE);
				}
				transparentLayout.setVisibility(View.GONE);
				isShowTopicTypeBox = false;
			}
		});
		// Does the same as the click handler on any touch but returns false, so the event is not
		// consumed and can still reach the click listener.
		transparentLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (publishClassFicationTopListBox.getVisibility() == View.VISIBLE) {
					publishClassFicationTopListBox.setVisibility(View.GONE);
				}
				transparentLayout.setVisibility(View.GONE);
				isShowTopicTypeBox = false;
				return false;
			}
		});
	}

	/**
	 * Showing the overlay first closes the publish box so the two are not open together; hiding it
	 * leaves the box as it is.
	 */
	public void showTopicTypeBox(boolean isShowTopicTypeBox) {
		if (this.isShowTopicTypeBox != isShowTopicTypeBox) {
			this.isShowTopicTypeBox = isShowTopicTypeBox;
			if (isShowTopicTypeBox) {
				if (publishClassFicationTopListBox.getVisibility() == View.VISIBLE) {
					publishClassFicationTopListBox.setVisibility(View.GONE);
				}
				transparentLayout.setVisibility(View.VISIBLE);
			} else {
				transparentLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Runs only when the login interceptor returns true and a board id is known; the menu is built
	 * in the task callback, so it appears once the permission result arrives.
	 */
	private void loadClassficationDialog() {
		if (LoginInterceptor.doInterceptor(TopicListActivity.this, null, null)) {
			if (boardId != 0) {
				final PublishPermissionAsynTask permissionAsynTask = new PublishPermissionAsynTask(this,
						boardId);
				permissionAsynTask.setTaskExecuteDelegate(new TaskExecuteDelegate() {

					@Override
					public void executeSuccess(String message) {
					}

					@Override
					public void executeSuccess(UserInfoPermModel perModel) {
						// Works on the box's own layout params so height changes here and in the
						// publish handler act on the live layout; the height restarts at
						// wrap-content and old entries are removed so repeated opens do not pile
						// them up.
						classFicationTopListBoxLp = (RelativeLayout.LayoutParams) publishClassFicationTopListBox.getLayoutParams();
						classFicationTopListBoxLp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
						publishClassificationItem.removeAllViews();
						transparentLayout.setVisibility(View.GONE);
						// Each permission flag equal to 1 adds one entry and shows the overlay;
						// the plain publish entry (type 1) and the poll entry (type 3) carry id -1
						// and no name.
						if (1 == perModel.getTopic()) {
							classficationListView = inflater.inflate(
									resource.getLayoutId("mc_forum_classfication_top_list_item"), null);
							TextView publishText = (TextView) classficationListView
									.findViewById(resource.getViewId("mc_forum_publish_text"));
							publishText.setText(resource.getStringId("mc_forum_publish"));
							publishClassificationItem.addView(classficationListView);
							classficationListView.setOnClickListener(new DifferentTypeclick(1, -1, null));
							transparentLayout.setVisibility(View.VISIBLE);
						}
						if (1 == perModel.getSpecil()) {
							publishPollView = inflater.inflate(
									resource.getLayoutId("mc_forum_classfication_top_list_item"), null);
							TextView publishPollText = (TextView) publishPollView
									.findViewById(resource.getViewId("mc_forum_publish_text"));
							publishPollText.setText(resource
									.getString("mc_forum_publish_vote"));
							publishClassificationItem.addView(publishPollView);
							publishPollView.setOnClickListener(new DifferentTypeclick(3, -1, null));
							transparentLayout.setVisibility(View.VISIBLE);
						}
						if (1 == perModel.getClassify() && classifyTopicModel != null && !classifyTopicModel.equals("")) {
							
							// typeList becomes the model's own list, so the placeholder inserted
							// below stays in it, and the check for id 0 at the head keeps later
							// opens from inserting it again; an empty list leaves typeList
							// unchanged.
							if(classifyTopicModel.getClassficationTypeModleList().size()>0){
								typeList = classifyTopicModel.getClassficationTypeModleList();
								if(typeList.get(0).getClassficationTypeId()!=0){
									ClassficationTypeModel model = new ClassficationTypeModel();
									model.setClassficationTypeId(0);
									model.setClassficationTypeName(resource.getString("mc_forum_publish_select_type_hint"));
									model.setSelect(true);
									typeList.add(0, model);
								}
							}
							// More than three top classifications fix the box at 200dip, e.g. 4
							// entries give 200dip while 3 keep wrap-content.
							int topCount = classifyTopicModel.getClassficationTopModelList().size();
							if (topCount > 3) {
								classFicationTopListBoxLp.height = MCPhoneUtil.getRawSize(TopicListActivity.this,
										TypedValue.COMPLEX_UNIT_DIP, 200);
							}
							for (int i = 0; i < topCount; i++) {
								classficationListViewTop = inflater.inflate(
										resource.getLayoutId("mc_forum_classfication_top_list_item"), null);
								TextView publishTextTop = (TextView) classficationListViewTop
										.findViewById(resource.getViewId("mc_forum_publish_text"));
								publishTextTop.setText(classifyTopicModel
										.getClassficationTopModelList().get(i).getClassficationTopName());
								publishClassificationItem.addView(classficationListViewTop);
								classficationListViewTop.setOnClickListener(new DifferentTypeclick(2,
										classifyTopicModel.getClassficationTopModelList().get(i)
												.getClassficationTopId(), classifyTopicModel
												.getClassficationTopModelList().get(i)
												.getClassficationTopName()));
							}
							transparentLayout.setVisibility(View.VISIBLE);
						}
						// The box is shown after every successful check, even when no flag added
						// an entry.
						publishClassFicationTopListBox.setVisibility(View.VISIBLE);

					}

					@Override
					public void executeFail() {
						// On failure only the overlay is hidden; the box keeps its current
						// visibility.
						transparentLayout.setVisibility(View.GONE);
					}
				});
				permissionAsynTask.execute();
			}
		}
	}

	// type: 1 publishes a topic, 2 a classified topic, 3 a poll
	class DifferentTypeclick implements View.OnClickListener {
		int type;
		int classificationId;
		String classificationName = null;

		public DifferentTypeclick(int type, int classificationId, String classificationName) {
			this.type = type;
			this.classificationId = classificationId; 
			this.classificationName = classificationName;
		}

		@Override
		public void onClick(View v) {

			// Closes the box before dispatching; a type other than 1, 2 or 3 only closes it.
			publishClassFicationTopListBox.setVisibility(View.GONE);
			switch (this.type) {
			case 1:
				skipToTopic(classificationId,classificationName);
				break;
			case 2:
				skipToClassified(classificationId,classificationName);
				break;
			case 3:
				// The interceptor gets the target class and the same board values the intent
				// carries; the poll screen is started here only when it returns true.
				HashMap<String, Serializable> param = new HashMap<String, Serializable>();
				param.put("boardId", boardId);
				param.put("boardName", boardName);
				if (LoginInterceptor.doInterceptor(TopicListActivity.this,
						PublishPollTopicActivity.class, param)) {
						Intent intent = new Intent(TopicListActivity.this,
								PublishPollTopicActivity.class);
						intent.putExtra("boardId", boardId);
						intent.putExtra("boardName", boardName);
						startActivity(intent);
				}
				break;
			}
		}
	}

	/**
	 * Also serves the plain publish entry, which passes id -1 and a null name; typeList is
	 * whatever the last permission load set, or the empty list from initData.
	 */
	private void skipToTopic(int classificationId, String classificationName) {

		HashMap<String, Serializable> param = new HashMap<String, Serializable>();
		param.put("boardId", boardId);
		param.put("boardName", boardName);
		param.put("classificationTop_id", classificationId);
		param.put("classificationTop_name", classificationName);
		param.put("classificationType_list", (Serializable)typeList);
		if (LoginInterceptor.doInterceptor(TopicListActivity.this, PublishTopicActivity.class, param)) {
			Intent intent = new Intent(TopicListActivity.this, PublishTopicActivity.class);
			intent.putExtra("boardId", boardId);
			intent.putExtra("boardName", boardName);
			intent.putExtra("classificationTop_id", classificationId);
			intent.putExtra("classificationTop_name", classificationName);
			intent.putExtra("classificationType_list", (Serializable)typeList);
			startActivity(intent);
		}
	}

	/**
	 * Sends the board id under board_id_tag instead of boardId and passes no board name.
	 */
	private void skipToClassified(int classificationId, String classificationName) {

		HashMap<String, Serializable> param = new HashMap<String, Serializable>();
		param.put("classificationTop_id", classificationId);
		param.put("classificationTop_name", classificationName);
		param.put("classificationType_list", (Serializable)typeList);
		param.put("board_id_tag", boardId);
		if (LoginInterceptor.doInterceptor(TopicListActivity.this, ClassifiedModleShowActivity.class, param)) {
			Intent intent = new Intent(TopicListActivity.this,
					ClassifiedModleShowActivity.class);
			intent.putExtra("classificationTop_id", classificationId);
			intent.putExtra("classificationTop_name", classificationName);
			intent.putExtra("board_id_tag", boardId);
			intent.putExtra("classificationType_list", (Serializable)typeList);
			startActivity(intent);
		}
	}
	private class TopicPageFragmentAdapter extends FragmentStatePagerAdapter{
		
		public TopicPageFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null; 
			Bundle bundle = new Bundle();
			
			// Must match the tab layout from initViewPagerView: with content 0 and child 1, page 0
			// is the child-board list and pages 1 to 3 are topic lists whose topicType equals the
			// position; otherwise pages 0 to 3 are topic lists and page 4 is the child-board list.
			if(boardContent == 0 && boardChild == 1){
				if(position == 0){
					fragment = GoToBoardChildFragment(fragment);
					bundle.putLong("boardId", boardId);
				}else {
					fragment = GoToTopicListFragment(fragment);
					bundle.putInt("topicType", position);
					bundle.putLong("boardId", boardId);
					bundle.putString("boardName", boardName);
				}
			}else {
				if(position <= 3){
					fragment = GoToTopicListFragment(fragment);
					bundle.putInt("topicType", position);
					bundle.putLong("boardId", boardId);
					bundle.putString("boardName", boardName);
				}else {
					fragment = GoToBoardChildFragment(fragment);
					bundle.putLong("boardId", boardId);
				}
			}
			// Every page, whichever fragment it holds, also receives the inherited moduleModel.
			bundle.putSerializable("moduleModel", moduleModel);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			// Follows tabViews, so the pager has 4 or 5 pages.
			return tabViews.size();
		}
		
	}
	  
	  
	/**
	 * Board style 1 or 2 selects a child-board fragment; any other style falls back to style 1.
	 */
	private Fragment GoToBoardChildFragment(Fragment fragment) {
		// The incoming argument is never read; a new fragment replaces it.
		switch (moduleModel.getBoardStyle()) {
		case 1:
			fragment = new BoardChildList1Fragment();
			break;
		case 2:
			fragment = new BoardChildList2Fragment();
			break;
		default:
			fragment = new BoardChildList1Fragment();
			break;
		}
		return fragment;
	}
	private Fragment GoToTopicListFragment(Fragment fragment){

		// List style 2 gives TopicList2Fragment, while 1 and any other style give
		// TopicList1Fragment; the argument is overwritten, not read.
		switch (moduleModel.getListStyle()) {
		case 1:
			fragment = new TopicList1Fragment();
			break;
		case 2:
			fragment = new TopicList2Fragment(); 
			break;
		default:
			fragment = new TopicList1Fragment();
			break;
		}
		return fragment;
	}
	/**
	 * Moves the pager to a fixed page; the tab highlight is then updated by the page-change
	 * listener.
	 */
	private class MyOnClickListener implements View.OnClickListener{

		private int index = 0;
		
		public MyOnClickListener(int index){
			this.index = index;
		}
		
		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
		
	}
	
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
		
		private List<TextView> textViews;
		
		public MyOnPageChangeListener(List<TextView> textViews){
			this.textViews = textViews;
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
		
		@Override
		public void onPageSelected(int position) {
			// Picks the tab from the shared tabViews list by the pager's current item.
			TextView textView = textViews.get(viewPager.getCurrentItem());
			selectTab(textView);
		}
	}
	
	@Override
	public void onBackPressed() {
		// The null check covers a back press before initViews has found the box; an open box is
		// closed instead of leaving.
		if(publishClassFicationTopListBox != null && publishClassFicationTopListBox.getVisibility() == View.VISIBLE){
			publishClassFicationTopListBox.setVisibility(View.GONE);
		}else {
			super.onBackPressed();
		}
	}

	@Override
	public void setClassifyTopicModel(TopicModel classifyTopicModel) {
		// Keeps only the first model handed in; later calls are ignored, so the publish menu
		// always uses the first classification data received.
		if(this.classifyTopicModel == null){
			this.classifyTopicModel = classifyTopicModel;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When the cache flag is set, setting the same adapter again makes the pager rebuild its
		// pages; the flag is then cleared so the rebuild happens once each time it is set.
		if(application.getForumCacheData().isSelectClasssificetion()){
			viewPager.setAdapter(pageFragmentAdapter);
			application.getForumCacheData().setSelectClasssificetion(false);
		}
	}
}
