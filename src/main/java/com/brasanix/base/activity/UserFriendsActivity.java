/*
 * Shows two tab labels above a ViewPager that holds two inflated pages, and keeps the highlighted
 * tab in step with the visible page. initData must run before initViews, because initViews uses
 * the inflater and fills the lists that initData creates. Tapping a tab moves the pager to that
 * tab's index. The pager's page-selected callback then marks the matching tab through selectTab.
 * The back button finishes the activity.
 */
package com.brasanix.base.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brasanix.base.activity.adapter.ViewPagerAdapter;
import com.brasanix.base.activity.constant.MCConstant;

import java.util.ArrayList;
import java.util.List;

public class UserFriendsActivity extends BaseFragmentActivity implements
        MCConstant {
    
    private ViewPager mViewPager;
    
    /**
     * Pages in pager order: index 0 is the recommend page and index 1 the surround page, the same
     * order as tabViews.
     */
    private List<View> views;
    
    /**
     * Tab labels in the same order as views, so a page index picks its tab directly.
     */
    private List<TextView> tabViews;
    
    private TextView recommendTab;
    
    private TextView surroundTab;
    
    private LayoutInflater inflater;
    
    private View recommendView;
    
    private View surroundView;
    
    private TextView titleText;
    
    private Button backBtn;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }
    
    @Override
    protected void initData() {
        inflater = LayoutInflater.from(this);
        
        views = new ArrayList<View>();
        tabViews = new ArrayList<TextView>();
    }
    
    @Override
    protected void initViews() {
        setContentView(resource.getLayoutId("mc_forum_user_friends_fragment_activity"));
        titleText = (TextView) findViewById(resource.getViewId("mc_forum_user_list_title_btn"));
        backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
        mViewPager = (ViewPager) findViewById(resource.getViewId("mc_forum_pager"));
        recommendTab = (TextView) findViewById(resource.getViewId("mc_forum_recommend_tab_text"));
        surroundTab = (TextView) findViewById(resource.getViewId("mc_forum_surround_tab_text"));
          
        // Both pages are inflated without a parent view and reach the pager only through the views
        // list.
        recommendView = inflater.inflate(resource.getLayoutId("mc_forum_recommend_user_fragment_tab"), null);
        surroundView = inflater.inflate(resource.getLayoutId("mc_forum_surround_user_fragment_tab"), null);
        
        tabViews.add(recommendTab);
        tabViews.add(surroundTab);
        
        views.add(recommendView);
        views.add(surroundView);
        
        // These indices must match the order in which the pages were added to views, or a tap
        // would open the other page.
        recommendTab.setOnClickListener(new MyOnClickListener(0));
        surroundTab.setOnClickListener(new MyOnClickListener(1));
        
        mViewPager.setAdapter(new ViewPagerAdapter(views));
        // The page listener is attached only afterwards, so this first move never reaches it; that
        // is why the first tab is highlighted directly on the next line.
        mViewPager.setCurrentItem(0);
        selectTab(recommendTab);
        titleText.setText(getResources().getString(resource.getStringId("mc_forum_find_friends")));
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener(tabViews));
        
        
    }
    
    private class MyOnClickListener implements View.OnClickListener{

        private int index = 0;
        
        public MyOnClickListener(int i){
            index = i;
        }
        @Override
        public void onClick(View v) {
            mViewPager.setCurrentItem(index);
        }
        
    }
    
    /**
     * Clears the selected state on both tabs before setting it on the given one, so only that tab
     * stays highlighted.
     */
    public void selectTab(TextView tabView){
        recommendTab.setSelected(false);
        surroundTab.setSelected(false);
        tabView.setSelected(true);
    }
    
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

        private List<TextView> textViews;
        
        public MyOnPageChangeListener(List<TextView> textViews){
            this.textViews = textViews;
        }
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Reads the pager's current item rather than the position argument and uses it as an
            // index into the tab list; with two tabs only 0 and 1 are valid.
            TextView currTextView = textViews.get(mViewPager.getCurrentItem());
            selectTab(currTextView);
        }
        
    }
    
    @Override
    protected void initWidgetActions() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
