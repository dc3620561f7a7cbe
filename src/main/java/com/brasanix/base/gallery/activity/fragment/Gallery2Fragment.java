/*
 * Shows each gallery topic in the waterfall as an inflated card with an image, a title, read and
 * reply counts and a last-reply date, arranged in two columns. It shares the image wiring of the
 * plain gallery tile. Each card's ImageView is stored in imageMap under the tag's thumbnail URL,
 * filled when the asynchronous preview load returns, and cleared on recycle. loadLayout adds the
 * card to a given LinearLayout itself. getImgBox builds the same card but hands it back for the
 * caller to place.
 */
package com.brasanix.base.gallery.activity.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.base.activity.utils.MCDateUtil;
import com.brasanix.base.activity.widget.pulltorefresh.PullToRefreshWaterFall;
import com.brasanix.forum.android.model.FlowTag;
import com.brasanix.forum.android.model.TopicModel;

public class Gallery2Fragment extends BaseGalleryFragment {

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initViews(inflater, container, savedInstanceState);
        // The background is set on the view inflated by the base class, after super has created
        // it.
        view.setBackgroundResource(mcResource.getDrawableId("mc_forum_bg3"));
        return view;
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        pullToRefreshWaterFall.setOnLoadItemListener(new PullToRefreshWaterFall.OnLoadItemListener() {
            public void recycleImage(String url) {
                if (imageMap.get(url) != null) {
                    // The view stays in imageMap with its bitmap removed, so the same entry can be
                    // refilled later.
                    imageMap.get(url).setImageBitmap(null);
                }
            }

            @Override
            public void onItemClick(int position, FlowTag tag) {
                // The click position is used as a direct index into topicList.
                TopicModel topicModel = topicList.get(position);
                getItemClick(topicModel);
            }

            @Override
            public void loadLayout(LinearLayout layout, FlowTag tag) {
                LayoutInflater inflater = LayoutInflater.from(activity);
                // Inflating with a null parent drops the root's XML layout params, which is why
                // MATCH_PARENT params are supplied when the card is added below.
                View boxView = inflater.inflate(mcResource.getLayoutId("mc_forum_user_photo_list_item"), null);
                ImageView imageView = (ImageView) boxView.findViewById(mcResource.getViewId("mc_forum_photo_img"));
                TextView titleTextView = (TextView) boxView.findViewById(mcResource.getViewId("mc_forum_title"));
                TextView readText = (TextView) boxView.findViewById(mcResource.getViewId("mc_forum_read_count"));
                TextView replyText = (TextView) boxView.findViewById(mcResource.getViewId("mc_forum_reply_count"));
                TextView timeText = (TextView) boxView.findViewById(mcResource.getViewId("mc_forum_time_text"));
                // Each field is filled from the FlowTag once, at build time; nothing here rebinds
                // a card to different data.
                titleTextView.setText(tag.getTitle());
                // The counts go to setText as text, not as resource ids.
                readText.setText(String.valueOf(tag.getHitCount()));
                replyText.setText(String.valueOf(tag.getReplieCount()));
                // The last-reply time is passed through MCDateUtil.convertTime with the
                // "yyyy-MM-dd" pattern before it is shown.
                timeText.setText(MCDateUtil.convertTime(activity, tag.getLastReplyDate(), mcResource, "yyyy-MM-dd"));

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                layout.addView(boxView, lp);

                // The key is the thumbnail URL, so a second card with the same URL takes over the
                // entry.
                imageMap.put(tag.getThumbnailUrl(), imageView);
            }

            @Override
            public void loadImage(final String imageUrl, boolean isLocal) {
                // Nothing loads while showPic is false.
                if (showPic) {
                    AsyncTaskLoaderImage.getInstance(activity, "fallwall")
                            .loadAsync(AsyncTaskLoaderImage.formatUrl(imageUrl, "brasanixSmallPreview"), new AsyncTaskLoaderImage.BitmapImageCallback() {

                                @Override
                                public void onImageLoaded(final Bitmap image, final String url) {
                                    mHandler.post(new Runnable() {
                                        public void run() {
                                            // A null or recycled bitmap, or a URL with no
                                            // registered view, is ignored. The lookup uses the raw
                                            // imageUrl because the map is keyed by unformatted
                                            // URLs.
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
                LayoutInflater inflater = LayoutInflater.from(activity);
                // This repeats the card construction in loadLayout; any change to one should be
                // made in the other too.
                View boxView = inflater.inflate(mcResource.getLayoutId("mc_forum_user_photo_list_item"), null);
                ImageView imageView = (ImageView) boxView.findViewById(mcResource.getViewId("mc_forum_photo_img"));
                TextView titleTextView = (TextView) boxView.findViewById(mcResource.getViewId("mc_forum_title"));
                TextView readText = (TextView) boxView.findViewById(mcResource.getViewId("mc_forum_read_count"));
                TextView replyText = (TextView) boxView.findViewById(mcResource.getViewId("mc_forum_reply_count"));
                TextView timeText = (TextView) boxView.findViewById(mcResource.getViewId("mc_forum_time_text"));
                titleTextView.setText(tag.getTitle());
                readText.setText(String.valueOf(tag.getHitCount()));
                replyText.setText(String.valueOf(tag.getReplieCount()));
                timeText.setText(MCDateUtil.convertTime(activity, tag.getLastReplyDate(), mcResource, "yyyy-MM-dd"));

                imageMap.put(tag.getThumbnailUrl(), imageView);
                // The whole card is returned, not just the image, and no layout params are set, so
                // the caller decides how it is sized.
                return boxView;
                
            }
        });
    }
    
    /**
     * Returns a fixed 2, regardless of data or screen.
     */
    protected int getColumnCount(){
        return 2;
    }
}
