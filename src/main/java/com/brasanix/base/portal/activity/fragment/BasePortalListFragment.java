/*
 * Shows a pull-to-refresh list of portal topics for one module, with an optional swipeable picture
 * header, and leaves the handling of each result to subclasses. Loading runs through two
 * AsyncTasks: a refresh task for page one and a load-more task for the next page, and both call
 * the same service method with the current field values. The list view's callbacks start these
 * tasks, and each task's onPostExecute passes its result to the abstract getRefreshPostExecute or
 * getMorePostExecute. When the picture header is enabled, getPortalPicList rebuilds its pages and
 * indicator dots from the recommendation list on the first returned topic.
 */
package com.brasanix.base.portal.activity.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.base.activity.ArticleDetailActivity;
import com.brasanix.base.activity.fragment.BaseFragment;
import com.brasanix.base.activity.view.MCHeaderViewPager;
import com.brasanix.base.activity.view.MCOutSideViewPager;
import com.brasanix.base.activity.widget.pulltorefresh.PullToRefreshListView;
import com.brasanix.base.portal.activity.fragment.adapter.ProtalPicList1Adapter;
import com.brasanix.base.topic.detail.activity.PostsDetail1ListActivity;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.forum.android.util.ImageUtil;
import com.brasanix.forum.android.util.MCPhoneUtil;
import com.brasanix.forum.android.util.PhoneUtil;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must assign pullToRefreshListView and the view field in their initViews, because
 * onCreateView and initWidgetActions use them directly.
 */
public abstract class BasePortalListFragment extends BaseFragment {

    /**
     * The next page to request; it is reset to 1 on refresh and is advanced by subclasses after
     * each page loads.
     */
    protected int currentPage = 1;

    /**
     * Passed to the service as its local flag: true for the first load from onCreateView, false
     * for loads the user starts.
     */
    private boolean isLocal = false;

    protected LayoutInflater inflater;

    protected RefreshTopicListTask refreshTask;

    protected MoreToticeListTask moreTask;

    protected List<TopicModel> topicList;

    protected List<String> refreshimgUrls;

    protected PullToRefreshListView pullToRefreshListView;

    protected MCHeaderViewPager headerViewPager;

    protected MCOutSideViewPager outSideViewPager;

    protected ProtalPicList1Adapter viewPagerAdapter;

    protected LinearLayout portalSelectBox;

    protected List<ImageView> selectImgList;

    protected List<View> views;

    protected View portalView;

    /**
     * Read from the "moduleId" int argument and widened to long for the service call.
     */
    protected long moduleId = 0;

