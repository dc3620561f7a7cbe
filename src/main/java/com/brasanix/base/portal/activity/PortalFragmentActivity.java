/*
 * Shows the portal screen: a top-bar button, a horizontal tab strip and a ViewPager with one list
 * fragment per portal module. initViews starts ModuleTask, which fetches the module list in the
 * background. On success, onPostExecute fills moduleIds, attaches the pager adapter, sets
 * channelSize to the module count and draws the strip for position 0. After that, each page change
 * redraws the strip through drawSubNavBar, and a tab tap sets isClickSubNavItem so that redraw
 * skips auto-scrolling. Both background tasks are cancelled in onDestroy.
 */
package com.brasanix.base.portal.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.base.activity.BaseFragmentActivity;
import com.brasanix.base.activity.asyncTaskLoader.PlugSignAsyncTask;
import com.brasanix.base.activity.constant.MCConstant;
import com.brasanix.base.activity.helper.MCForumHelper;
import com.brasanix.base.activity.helper.MCForumLaunchShareHelper;
import com.brasanix.base.activity.service.LoginInterceptor;
import com.brasanix.base.activity.utils.MCForumErrorUtil;
import com.brasanix.base.activity.view.MCOutSideViewPager;
import com.brasanix.base.activity.view.MCSubNavScrollView;
import com.brasanix.base.portal.activity.fragment.BasePortalListFragment;
import com.brasanix.base.portal.activity.fragment.PortalList1Fragment;
import com.brasanix.base.portal.activity.fragment.PortalList2Fragment;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.PortalModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.PhoneUtil;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PortalFragmentActivity extends BaseFragmentActivity implements MCConstant{

    protected MCSubNavScrollView subnavScrollview;
    
    protected LinearLayout tabBox;

    protected int subItemMaxCount = 4; //默认每屏显示几个元素
    
    /**
     * This starts at 6 but is overwritten with the fetched module count before the first draw.
     * drawSubNavBar indexes moduleList up to this value, so it must not exceed moduleList.size().
     */
    protected int channelSize = 6; // 栏目数量
    
    protected boolean isClickSubNavItem = false; //是否是点击查看版块列表
    
    /**
     * Set by drawSubNavBar to tabWidth × (channelSize − subItemMaxCount), the width of the tabs
     * that do not fit on one screen. For example, 232 px tabs with 6 channels and 4 per screen
     * give 464.
     */
    protected float limitWidth;
    
    private MCOutSideViewPager mViewPager;
    
    private Button shareBtn;
    
    private TextView titleText;
    
    // header logic related keys
    private PlugSignAsyncTask plugSignAsyncTask;
    /**
     * Set to true only when the discus version is not "2.0" and signProm is 1; it turns the
     * top-bar button from sharing into the sign action.
     */
    private boolean isSignProm = false;
    private int signProm;
    
    private PostsService postsService;
    private LayoutInflater inflater;
    private List<PortalModel> moduleList;
    /**
     * Filled by getModuleIdList, which appends and never clears, and the pager's page count is its
     * size.
     */
    private List<Integer> moduleIds;
    private PortalTopicFragmentAdapter portalTopicFragmentAdapter;   
    private ModuleTask moduleTask;
    
    /**
     * Recomputed by every getItem call: it is true only for page 0.
     */
    private boolean isPicList = false;

    int currentShowPosition = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void initData() {
        super.initData();
        inflater = LayoutInflater.from(this);
        postsService = new PostsServiceImpl(this);
        moduleList = new ArrayList<PortalModel>();
        moduleIds = new ArrayList<Integer>();
    }
    
    @Override
    protected void initViews() {
        setContentView(resource.getLayoutId("mc_forum_portal_topic_fragment_activity"));
        //init header relevant values
        shareBtn = (Button) findViewById(resource
                .getViewId("mc_forum_share_btn"));
        // signProm is read before the button style is chosen, because the branches below depend on
        // it.
        signProm = SharedPreferencesDB.getInstance(getApplicationContext()).getConfigOfPowerModelPlugCheck();

        // The "2.0" version check comes first, so in that case the button keeps the share
        // background and isSignProm stays false even if signProm is 1.
        if(SharedPreferencesDB.getInstance(getApplicationContext())
                .getdiscusVersion().equals("2.0")) {
            shareBtn.setBackgroundResource(resource
                    .getDrawableId("mc_forum_top_bar_button10"));
        } else if(signProm != 1){
            shareBtn.setBackgroundResource(resource
                    .getDrawableId("mc_forum_top_bar_button10"));
        }else if( signProm == 1) {
            isSignProm = true;
            shareBtn.setText(
                    resource.getString("mc_forum_plug_sign_string")); 
        }
        
        titleText = (TextView) findViewById(resource.getViewId("mc_forum_portal_title_text"));
        subnavScrollview = (MCSubNavScrollView) findViewById(resource.getViewId("subnav_scrollview"));
        tabBox = (LinearLayout) findViewById(resource.getViewId("tab_box"));
        mViewPager = (MCOutSideViewPager) findViewById(resource.getViewId("mc_forum_pager"));
        // The task starts only after the pager and tab box are looked up, because onPostExecute
        // uses both.
        moduleTask =  new ModuleTask();
        moduleTask.execute();
        titleText.setText(resource.getString("app_name"));
        
        // When isCopyright is true, the power-by view is hidden.
        if (MCForumHelper.isCopyright(this)) {
            findViewById(resource.getViewId("mc_forum_power_by")).setVisibility(
                    View.GONE);
        }
    }

    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    
    @Override
    protected void initWidgetActions() {
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share path: each resource lookup is wrapped in a try, so a missing resource
                // leaves an empty string or a null bitmap rather than throwing.
                if (!isSignProm) {
                    String shareContent = "";
                    try{
                        shareContent = getString(resource.getStringId("mc_forum_default_share_content"));
                    }catch (Exception e) {
                    }
                    String sharePicUrl = "";
                    try{
                        sharePicUrl = getString(resource.getStringId("mc_forum_default_share_pic_url"));
                    }catch (Exception e) {
                    }
                    MCForumLaunchShareHelper.getDefaultShareUrl(PortalFragmentActivity.this);
                    Bitmap bitmap = null;
                    try{
                        bitmap = BitmapFactory.decodeResource(getResources(), resource.getDrawableId("share_img"));
                    }catch (Exception e) {
                    }
                    // Falls back to a text-only share when there is no picture URL or the
                    // share_img bitmap could not be decoded.
                    if (StringUtil.isEmpty(sharePicUrl) || bitmap == null) {
                        MCForumLaunchShareHelper.shareAppContent(shareContent, "", "", PortalFragmentActivity.this);
                    } else {
                        MCForumLaunchShareHelper.shareContentWithBitmapAndUrl(shareContent, bitmap, sharePicUrl, "", "", PortalFragmentActivity.this);
                    }
                } else {
                    // Signing requires login, and the task is kept in a field so that onDestroy
                    // can cancel it.
                    if (LoginInterceptor.doInterceptor(PortalFragmentActivity.this, null)) {
                        plugSignAsyncTask = new PlugSignAsyncTask(PortalFragmentActivity.this);
                        plugSignAsyncTask.execute();
                    }
                }
            }
        });
        
        // The page listener is registered only when the layout has a tab strip, because
        // drawSubNavBar scrolls it.
        if (subnavScrollview != null) {
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    drawSubNavBar(position);
                }
            });
        }

    }

    
    protected void drawSubNavBar(final int subNavPosition) {
        // A 0 value is treated as 1 so the divisions below never divide by zero.
        subItemMaxCount = subItemMaxCount == 0 ? 1 : subItemMaxCount;
        int deviceWidth = PhoneUtil.getDisplayWidth(getApplicationContext());
        float offSet = PhoneUtil.getDisplayDensity(getApplicationContext());
        float lrOffSetValue = 10;
        float paddingWidth =  lrOffSetValue * offSet;
        float subNavWidth = deviceWidth - paddingWidth;
        // Example: width 1080 and density 3 give 30 px padding, so subNavWidth is 1050; with 4
        // tabs per screen, tabWidth = (int)(262.5 − 30) = 232.
        int tabWidth = (int) ((subNavWidth / subItemMaxCount) - (offSet * 10));
        limitWidth = tabWidth * (channelSize - subItemMaxCount);
        
        //计算滑动位置
        if (!isClickSubNavItem) {
            float swidth = (subNavWidth / subItemMaxCount);
            // The strip scrolls so that the selected tab is the last visible one. With swidth
            // 262.5, position 5 gives (5 − 4 + 1) × 262.5 = 525.
            int scrollLeft = (int) ((subNavPosition - subItemMaxCount + 1) * (swidth));
            subnavScrollview.scrollTo(scrollLeft, 0);
        }
        
 
        // 栏目长度
        float clength = (subNavWidth / (channelSize > subItemMaxCount ? subItemMaxCount
                : channelSize));
        
        //初始化栏目选中
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                (int) clength, LinearLayout.LayoutParams.FILL_PARENT);
        // Tab views are inflated only on the first draw, while the box is empty; later calls reuse
        // them. Each tab gets a listener bound to its index.
        if (tabBox.getChildCount() == 0) {
            for (int i = 0; i < channelSize; i++) {
                View view = tabBox.getChildAt(i);
                if (view == null) {
                    view = inflater.inflate(resource.getLayoutId("mc_forum_subnav_item"), null);
                    view.setOnClickListener(new OnSubNavItemListener(i));
                    tabBox.addView(view, lp);
                }

            }
        }
        
        // Every call relabels all tabs from moduleList and marks only the tab at subNavPosition as
        // selected.
        for (int i = 0; i < channelSize; i++) {
            View subView = tabBox.getChildAt(i);
            final TextView tabName = (TextView) subView.findViewById(resource.getViewId("mc_forum_tab_name"));
            if (subNavPosition == i) {
                tabName.setText(moduleList.get(i).getModuleName());
                tabName.setSelected(true);
                subView.setSelected(true);
            } else {
                tabName.setText(moduleList.get(i).getModuleName());
                tabName.setSelected(false);
                subView.setSelected(false);
            }
            
        }
        
        // Resetting the flag here means a tap suppresses auto-scroll for only the one redraw it
        // causes.
        isClickSubNavItem = false;
    }  
    
    /**
     * Sets the flag before switching pages, so the redraw triggered by the page change keeps the
     * strip where the user tapped.
     */
    private class OnSubNavItemListener implements View.OnClickListener{
        
        private int position;
        public OnSubNavItemListener(int position){
            this.position = position;
        }
        
        @Override
        public void onClick(View v) {
            isClickSubNavItem = true;
            if (mViewPager != null) {
                mViewPager.setCurrentItem(position);
            }
        }
        
        
    }
    
    
    private List<Integer> getModuleIdList(List<PortalModel> moduleList) {
        for (int i = 0; i < moduleList.size(); i++) {
            // Module ids are narrowed to int to match the "moduleId" argument that getItem passes
            // to each fragment.
            moduleIds.add((int)moduleList.get(i).getModuleId());
        }
        return moduleIds;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) stops onPostExecute from running, so a task that finishes late cannot touch
        // this activity's views after destruction.
        if (moduleTask != null) {
            moduleTask.cancel(true);
        }
        
        if (plugSignAsyncTask != null) {
            plugSignAsyncTask.cancel(true);
        }
    }

    @Override
    protected int getActivityDialogPattern() {
        return 0;
    }
    
    /**
     * The pager builds fragments on demand, one per entry in moduleIds.
     */
    public class PortalTopicFragmentAdapter extends FragmentStatePagerAdapter{

        public PortalTopicFragmentAdapter(FragmentManager fm) {
            super(fm);
            
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // The list style picks the fragment class: 1 gives PortalList1Fragment and 2 gives
            // PortalList2Fragment.
            switch (moduleModel.getListStyle()) {
                case 1://样式一
                    fragment = new PortalList1Fragment();
                    break;
                case 2://样式二
                    fragment = new PortalList2Fragment();
                    break;
                default:
                    break;
            }
            Bundle bundle = new Bundle();
            if (position == 0) {
                isPicList = true;
            } else {
                isPicList = false;
            }
            bundle.putBoolean("picList", isPicList);
            bundle.putInt("moduleId", moduleIds.get(position));
            // Each fragment receives the picList flag, its module id and the module model, plus
            // the outer pager so it can work with page swipes.
            bundle.putSerializable("moduleModel", moduleModel);
            ((BasePortalListFragment) fragment).setOutSideViewPager(mViewPager);
            // 将bundle设置到fragment
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // Counting moduleIds keeps the page count equal to the number of ids that getItem can
            // look up.
            return moduleIds.size();
        }
        
        
    }
    
    private class ModuleTask extends AsyncTask<Void, String, List<PortalModel>>
    {
        @Override
        protected List<PortalModel> doInBackground(Void... params) {
            // Runs off the UI thread; the service call result goes straight to onPostExecute.
            return postsService.getModuleList();
        }

        @Override
        protected void onPostExecute(List<PortalModel> moduleList) {
            super.onPostExecute(moduleList);
            // A null or empty result does nothing; a first element carrying an error code produces
            // a toast with the converted message instead of pages.
            if (moduleList != null && moduleList.size() > 0) {
                if (moduleList != null && moduleList.get(0) != null
                        && !StringUtil.isEmpty(moduleList.get(0).getErrorCode())) {
                    Toast.makeText(
                            PortalFragmentActivity.this,

                            MCForumErrorUtil.convertErrorCode(
                                    PortalFragmentActivity.this,
                                    moduleList.get(0).getErrorCode()), Toast.LENGTH_SHORT).show();
                } else {
                    // Ids are filled before the adapter is attached, because the adapter's
                    // getCount reads moduleIds.
                    getModuleIdList(moduleList);
                    portalTopicFragmentAdapter = new PortalTopicFragmentAdapter(getSupportFragmentManager());
                    if (mViewPager != null) {
                        mViewPager.setAdapter(portalTopicFragmentAdapter);
                    }
                    
                    // The parameter shadows the field, so the fetched list is copied into it here.
                    // This and channelSize must be set before drawSubNavBar(0), which indexes
                    // moduleList up to channelSize.
                    PortalFragmentActivity.this.moduleList = moduleList;
                    channelSize = moduleList.size();
                    drawSubNavBar(0);
                }
            }
        }
    }

}
