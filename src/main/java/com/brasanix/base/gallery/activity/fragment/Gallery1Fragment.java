/*
 * Shows each gallery topic as a bare, center-cropped image tile in the pull-to-refresh waterfall
 * set up by BaseGalleryFragment. The listener below builds each tile's ImageView and records it in
 * imageMap under the tag's thumbnail URL. Later the asynchronous loader and the recycle callback
 * find the view by that same URL. imageMap is the state shared by view creation, image delivery
 * and recycling, and clicks map a tile position back into topicList.
 */
package com.brasanix.base.gallery.activity.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brasanix.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.base.activity.widget.pulltorefresh.PullToRefreshWaterFall;
import com.brasanix.forum.android.model.FlowTag;
import com.brasanix.forum.android.model.TopicModel;

public class Gallery1Fragment extends BaseGalleryFragment {

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initViews(inflater, container, savedInstanceState);
        // No extra views are added; the layout inflated by the base class is returned as is.
        return this.view;
    }

    @Override
    protected void initWidgetActions() {
        // The base setup runs first so pullToRefreshWaterFall is ready before the listener is
        // attached.
        super.initWidgetActions();
        pullToRefreshWaterFall.setOnLoadItemListener(new PullToRefreshWaterFall.OnLoadItemListener() {
            public void recycleImage(String url) {
                // Only the bitmap is cleared and the entry stays, so a later loadImage for the
                // same URL can fill the same view again.
                if (imageMap.get(url) != null) {
                    imageMap.get(url).setImageBitmap(null);
                }
            }

            @Override
            public void onItemClick(int position, FlowTag tag) {
                // position indexes topicList directly, so tile order must match list order.
                TopicModel topicModel = topicList.get(position);
                getItemClick(topicModel);
            }

            @Override
            public void loadLayout(LinearLayout layout, FlowTag tag) {
                ImageView imageView = new ImageView(activity);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                imageView.setBackgroundResource(mcResource.getDrawableId("mc_forum_list9_li_bg"));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                layout.addView(imageView, lp);

                // A second tag with the same thumbnail URL overwrites this entry, and only the
                // newer view then receives the bitmap.
                imageMap.put(tag.getThumbnailUrl(), imageView);
            }

            @Override
            public void loadImage(final String imageUrl, boolean isLocal) {
                // When showPic is false no request is made and the tile shows only its background
                // drawable.
                if (showPic) {
                    AsyncTaskLoaderImage.getInstance(activity, "fallwall")
                            .loadAsync(AsyncTaskLoaderImage.formatUrl(imageUrl, "brasanixSmallPreview"), new AsyncTaskLoaderImage.BitmapImageCallback() {

                                @Override
                                public void onImageLoaded(final Bitmap image, final String url) {
                                    // The update is posted to mHandler so the view is touched on
                                    // the handler's thread. The lookup uses the raw imageUrl
                                    // rather than the formatted url, because entries are keyed by
                                    // the unformatted thumbnail URL.
                                    mHandler.post(new Runnable() {
                                        public void run() {
                                            if (image != null && !image.isRecycled() && imageMap.get(imageUrl) != null) {
                                                imageMap.get(imageUrl).setImageBitmap(image);
                                            }
                                        }
                                    });
                                }
                            });
                }
            }

            @Override
            public View getImgBox(FlowTag tag) {
                ImageView imageView = new ImageView(activity);
                imageView.setBackgroundResource(mcResource.getDrawableId("mc_forum_list9_li_bg"));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Same registration as loadLayout, but the view is returned for the caller to
                // place, so no layout params are applied here.
                imageMap.put(tag.getThumbnailUrl(), imageView);
                return imageView;
            }
        });
    }
}
