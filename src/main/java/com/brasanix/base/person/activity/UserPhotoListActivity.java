/*
 * Shows the photos of one album for a user in a pull-to-refresh waterfall and opens a full-screen
 * image viewer on tap. The album id and heading arrive as intent extras read in initData, and
 * getPhotoList fetches pages of "img" entries for that album. Cells built by loadLayout or
 * getImgBox register their ImageView in imageMap under the thumbnail URL and append a
 * RichImageModel to the list handed to the viewer. loadImage and recycleImage later find that view
 * by the same URL to set or drop its bitmap.
 */
package com.brasanix.base.person.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.base.activity.ImageViewerFragmentActivity;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.base.activity.utils.MCDateUtil;
import com.brasanix.base.activity.widget.pulltorefresh.PullToRefreshWaterFall;
import com.brasanix.forum.android.model.FlowTag;
import com.brasanix.forum.android.model.RichImageModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class UserPhotoListActivity extends BaseUserPhotosActivity {

    /**
     * Album id from the "aid" extra, sent with every photo-list request.
     */
    private int aid;
    /**
     * Full-size image entries given to the viewer, in the order cells are built.
     */
    private ArrayList<RichImageModel> richImageModelList;
    /**
     * Heading from the "boardName" extra, written to titleText each time a cell is built.
     */
    private String title;
    
    @Override
    protected void initData() {
        super.initData();
        // getIntExtra yields 0 when "aid" is missing, so the request then goes out with album id
        // 0.
        aid = getIntent().getIntExtra("aid", 0);
        // The cast assumes the extra is a String when present; a missing extra leaves title null.
        title = (String) getIntent().getSerializableExtra("boardName");
        // Each loadLayout or getImgBox call adds one entry; a load of the first page empties it.
        richImageModelList = new ArrayList<RichImageModel>();
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        
        // The waterfall calls back into this listener to build cells, fill and clear their images,
        // and handle taps.
        pullToRefreshWaterFall.setOnLoadItemListener(new PullToRefreshWaterFall.OnLoadItemListener() {

            @Override
            public void recycleImage(String imgUrl) {
                // Only the bitmap is cleared; the view stays in imageMap, so a later loadImage for
                // the same URL can fill it again.
                if(imageMap.get(imgUrl) != null){
                    imageMap.get(imgUrl).setImageBitmap(null);
                }
            }

            @Override
            public void onItemClick(int position, final FlowTag flowTag) {
              // The whole list goes to the viewer, not just the tapped entry, together with the
              // tapped image's URL.
              Intent it = new Intent(UserPhotoListActivity.this, 
                      ImageViewerFragmentActivity.class);
              it.putExtra("richImageList", richImageModelList);
              // Swapping the "xgsize" size token for "brasanixBigPreview" gives the same URL form
              // that loadLayout and getImgBox store, so the viewer can match it against the list.
              it.putExtra("imageUrl", flowTag.getThumbnailUrl().replace("xgsize", "brasanixBigPreview"));
              startActivity(it);
            }

            // Builds a cell inside the given column item: title hidden when empty, reply count and
            // date shown, read count and hit icon hidden.
            @Override
            public void loadLayout(LinearLayout item, FlowTag flowTag) {
                View view = inflater.inflate(resource.getLayoutId("mc_forum_user_photo_list_item"), null);
                ImageView imageIv = (ImageView)view.findViewById(resource.getViewId("mc_forum_photo_img"));
                ImageView hitsImg = (ImageView)view.findViewById(resource.getViewId("mc_forum_photo_hits_count"));
                TextView titleTV = (TextView)view.findViewById(resource.getViewId("mc_forum_title"));
                TextView readTV = (TextView)view.findViewById(resource.getViewId("mc_forum_read_count"));
                TextView replyTV = (TextView)view.findViewById(resource.getViewId("mc_forum_reply_count"));
                TextView timeText = (TextView)view.findViewById(resource.getViewId("mc_forum_time_text"));
                readTV.setVisibility(View.GONE);
                hitsImg.setVisibility(View.GONE);
                // Setting an empty title to GONE removes its space from the cell instead of
                // leaving a blank line.
                if(!StringUtil.isEmpty(flowTag.getTitle())){
                  titleTV.setText(flowTag.getTitle());
                }else{
                  titleTV.setVisibility(View.GONE);
                }
                replyTV.setText(String.valueOf(flowTag.getReplieCount()));
                // The create date is formatted by MCDateUtil with the "yyyy-MM-dd" pattern and the
                // activity's resources.
                timeText.setText(MCDateUtil.convertTime(UserPhotoListActivity.this, flowTag.getCreateDate(),
                            resource, "yyyy-MM-dd"));
              // FILL_PARENT in both directions lets the cell take all the space the column item
              // offers.
              LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
                      LinearLayout.LayoutParams.FILL_PARENT);
              item.addView(view,params);
              // The thumbnail URL is the key that loadImage and recycleImage use to find this
              // ImageView.
              imageMap.put(flowTag.getThumbnailUrl(), imageIv);
              RichImageModel richImageModel = new RichImageModel();
              // An entry is appended even when the thumbnail URL is null or empty, just without an
              // image URL, so the list still gets one entry per built cell.
              if(flowTag.getThumbnailUrl() != null && !flowTag.getThumbnailUrl().equals("")){
                  richImageModel.setImageUrl(flowTag.getThumbnailUrl().replace("xgsize", "brasanixBigPreview"));
              }
              richImageModelList.add(richImageModel);
              // The heading is set on every cell build with the same value each time.
              titleText.setText(title);
            }

            // Does nothing when showPic is false, so the cells stay without bitmaps.
            @Override
            public void loadImage(final String imgUrl, boolean isFirst) {
                if (showPic) {
                    AsyncTaskLoaderImage.getInstance(UserPhotoListActivity.this, "fallwall")
                            .loadAsync(AsyncTaskLoaderImage.formatUrl(imgUrl, "240x320"), new AsyncTaskLoaderImage.BitmapImageCallback() {
                                @Override
                                public void onImageLoaded(final Bitmap image, String imageUrl) {
                                    // The bitmap is applied through mHandler rather than directly
                                    // inside the loader callback.
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Skips failed loads, recycled bitmaps and URLs with
                                            // no registered view; the lookup uses the unformatted
                                            // imgUrl, matching the key used in loadLayout and
                                            // getImgBox.
                                            if (image!=null && !image.isRecycled() && imageMap.get(imgUrl) != null) {
                                                imageMap.get(imgUrl).setImageBitmap(image);
                                            }
                                        }
                                    });
                                }
                            });
                }
            }

            // Builds the same cell as loadLayout, but returns it to the caller instead of adding
            // it to a column, and sets no layout params.
            @Override
            public View getImgBox(FlowTag flowTag) {
              View view = inflater.inflate(resource.getLayoutId("mc_forum_user_photo_list_item"), null);
              ImageView imageIv = (ImageView)view.findViewById(resource.getViewId("mc_forum_photo_img"));
              TextView titleTV = (TextView)view.findViewById(resource.getViewId("mc_forum_title"));
              TextView readTV = (TextView)view.findViewById(resource.getViewId("mc_forum_read_count"));
              TextView replyTV = (TextView)view.findViewById(resource.getViewId("mc_forum_reply_count"));
              TextView timeText = (TextView)view.findViewById(resource.getViewId("mc_forum_time_text"));
              ImageView hitsImg = (ImageView)view.findViewById(resource.getViewId("mc_forum_photo_hits_count"));
              readTV.setVisibility(View.GONE);
              hitsImg.setVisibility(View.GONE);
              if(!StringUtil.isEmpty(flowTag.getTitle())){
                titleTV.setText(flowTag.getTitle());
              }else{
                titleTV.setVisibility(View.GONE);
              }
              readTV.setText(String.valueOf(flowTag.getHitCount()));
              replyTV.setText(String.valueOf(flowTag.getReplieCount()));
              timeText.setText(MCDateUtil.convertTime(UserPhotoListActivity.this, flowTag.getCreateDate(),
                          resource, "yyyy-MM-dd"));
            imageMap.put(flowTag.getThumbnailUrl(), imageIv);
            RichImageModel richImageModel = new RichImageModel();
            if(flowTag.getThumbnailUrl() != null && !flowTag.getThumbnailUrl().equals("")){
                richImageModel.setImageUrl(flowTag.getThumbnailUrl().replace("xgsize", "brasanixBigPreview"));
            }
            richImageModelList.add(richImageModel);
            titleText.setText(title);
              return view;
            }
        });
    }

    @Override
    public List<TopicModel> getPhotoList() {
      PostsService postsService = new PostsServiceImpl(UserPhotoListActivity.this);
      // Clearing before the page-1 fetch makes a refresh rebuild the viewer list rather than
      // append a second copy of the same images.
      if (page == 1) richImageModelList.clear();
      // Asks for "img" entries of album aid for userId, one page of pageSize at a time.
      return postsService.getPhotoList(userId, "img", aid, page, pageSize);
    }
}
