/*
 * Builds the forum home screen: a row of tab headers over a pager whose pages are board,
 * new-topic, essence-topic and, optionally, picture lists. initData loads the tab labels and the
 * sign-in flag, and initViews relies on them when it picks three or four tabs, builds one header
 * per tab and attaches an adapter whose page count is the same tabCount. currentPosition is the
 * shared state: header clicks and pager swipes both write it and call drawTabView, so the
 * highlighted header and the shown page stay in step. The top-bar button either runs a sign-in
 * task after a login check or opens a share sheet, chosen by isSignProm.
 */
package com.brasanix.base.board.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.base.activity.BaseFragmentActivity;
import com.brasanix.base.activity.application.ForumApplication;
import com.brasanix.base.activity.asyncTaskLoader.PlugSignAsyncTask;
import com.brasanix.base.activity.constant.ConfigConstant;
import com.brasanix.base.activity.helper.MCForumHelper;
import com.brasanix.base.activity.helper.MCForumLaunchShareHelper;
import com.brasanix.base.activity.service.LoginInterceptor;
import com.brasanix.base.board.activity.fragment.BoardList1Fragment;
import com.brasanix.base.board.activity.fragment.BoardList2Fragment;
import com.brasanix.base.gallery.activity.fragment.Gallery1Fragment;
import com.brasanix.base.gallery.activity.fragment.Gallery2Fragment;
import com.brasanix.base.topic.list.activity.fragment.Topic1Fragment;
import com.brasanix.base.topic.list.activity.fragment.Topic2Fragment;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.ModuleModel;
import com.brasanix.forum.android.util.MCPhoneUtil;
import com.brasanix.forum.android.util.StringUtil;

/**
 * Home screen with three tabs (boards, new topics, essence topics), plus a fourth picture tab when
 * the config has a portal and a pictures module. Tab headers and pager pages share one index: tab
 * i shows page i.
 */
public class HomePageFragmentActivity extends BaseFragmentActivity implements ConfigConstant {

	/**
	 * Tab labels read in initData and used by initTabView as the text of headers 0 to 3.
	 */
	private String boardList;
	private String newTopic;
	private String essenceTopic;
	private String picTopic;
	/**
	 * Three or four. Set in initViews before initTabView runs, and getCount returns it, so the
	 * number of headers always equals the number of pages.
	 */
	private int tabCount = 0;
	/**
	 * Index of the selected tab. It is written by header clicks and by onPageSelected, and read
	 * when the pager is first shown.
	 */
	private int currentPosition = 0;
	
	private HomePageFragmentAdapter adapter;
	private ViewPager mViewPager;
	
	private LinearLayout tabLayout;
	private PlugSignAsyncTask plugSignAsyncTask;
	/**
	 * True only when the discus version is not "2.0" and signProm is 1. It makes the button run
	 * the sign-in task instead of sharing.
	 */
	private boolean isSignProm = false;
	private Button signBtn;
	private TextView titleText;
	/**
	 * Plug-check setting from shared preferences. The value 1 turns the top-bar button into a
	 * sign-in button.
	 */
	private int signProm;
	
	
	@Override
	protected void initData() {
		super.initData();
		boardList = resource.getString("mc_forum_board"); 
		newTopic = resource.getString("mc_forum_new_topic"); 
		essenceTopic = resource.getString("mc_forum_essence_topic"); 
		picTopic = resource.getString("mc_forum_pic_topic_list"); 
		signProm= SharedPreferencesDB.getInstance(getApplicationContext()).getConfigOfPowerModelPlugCheck();
	}
	
	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_home_page_fragment_activity"));
		
		signBtn = (Button) findViewById(resource.getViewId("mc_forum_sign_btn"));
		tabLayout = (LinearLayout) findViewById(resource.getViewId("mc_forum_top_bar"));
		// A portal adds the picture tab as index 3, when a type 3 module exists to build its
		// gallery page from.
		if(application.getConfigModel().isHasPortal() && application.getModuleByType(3) != null){
			tabCount = 4;
		}else{
			tabCount = 3;
		}
		// tabCount has to be set before this call, because initTabView loops up to it.
		initTabView();
		