    /**
     * From the "picList" argument; when false, the header pager, select box and pager adapter are
     * never created and stay null.
     */
    protected boolean isPicList = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // After super returns, pullToRefreshListView must already be assigned, since it is used on
        // the next line.
        super.onCreateView(inflater, container, savedInstanceState);
        // Shows the refreshing state without firing the refresh listener, so onRefreshs does not
        // start a second task.
        pullToRefreshListView.onRefreshWithOutListener();
        currentPage = 1;
        // Cancels a refresh still in flight so that only the newest task's result reaches
        // getRefreshPostExecute.
        if (refreshTask != null
                && refreshTask.getStatus() != AsyncTask.Status.FINISHED) {
            refreshTask.cancel(true);
        }
        isLocal = true;
        refreshTask = new RefreshTopicListTask();
        // The execute arguments are not read; doInBackground takes currentPage, pageSize, isLocal
        // and moduleId from the fields when it runs on the worker thread.
        refreshTask.execute((long) currentPage, (long) pageSize);
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        topicList = new ArrayList<TopicModel>();
        refreshimgUrls = new ArrayList<String>();
        inflater = LayoutInflater.from(activity);
        isLocal = true;
        views = new ArrayList<View>();
        selectImgList = new ArrayList<ImageView>();
        if(args != null) {
            // getInt is used even though the field is a long, so the argument must be stored as an
            // int.
            moduleId = args.getInt("moduleId");
            isPicList = args.getBoolean("picList");
        }
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Builds the picture header only for picture lists; the subclass then adds portalView as a
        // list header.
        if (isPicList) {
            portalView = inflater.inflate(
                    mcResource.getLayoutId("mc_forum_portal_recomm_item"), null);
            headerViewPager = (MCHeaderViewPager) portalView
                    .findViewById(mcResource.getViewId("vPager"));
            portalSelectBox = (LinearLayout) portalView
                    .findViewById(mcResource
                            .getViewId("mc_forum_portal_select_box"));
            final int width = PhoneUtil.getDisplayWidth(activity);
            // Keeps the header at a 5:3 aspect ratio, for example a width of 1080 px gives a
            // height of 648 px.
            int height = (int) (width * 0.6);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) headerViewPager
                    .getLayoutParams();
            lp.height = height;
            lp.width = width;
            headerViewPager.setLayoutParams(lp);
            viewPagerAdapter = new ProtalPicList1Adapter(views);
            // The outer pager is handed over here, so setOutSideViewPager must be called before
            // initViews for the header to reach it.
            headerViewPager.setoSideViewPager(outSideViewPager);
            headerViewPager.setAdapter(viewPagerAdapter);
        }
        // Returns the view field as it stands; subclasses call this first and assign view
        // afterwards.
        return view;
    }

    @Override
    protected void initWidgetActions() {
        pullToRefreshListView
                .setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        onRefreshs();
                    }
                });

        pullToRefreshListView.setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {
            @Override
            public void onRefresh() {
                onLoadMore();

            }
        });

        pullToRefreshListView.setVerticalScrollListener(new PullToRefreshListView.OnVerticalScrollListener() {
            @Override
            public void onVerticalScroll() {
                // A vertical list scroll gives scrolling back to the outer pager, which the header
                // image's touch listener turns off on ACTION_DOWN.
                if (outSideViewPager != null) {
                    outSideViewPager.setmScrollEnable(true);
                }
            }
        });

        if (isPicList) {
            headerViewPager
                    .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                        @Override
                        public void onPageSelected(int position) {
                            // Resets every dot to the "h" drawable and then marks the selected
                            // page with "n", matching the first-dot state that getPortalPicList
                            // sets.
                            for (ImageView imageView : selectImgList) {
                                imageView
                                        .setImageResource(mcResource
                                                .getDrawableId("mc_forum_adgg_icon_h"));
                            }
                            if (position <= selectImgList.size()) {
                                ImageView imageView = selectImgList
                                        .get(position);
                                imageView
                                        .setImageResource(mcResource
                                                .getDrawableId("mc_forum_adgg_icon_n"));
                            }
                        }

                        @Override
                        public void onPageScrolled(int position, float positionOffset,
                                                   int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
        }

    }

    public void onRefreshs() {
        // A user refresh passes false to the service and always restarts from page 1.
        isLocal = false;
        currentPage = 1;
        if (refreshTask != null
                && refreshTask.getStatus() != AsyncTask.Status.FINISHED) {
            refreshTask.cancel(true);
        }
        refreshTask = new RefreshTopicListTask();
        refreshTask.execute((long) currentPage, (long) pageSize);
    }

    public void onLoadMore() {
        // Requests currentPage, which a subclass has already advanced past the last page it
        // loaded.
        isLocal = false;
        // Cancels an earlier load-more that has not finished, so pages are appended from one task
        // at a time.
        if (moreTask != null
                && moreTask.getStatus() != AsyncTask.Status.FINISHED) {
            moreTask.cancel(true);
        }
        moreTask = new MoreToticeListTask();
        moreTask.execute((long) currentPage, (long) pageSize);
    }

    public MCOutSideViewPager getOutSideViewPager() {
        return outSideViewPager;
    }

    /**
     * Must be called before initViews, which hands this pager to the header.
     */
    public void setOutSideViewPager(MCOutSideViewPager outSideViewPager) {
        this.outSideViewPager = outSideViewPager;
    }



    class RefreshTopicListTask extends AsyncTask<Long, Void, List<TopicModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Releases bitmaps for the URLs in refreshimgUrls before new data replaces the list;
            // an empty or null list skips this.
            if (refreshimgUrls != null && !refreshimgUrls.isEmpty()
                    && refreshimgUrls.size() > 0) {
                asyncTaskLoaderImage.recycleBitmaps(refreshimgUrls);
            }
        }

        @Override
        protected List<TopicModel> doInBackground(Long... params) {

            // Runs off the main thread and reads fields directly, so changing currentPage while
            // the task runs changes which page is fetched.
            return new PostsServiceImpl(activity).getPortalRecommTopicList(
                    currentPage, pageSize, isLocal,moduleId);
        }

        @Override
        protected void onPostExecute(List<TopicModel> pulltorefreshData) {
            super.onPostExecute(pulltorefreshData);
            // Runs on the main thread; subclasses apply the result to the adapter and the footer
            // state.
            getRefreshPostExecute(pulltorefreshData);
        }
    }

    class MoreToticeListTask extends AsyncTask<Long, Void, List<TopicModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<TopicModel> doInBackground(Long... params) {

            // Topic Data
            return new PostsServiceImpl(activity)
                    .getPortalRecommTopicList(currentPage, pageSize, isLocal,moduleId);
        }

        @Override
        protected void onPostExecute(List<TopicModel> moreTopicList) {
            super.onPostExecute(moreTopicList);
            // Runs on the main thread; subclasses append the result and advance currentPage.
            getMorePostExecute(moreTopicList);
        }
    }

    public abstract void getRefreshPostExecute(List<TopicModel> data);

    public abstract void getMorePostExecute(List<TopicModel> data);

    /**
     * Clears the background first so a recycled ImageView does not keep the placeholder from an
     * earlier load.
     */
    public void updateThumbnailImage(final String imgUrl, final ImageView imageView) {
        imageView.setBackgroundDrawable(null);
        // When the picture-mode preference is off, no image is loaded and the view keeps its
        // cleared background.
        if (SharedPreferencesDB.getInstance(
                activity).getPicModeFlag()) {
            asyncTaskLoaderImage.loadAsync(AsyncTaskLoaderImage
                    .formatUrl(imgUrl, "brasanixBigPreview"), 0.6f, 640, new AsyncTaskLoaderImage.BitmapImageCallback() {
                @Override
                public void onImageLoaded(final Bitmap image, String url) {
                        // The callback may arrive off the main thread, so every view change is
                        // posted to mHandler.
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                // A picture that failed to load gets the placeholder below.
                                if (image != null) {
                                    imageView.setBackgroundDrawable(null);
                                    imageView
                                            .setVisibility(View.VISIBLE);
                                    // Style 1 shows the bitmap as it is, and style 2 wraps it with
                                    // ImageUtil.createFramedPhoto using 10 dip converted to
                                    // pixels. Any other style makes the view visible without
                                    // setting an image.
                                    switch (moduleModel.getListStyle()) {
                                        case 1:
                                            imageView
                                                    .setImageBitmap(image);
                                            break;
                                        case 2:
                                            Bitmap newBitmap = ImageUtil
                                                    .createFramedPhoto(
                                                            image.getWidth(),
                                                            image.getHeight(),
                                                            image,
                                                            MCPhoneUtil
                                                                    .getRawSize(activity,
                                                                            TypedValue.COMPLEX_UNIT_DIP,
                                                                            10));
                                            imageView
                                                    .setImageBitmap(newBitmap);
                                            break;
                                    }

                                } else {
                                    imageView.setBackgroundResource(mcResource.getDrawableId("mc_forum_adgg_bgbq"));
                                }
                            }
                        });
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling unfinished tasks means AsyncTask skips their onPostExecute, so subclasses
        // never touch views after the fragment is destroyed.
        super.onDestroy();
        if (refreshTask != null
                && refreshTask.getStatus() != AsyncTask.Status.FINISHED) {
            refreshTask.cancel(true);
        }
        if (moreTask != null
                && moreTask.getStatus() != AsyncTask.Status.FINISHED) {
            moreTask.cancel(true);
        }
    }

    /**
     * Precondition: data is non-empty and its first topic has a non-null recommendation list; only
     * that first topic's list is used. The three lists and the select box are cleared first, so
     * repeated refreshes replace pages and dots instead of adding to them.
     */
    public void getPortalPicList(List<TopicModel> data) {
        portalSelectBox.removeAllViews();
        selectImgList.clear();
        views.clear();
        for (int i = 0; i < data.get(0).getPortalRecommList()
                .size(); i++) {
            // Declared final so the listeners below can capture the topic for this page.
            final TopicModel topicModel2 = data.get(0)
                    .getPortalRecommList().get(i);
            View view = inflater
                    .inflate(
                            mcResource
                                    .getLayoutId("mc_forum_portal_recomm_image_item"),
                            null);
            ImageView imageView = (ImageView) view
                    .findViewById(mcResource
                            .getViewId("mc_forum_portal_image"));
            TextView titleText = (TextView) view
                    .findViewById(mcResource
                            .getViewId("mc_forum_title_text"));

            // The title background follows the module's list style; for styles other than 1 and 2
            // the layout's own background stays.
            switch (moduleModel.getListStyle()) {
                case 1:
                    titleText.setBackgroundResource(mcResource
                            .getDrawableId("mc_forum_adgg_fontbg"));
                    break;
                case 2:
                    titleText
                            .setBackgroundResource(mcResource
                                    .getDrawableId("mc_forum_card_photoalbum_bg2"));
                    break;
            }

            updateThumbnailImage(topicModel2.getThumbnailUrl(),
                    imageView);

            titleText.setText(topicModel2.getTitle());
            imageView
                    .setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v,
                                               MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    if (outSideViewPager != null) {
                                        outSideViewPager
                                                .setmScrollEnable(false);
                                    }
                                    break;
                            }
                            return false;
                        }
                    });

            imageView
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // The target is chosen in order: a positive topicId opens the post
                            // detail, a topicId and articleId that are both 0 open picToPath in a
                            // browser, and a positive articleId opens the article. Any other
                            // combination does nothing.
                            if (topicModel2.getTopicId() > 0) {
                                Intent intent = new Intent(activity,
                                        PostsDetail1ListActivity.class);
                                intent.putExtra("boardId",
                                        topicModel2.getBoardId());
                                intent.putExtra("topicId", topicModel2.getTopicId());
                                intent.putExtra("topicUserId",
                                        topicModel2.getUserId());
                                intent.putExtra("baseUrl",
                                        topicModel2.getBaseUrl());
                                intent.putExtra("thumbnailImageUrl",
                                        topicModel2.getPicPath());
                                intent.putExtra("type", topicModel2.getType());
                                intent.putExtra("essence", topicModel2.getEssence());
                                intent.putExtra("moduleModel", moduleModel);
                                activity.startActivity(intent);
                            } else if(topicModel2.getTopicId() == 0 && topicModel2.getArticleId() == 0) {
                                String url = topicModel2.getPicToPath();
                                if(!StringUtil.isEmpty(url)) {
                                    if(!url.contains("http://") && !url.contains("https://")) url = "http://" + url;
                                    Intent it = new Intent(Intent.ACTION_VIEW,
                                            Uri.parse(url));
                                    startActivity(it);
                                }
                            } else if(topicModel2.getArticleId() > 0){
                                Intent intent = new Intent(activity,
                                        ArticleDetailActivity.class);
                                intent.putExtra("aid", topicModel2.getArticleId());
                                startActivity(intent);
                            }
                        }
                    });
            views.add(view);
            ImageView selectImg = new ImageView(activity);
            // Each dot is 10 dip square; the right margin is a raw 5 pixels, not dip.
            int dotSize = PhoneUtil.getRawSize(activity,
                    TypedValue.COMPLEX_UNIT_DIP, 10);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    dotSize, dotSize);
            layoutParams.rightMargin = 5;

            selectImg.setLayoutParams(layoutParams);
            // Only the first dot starts as selected, because the pager is reset to page 0 below.
            if (i == 0) {
                selectImg.setImageResource(mcResource
                        .getDrawableId("mc_forum_adgg_icon_n"));
            } else {
                selectImg.setImageResource(mcResource
                        .getDrawableId("mc_forum_adgg_icon_h"));
            }
            selectImgList.add(selectImg);
            portalSelectBox.addView(selectImg);
        }
        // Returns to the first page before the new views are installed, to match the dot marked as
        // selected.
        headerViewPager.setCurrentItem(0);
        viewPagerAdapter.setmListViews(views);
        viewPagerAdapter.notifyDataSetChanged();
        headerViewPager.setVisibility(View.VISIBLE);
        portalSelectBox.setVisibility(View.VISIBLE);
    }

}
