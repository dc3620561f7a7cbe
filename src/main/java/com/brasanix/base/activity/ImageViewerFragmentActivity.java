/*
 * Pages through the pictures passed in the intent, full screen, with a "position/total" label.
 * initData reads the picture list, using an empty list when it is missing, and reads the URL to
 * start at. initViews then builds a ViewPager adapter that creates one ImageView per page and
 * loads its bitmap asynchronously. It moves to the page whose URL matches and sets the label.
 * initWidgetActions keeps the label in step with swipes and wires the back button.
 */
package com.brasanix.base.activity;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanix.forum.android.model.RichImageModel;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pictures ("richImageList"), paged sideways, starting at the one whose URL is
 * "imageUrl".
 */
public class ImageViewerFragmentActivity extends BaseFragmentActivity {

    private List<RichImageModel> richImageList;
    private String imageUrl;
    private ViewPager imagePager;
    private TextView indexText;
    private Button backBtn;

    @SuppressWarnings("unchecked")
    @Override
    protected void initData() {
        richImageList = (List<RichImageModel>) getIntent().getSerializableExtra("richImageList");
        if (richImageList == null) {
            richImageList = new ArrayList<RichImageModel>();
        }
        imageUrl = getIntent().getStringExtra("imageUrl");
    }

    @Override
    protected void initViews() {
        setContentView(resource.getLayoutId("mc_forum_image_viewer_activity"));
        imagePager = (ViewPager) findViewById(resource.getViewId("mc_forum_image_pager"));
        indexText = (TextView) findViewById(resource.getViewId("mc_forum_image_index_text"));
        backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
        // Each page's key object is its ImageView, which is why isViewFromObject compares by
        // identity and destroyItem removes that same view.
        imagePager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return richImageList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final ImageView img = new ImageView(ImageViewerFragmentActivity.this);
                // The loading placeholder stays in place until the bitmap arrives, and stays for
                // good when the load returns nothing.
                img.setImageResource(resource.getDrawableId("mc_forum_posts_img_loading"));
                asyncTaskLoaderImage.loadAsync(richImageList.get(position).getImageUrl(),
                        new AsyncTaskLoaderImage.BitmapImageCallback() {
                            @Override
                            public void onImageLoaded(Bitmap image, String url) {
                                // A null or recycled bitmap is skipped, so the page keeps its
                                // placeholder rather than drawing an unusable bitmap.
                                if (image != null && !image.isRecycled()) {
                                    img.setImageBitmap(image);
                                }
                            }
                        });
                container.addView(img);
                return img;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // With no matching URL the pager starts at 0. If several pictures share the URL, the last
        // one wins because the loop does not stop at a match. For example, a match at index 2 of 4
        // pictures opens page 2 with the label "3/4".
        int current = 0;
        for (int i = 0; i < richImageList.size(); i++) {
            if (richImageList.get(i).getImageUrl() != null && richImageList.get(i).getImageUrl().equals(imageUrl)) {
                current = i;
            }
        }
        imagePager.setCurrentItem(current);
        // The label is set directly for the starting page. Later pages update it through the page
        // listener in initWidgetActions.
        showIndex(current);
    }

    private void showIndex(int position) {
        // Positions are zero-based, so one is added for display. For example, position 0 of 5
        // reads "1/5".
        indexText.setText((position + 1) + "/" + richImageList.size());
    }

    @Override
    protected void initWidgetActions() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        imagePager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
    }
}