		// If the app_name lookup throws or gives an empty string, the home title string is used
		// instead.
		String title = null;
		try {
			title = getString(resource.getStringId("app_name"));
		} catch (Exception e) {
		}
		if(StringUtil.isEmpty(title)){
			title = getString(resource.getStringId("mc_forum_home_title"));
		}
		titleText = (TextView) findViewById(resource.getViewId("mc_forum_user_list_title_btn"));
		titleText.setText(title);
		
		mViewPager = (ViewPager) findViewById(resource.getViewId("mc_forum_pager"));
		adapter = new HomePageFragmentAdapter(getSupportFragmentManager());

		mViewPager.setAdapter(adapter);
		// currentPosition is 0 here, so page 0 opens first, matching the header that initTabView
		// already highlighted.
		mViewPager.setCurrentItem(currentPosition);
		
		// With a portal the button is hidden, but the background and text below are still set.
		if(application.getConfigModel().isHasPortal()){
			signBtn.setVisibility(View.GONE);
		}
		// Examples: version "2.0" always gets the share background. Any other version with
		// signProm 1 shows the sign-in text and sets isSignProm. Any other signProm value gets the
		// share background.
		if (sharedPreferencesDB.getdiscusVersion().equals("2.0")) {
			signBtn.setBackgroundResource(resource.getDrawableId("mc_forum_top_bar_button10"));
		} else {
			if (signProm != 1) {
				signBtn.setBackgroundResource(resource.getDrawableId("mc_forum_top_bar_button10"));
			} else {
				if (signProm == 1) {
					isSignProm = true;
					signBtn.setText(resource.getString("mc_forum_plug_sign_string"));
				}
			}
		}
		if (MCForumHelper.isCopyright(this)) {
			findViewById(resource.getViewId("mc_forum_power_by")).setVisibility(View.GONE);
		}
	}

	/**
	 * Headers are appended in index order, so child i of tabLayout is tab i, and drawTabView
	 * depends on that. Every header gets weight 1 and the same width rule, so they split the bar
	 * evenly. Its height is 35dp converted to pixels.
	 */
	private void initTabView() {
		for(int i = 0; i < tabCount; i++){
			
			// A final copy of i is needed because the click listener is an anonymous class.
			final int position = i;
			LinearLayout linearLayout = (LinearLayout) inflater.inflate(resource.getLayoutId("mc_forum_tabs_item"), null);
			
			TextView textView = (TextView) linearLayout.findViewById(resource.getViewId("mc_forum_tab_text"));
			switch (i) {
			case 0:
				textView.setText(boardList);
				break;
			case 1:
				textView.setText(newTopic);
				break;
			case 2:
				textView.setText(essenceTopic);
				break;
			case 3:
				textView.setText(picTopic);
				break;
			default:
				break;
			}
			textView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The state and highlight are updated before the pager is moved, so the header
					// changes even if the page is already showing.
					currentPosition = position;
					drawTabView(currentPosition);
					mViewPager.setCurrentItem(position);
				}
			});
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, 
					MCPhoneUtil.getRawSize(getApplicationContext(), TypedValue.COMPLEX_UNIT_DIP, 35));
			lParams.gravity = Gravity.CENTER;
			lParams.weight = 1;
			linearLayout.setBackgroundResource(resource.getDrawableId("mc_forum_tab_bg"));
			linearLayout.setLayoutParams(lParams);	
			
			tabLayout.addView(linearLayout);
		}
		
		// Highlights the starting tab, index 0.
		drawTabView(currentPosition);
	}
	
	/**
	 * Clears the selected state and colour on every header, then marks only the header at
	 * position. position must lie in 0 to tabCount-1, or getChildAt returns null.
	 */
	private void drawTabView(int position){
		for(int i = 0; i < tabCount; i++){
						
			TextView textView = (TextView) tabLayout.getChildAt(i).findViewById(resource.getViewId("mc_forum_tab_text"));
			textView.setSelected(false);
			textView.setTextColor(getResources().getColorStateList(resource.getColorId("mc_forum_tab_un_selected_text_color")));
			
		}
		
		TextView textView = (TextView) tabLayout.getChildAt(position).findViewById(resource.getViewId("mc_forum_tab_text"));
		textView.setSelected(true);
		textView.setTextColor(getResources().getColorStateList(resource.getColorId("mc_forum_tab_selected_text_color")));
	}
	
	@Override
	protected void initWidgetActions() {
		signBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isSignProm) {
					// The sign-in task starts only when the login interceptor returns true.
					if (LoginInterceptor.doInterceptor(HomePageFragmentActivity.this, null)) {
						plugSignAsyncTask = new PlugSignAsyncTask(HomePageFragmentActivity.this);
						plugSignAsyncTask.execute();
					}
				} else {
					// Share text and picture URL stay empty when their resource lookup throws.
					String shareContent = "";
					try {
						shareContent = getString(resource.getStringId("mc_forum_default_share_content"));
					} catch (Exception e) {
					}
					String sharePicUrl = "";
					try {
						sharePicUrl = getString(resource.getStringId("mc_forum_default_share_pic_url"));
					} catch (Exception e) {
					}
					MCForumLaunchShareHelper.getDefaultShareUrl(HomePageFragmentActivity.this);

					Bitmap shareAppBitmap = null;
					try {
						shareAppBitmap = BitmapFactory.decodeResource(getResources(), resource.getDrawableId("share_img"));
					} catch (Exception e) {
					}
					
					// Falls back to a text-only share when there is no picture URL or the
					// share_img bitmap could not be decoded.
					if(StringUtil.isEmpty(sharePicUrl) || shareAppBitmap == null){
						MCForumLaunchShareHelper.shareAppContent(shareContent, "", "",HomePageFragmentActivity.this);
					}
					else{
						MCForumLaunchShareHelper.shareContentWithBitmapAndUrl(shareContent, shareAppBitmap, sharePicUrl, "", "",HomePageFragmentActivity.this);
					}
				}
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Keeps the header highlight in step when the user swipes between pages.
				currentPosition = position;
				drawTabView(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any sign-in task still running so it does not finish against a destroyed
		// activity.
		if(plugSignAsyncTask != null){
			plugSignAsyncTask.cancel(true);
		}
	}
	
	@Override
	protected int getActivityDialogPattern() {
		return 0;
	}
	
	private class HomePageFragmentAdapter extends FragmentStatePagerAdapter {

		public HomePageFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Creates a new fragment on every call. The type 2 module decides the style of pages 0
			// to 2: style 2 gives the "2" fragment, and 1 or any other value gives the "1"
			// fragment. For example, boardStyle 2 gives BoardList2Fragment and listStyle 7 gives
			// Topic1Fragment.
			Fragment fragment = null;
			moduleModel = ForumApplication.getInstance().getModuleByType(2);
			Bundle bundle = new Bundle();
			if(position == 0){
				switch (moduleModel.getBoardStyle()) {
				case 2:
					fragment = new BoardList2Fragment();
					break;
				case 1:
					fragment = new BoardList1Fragment();
					break;
				default:
					fragment = new BoardList1Fragment();
					break;
				}
			}
			if(position == 1){
				switch (moduleModel.getListStyle()) {
				case 2:
					fragment = new Topic2Fragment();
					break;
				case 1:
					fragment = new Topic1Fragment();
					break;
				default:
					fragment = new Topic1Fragment();
					break;
				}
				// Pages 1 and 2 use the same fragment classes, so topicType (1 for new, 2 for
				// essence) is the only thing that tells the two lists apart.
				bundle.putSerializable("topicType", 1);
			}
			if(position == 2){
				switch (moduleModel.getListStyle()) {
				case 2:
					fragment = new Topic2Fragment();
					break;
				case 1:
					fragment = new Topic1Fragment();
					break;
				default:
					fragment = new Topic1Fragment();
					break;
				}
				bundle.putSerializable("topicType", 2);
			}
			if (position == 3){
				ModuleModel galleryModel = application.getModuleByType(3);
				if (galleryModel != null){
					switch (galleryModel.getListStyle()){
					case 1:
						fragment = new Gallery1Fragment();
						break;
					case 2:
						fragment = new Gallery2Fragment();
						break;
					default:
						fragment = new Gallery1Fragment();
						break;
					}
				}
			}
			// Page 3 receives the gallery (type 3) module, and every other page receives the type
			// 2 module.
			bundle.putSerializable("moduleModel", position == 3 ? application.getModuleByType(3) : moduleModel);
			// Index 3 exists only when a type 3 module does, so fragment is set for every index.
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			// The same count that initTabView used, so every page index has a header.
			return tabCount;
		}
	}
}
