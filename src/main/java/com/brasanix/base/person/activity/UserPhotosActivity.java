/*
 * Shows a user's albums as a pull-to-refresh waterfall of framed cover images and opens an album
 * when one is tapped. getPhotoList fetches pages of "list" entries with album id 0. loadLayout and
 * getImgBox build a titled cell and register its ImageView in imageMap under the thumbnail URL,
 * and loadImage and recycleImage use that key to set or clear the bitmap. A tap starts
 * UserPhotoListActivity with the album's aid, the user id and the album title as its "boardName"
 * heading.
 */
package com.brasanix.base.person.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.base.activity.widget.pulltorefresh.PullToRefreshWaterFall;
import com.brasanix.forum.android.model.FlowTag;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.forum.android.util.ImageUtil;
import com.brasanix.forum.android.util.MCPhoneUtil;
import com.brasanix.forum.android.util.PhoneUtil;

import java.util.List;

public class UserPhotosActivity extends BaseUserPhotosActivity {
    

    /**
     * Installs the waterfall listener once the superclass has set up its widgets.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        
        pullToRefreshWaterFall.setOnLoadItemListener(new PullToRefreshWaterFall.OnLoadItemListener() {
              
            @Override
            public void recycleImage(String imgUrl) {
                // Clearing the bitmap keeps the view in imageMap, so the image can be loaded into
                // it again later.
                if(imageMap.get(imgUrl) != null){
                    imageMap.get(imgUrl).setImageBitmap(null);
                }
            }

            @Override
            public void onItemClick(int position, FlowTag flowTag) {
                // The extra keys match what UserPhotoListActivity reads: "aid" for its album
                // request and "boardName" for its heading.
                Intent intent = new Intent(UserPhotosActivity.this, UserPhotoListActivity.class);
                intent.putExtra("aid", flowTag.getAid());
                intent.putExtra("userId", userId);
                intent.putExtra("boardName", flowTag.getTitle());
                startActivity(intent);
            }

            @Override
            public void loadLayout(LinearLayout item, FlowTag flowTag) {
                // Unlike getImgBox, this sets no size on the image, which keeps the size given by
                // the layout.
                View view = inflater.inflate(resource.getLayoutId("mc_forum_user_photos_item"), null);
                ImageView imageIv = (ImageView)view.findViewById(resource.getViewId("mc_forum_photot_img"));
                TextView titleTV = (TextView)view.findViewById(resource.getViewId("mc_forum_title"));
                titleTV.setText(flowTag.getTitle());
                item.addView(view);
                imageMap.put(flowTag.getThumbnailUrl(), imageIv);
            } 
            
            @Override 
            public void loadImage(final String imgUrl,boolean isFirst) {
                // With showPic off, nothing is loaded.
                if(showPic){
                // Requests the URL formatted with the "brasanixBigPreview" token, the same token
                // UserPhotoListActivity puts into its viewer list.
                AsyncTaskLoaderImage.getInstance(UserPhotosActivity.this, "fallwall").
                loadAsync(AsyncTaskLoaderImage.formatUrl(imgUrl, "brasanixBigPreview"), 1.37f, 
                        300,new AsyncTaskLoaderImage.BitmapImageCallback() {
                  @Override
                  public void onImageLoaded(final Bitmap image, String imageUrl) {
                      mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The bitmap is wrapped by ImageUtil.createFramedPhoto at its own
                            // width and height, with 10 dp converted to pixels for this screen as
                            // the last argument; null, recycled or unregistered results are
                            // dropped.
                            if(image!=null && !image.isRecycled() && imageMap.get(imgUrl) != null){
                            imageMap.get(imgUrl).setImageBitmap(ImageUtil.createFramedPhoto(image.getWidth(), 
                                    image.getHeight(), image, MCPhoneUtil.getRawSize(getApplicationContext(), 
                                            TypedValue.COMPLEX_UNIT_DIP, 10)));
                            }
                        }
                      });
                    }
                });
                }
            }
 
            @Override
            public View getImgBox(FlowTag flowTag) {
                View view = inflater.inflate(resource.getLayoutId("mc_forum_user_photos_item"), null);
                ImageView imageIv = (ImageView)view.findViewById(resource.getViewId("mc_forum_photot_img"));
                TextView titleTV = (TextView)view.findViewById(resource.getViewId("mc_forum_title"));
                titleTV.setText(flowTag.getTitle());       
                // Sizes the image for two columns: half the display width less 15, and a height of
                // 1.13 times that plus 50. On a 720 px display the width is 345 and the height is
                // (int) 389.85 + 50 = 439.
                int width = PhoneUtil.getDisplayWidth(UserPhotosActivity.this) / 2 - 15;
                int height = (int) (width * 1.13) + 50;
                // The cast requires the image's parent in mc_forum_user_photos_item to be a
                // RelativeLayout; any other parent throws ClassCastException.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)imageIv.getLayoutParams();
                layoutParams.height = height;
                layoutParams.width = width;
                imageIv.setLayoutParams(layoutParams);
                imageMap.put(flowTag.getThumbnailUrl(), imageIv);
                return view;
            }
        });
    } 

    @Override
    public List<TopicModel> getPhotoList() {
      PostsService postsService = new PostsServiceImpl(UserPhotosActivity.this);
      // Requests "list" entries for userId with album id 0, one page of pageSize at a time.
      return postsService.getPhotoList(userId, "list", 0, page, pageSize);
    }
}
