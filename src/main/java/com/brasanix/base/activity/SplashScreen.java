/*
 * Shows a full-screen splash while the forum's initialize helper runs, then starts the home screen
 * or exits. initViews sizes the background image and bottom bar from the screen size, and onCreate
 * starts initialization and loads a remote image into the background. When initialization
 * finishes, a missing config model shows a failure toast and exits the app after
 * defaultDelayMillis. Otherwise the home screen is started after defaultDelayMillis. In both cases
 * the splash clears its image and finishes after defaultColseMillis.
 */
package com.brasanix.base.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brasanix.base.activity.helper.ForumInitializeHelper;
import com.brasanix.base.activity.view.MCProgressBar;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.forum.android.util.MCPhoneUtil;
import com.brasanix.forum.android.util.PhoneUtil;

/**
 * 启动页
 */
public class SplashScreen extends BaseFragmentActivity{

    private ImageView splashBackgroundImg;
    private RelativeLayout splashBottomLayout;
    private MCProgressBar splashLoadingImg;

    /**
     * Both delays count from the moment initialization finishes; with the defaults, the home
     * screen starts 500 ms before the splash closes.
     */
    public long defaultDelayMillis = 2000L;
    public long defaultColseMillis = 2500L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ForumInitializeHelper.getInstance().init(SplashScreen.this,
            new ForumInitializeHelper.ForumInitializeListener() {
                public void onPostExecute(String result) {

                    if(application.getConfigModel() == null){
                        Toast.makeText(getApplicationContext(), resource.getString("mc_forum_app_init_fail"), Toast.LENGTH_SHORT).show();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                application.exitApplication();
                            }
                        }, defaultDelayMillis);
                    }else{
                        // When the stored flag is false the home screen starts at once, while
                        // closing still waits defaultColseMillis; the field stays 0 for the rest
                        // of this instance.
                        if(!SharedPreferencesDB.getInstance(SplashScreen.this).getPayStateLoadingPage()){
                            defaultDelayMillis = 0L;
                        }
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                application.getActivityObservable().notifyStartHomeActivity(activityObserver);
                            }
                        }, defaultDelayMillis);
                    }

                    // Posted in both branches, so the splash always closes, even after a failed
                    // initialization.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (splashBackgroundImg != null) {
                                // Drops the image references before finishing.
                                splashBackgroundImg.setBackgroundDrawable(null);
                                splashBackgroundImg.setImageDrawable(null);
                            }
                            finish();
                        }
                    }, defaultColseMillis);
                }
            });

        //加载支付方式闪屏页信息
        String[] imageUrlArray = SharedPreferencesDB.getInstance(getApplicationContext()).getPayStateLoadingPageImage().split(",");
        String imgLoadPageUrl = AsyncTaskLoaderImage.formatUrl(SharedPreferencesDB.getInstance(getApplicationContext())
                .getPayStateImgUrl() + imageUrlArray[0], "brasanixBigPreview");
        AsyncTaskLoaderImage.getInstance(getApplicationContext()).loadAsync(imgLoadPageUrl,
                new AsyncTaskLoaderImage.BitmapImageCallback() {
                    @Override
                    public void onImageLoaded(Bitmap imageBitmap, String imageUrl) {
                        if (splashBackgroundImg != null) {
                            // A null bitmap leaves the default background that initViews set.
                            if (imageBitmap != null) {
                                // Fades from transparent to the loaded image over 350 ms, and
                                // clears the default background so it does not show behind the new
                                // image.
                                TransitionDrawable td = new TransitionDrawable(new Drawable[] { new ColorDrawable(
                                        Color.TRANSPARENT),
                                        new BitmapDrawable(getResources(), imageBitmap) });
                                td.startTransition(350);
                                splashBackgroundImg.setImageDrawable(td);
                                splashBackgroundImg.setBackgroundDrawable(null);
                            }
                        }
                    }
                });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(resource.getLayoutId("mc_forum_splash_activity"));
        splashBackgroundImg =  (ImageView)findViewById(resource.getViewId("mc_forum_splash_background_img"));
        splashBottomLayout = (RelativeLayout)findViewById(resource.getViewId("mc_forum_splash_bottom_layout"));
        splashLoadingImg = (MCProgressBar)findViewById(resource.getViewId("mc_forum_splash_loading_img"));
        int screenHeight = PhoneUtil.getDisplayHeight(this);
        int screenWidth = PhoneUtil.getDisplayWidth(this);
        RelativeLayout.LayoutParams imgLps = (RelativeLayout.LayoutParams) splashBackgroundImg.getLayoutParams();
        // The double results are compared exactly, so the branch is taken only for an exact 16:9
        // screen: 1080x1920 gives 120.0 on both sides. The image then fills the screen and the
        // bottom bar is hidden.
        if (div(screenHeight, 16) == div(screenWidth, 9)) {
            imgLps.width = screenWidth;
            imgLps.height = screenHeight;
            splashBackgroundImg.setBackgroundResource(resource.getDrawableId("mc_forum_loading_page2"));

            splashBottomLayout.setBackgroundDrawable(resource
                    .getDrawable("mc_forum_dialog_and_menu_box"));
            // Converts 40 dip to pixels for the bar height.
            splashBottomLayout.getLayoutParams().height = MCPhoneUtil.getRawSize(this
                    .getApplicationContext(), TypedValue.COMPLEX_UNIT_DIP, 40);
            splashBottomLayout.setVisibility(View.GONE);
        } else {
            // Other screens get an image 1.5 times the width tall, and the bar fills the rest. For
            // example, at 720x1280 the image is 1080 tall and the bar 200.
            int imgHeight = (int) (screenWidth * 1.5);
            int bottom = screenHeight - imgHeight;
            imgLps.width = screenWidth;
            imgLps.height = imgHeight;
            splashBackgroundImg.setBackgroundResource(resource.getDrawableId("mc_forum_loading_page"));

            // When the 1.5x image fills or overflows the screen, the bar falls back to 40 dip with
            // the box background; at 720x1080 the image is 1080 tall, so bottom is 0.
            if (bottom <= 0) {
                splashBottomLayout.setBackgroundDrawable(resource.getDrawable("mc_forum_dialog_and_menu_box"));
                splashBottomLayout.getLayoutParams().height = MCPhoneUtil.getRawSize(this.getApplicationContext(),
                        TypedValue.COMPLEX_UNIT_DIP, 40);
            } else {
                splashBottomLayout.getLayoutParams().width = screenWidth;
                splashBottomLayout.getLayoutParams().height = bottom;
            }
        }
        splashLoadingImg.show();
    }


    /**
     * Divides as doubles so the integer screen sizes are not truncated before the ratio check.
     */
    public double div(double a, double b) {
        return a / b;
    }

    @Override
    protected void initWidgetActions() {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
