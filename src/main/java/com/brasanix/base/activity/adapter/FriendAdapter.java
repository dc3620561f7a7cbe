/*
 * Binds a list of UserInfoModel to recycled rows through UserFriendsAdapterHolder, loads each icon
 * asynchronously and wires per-row follow, block and open-profile actions. Button clicks start
 * async tasks that receive a Runnable calling notifyDataSetChanged. When a task finishes, every
 * visible row binds again from the possibly changed model. followOrUnfollow is static so that
 * other screens can run the same follow logic with their own refresh callback.
 */
package com.brasanix.base.activity.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.ad.android.ui.widget.AdView;
import com.brasanix.base.activity.adapter.holder.UserFriendsAdapterHolder;
import com.brasanix.base.activity.asyncTaskLoader.FollowUserAsyncTask;
import com.brasanix.base.activity.asyncTaskLoader.UserRelationAsyncTask;
import com.brasanix.base.activity.constant.MCConstant;
import com.brasanix.base.activity.helper.MCForumHelper;
import com.brasanix.base.activity.service.LoginInterceptor;
import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;

import java.util.List;

/**
 * Rows of a user list: icon, name, gender, level, credits (or the distance for nearby users),
 * and follow / block buttons for users other than the logged-in one. A row opens the user's home.
 */
public class FriendAdapter extends BaseAdapter implements MCConstant {

    private Activity activity;
    private List<UserInfoModel> userInfoList;
    private Handler mHandler;
    private AsyncTaskLoaderImage asyncTaskLoaderImage;
    private LayoutInflater inflater;
    /**
     * Decides whether rows show the distance box; only FLAG_SURROUND_USER_STATUS makes it visible.
     */
    private int flag;
    private MCResource resource;

    public FriendAdapter(Activity activity, List<UserInfoModel> userInfoList, Handler mHandler,
            AsyncTaskLoaderImage asyncTaskLoaderImage, LayoutInflater inflater, int flag, int pageSize,
            int adTopPosition, int adBottomPosition, Fragment fragment) {
        this.activity = activity;
        this.userInfoList = userInfoList;
        this.mHandler = mHandler;
        this.asyncTaskLoaderImage = asyncTaskLoaderImage;
        this.inflater = inflater;
        this.flag = flag;
        this.resource = MCResource.getInstance(activity);
    }

    /**
     * Replaces the backing list without notifying. The caller has to call notifyDataSetChanged
     * afterwards for the rows to change.
     */
    public void setUserInfoList(List<UserInfoModel> userInfoList) {
        this.userInfoList = userInfoList;
    }

    @Override
    public int getCount() {
        return userInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return userInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserFriendsAdapterHolder holder;
        // A fresh row looks up all its child views once and stores them in the holder, which
        // becomes the view's tag. Recycled rows take the holder back from that tag.
        if (convertView == null) {
            convertView = inflater.inflate(resource.getLayoutId("mc_forum_user_friend_item"), null);
            holder = new UserFriendsAdapterHolder();
            holder.setUserItemBox((RelativeLayout) convertView.findViewById(resource.getViewId("mc_forum_user_item_box")));
            holder.setUserIconImg((ImageView) convertView.findViewById(resource.getViewId("mc_forum_user_icon_img")));
            holder.setUserNameText((TextView) convertView.findViewById(resource.getViewId("mc_forum_user_name_text")));
            holder.setUserGenderText((TextView) convertView.findViewById(resource.getViewId("mc_forum_user_gender_text")));
            holder.setUserStatusText((TextView) convertView.findViewById(resource.getViewId("mc_forum_user_status_text")));
            holder.setLevelBox((LinearLayout) convertView.findViewById(resource.getViewId("mc_forum_level_box")));
            holder.setUserLocationBox((RelativeLayout) convertView.findViewById(resource.getViewId("mc_forum_user_location_box")));
            holder.setUserLocationText((TextView) convertView.findViewById(resource.getViewId("mc_forum_user_location_text")));
            holder.setFollowUser((Button) convertView.findViewById(resource.getViewId("mc_forum_follow_user_btn")));
            holder.setBlackUserBtn((Button) convertView.findViewById(resource.getViewId("mc_forum_black_user_btn")));
            holder.setAdView((AdView) convertView.findViewById(resource.getViewId("mc_forum_ad_view")));
            convertView.setTag(holder);
        } else {
            holder = (UserFriendsAdapterHolder) convertView.getTag();
        }
        final UserInfoModel user = userInfoList.get(position);
        holder.getUserNameText().setText(user.getNickname());
        int gender = user.getGender();
        // Gender maps to three strings: GENDER_MALE, GENDER_FEMALE, and every other value shows
        // the secrecy text.
        holder.getUserGenderText().setText(resource.getString(gender == GENDER_MALE ? "mc_forum_user_gender_man"
                : gender == GENDER_FEMALE ? "mc_forum_user_gender_woman" : "mc_forum_user_gender_secrecy"));
        // Level and credits share one line. For example, level 3 and credits 120 give the level
        // label, 3, two spaces, the credits label and 120.
        holder.getUserStatusText().setText(resource.getString("mc_forum_user_level") + user.getLevel()
                + "  " + resource.getString("mc_forum_user_credits") + user.getCredits());
        holder.getUserLocationBox().setVisibility(flag == FLAG_SURROUND_USER_STATUS ? View.VISIBLE : View.GONE);
        holder.getUserLocationText().setText(user.getDistance() + resource.getString("mc_forum_user_distance_unit"));
        // The previous icon is cleared first, so a recycled row does not show another user's
        // picture while the new one loads.
        holder.getUserIconImg().setImageDrawable(null);
        final ImageView iconImg = holder.getUserIconImg();
        // The tag records which icon URL this ImageView currently stands for; the callback below
        // checks it.
        iconImg.setTag(user.getIcon());
        asyncTaskLoaderImage.loadAsync(AsyncTaskLoaderImage.formatUrl(user.getIcon(), "brasanixSmallPreview"),
                new AsyncTaskLoaderImage.BitmapImageCallback() {
                    @Override
                    public void onImageLoaded(Bitmap image, String url) {
                        // If the row has been reused for another user before the load finishes,
                        // the tag holds that user's icon and this bitmap is dropped. A null bitmap
                        // is dropped as well.
                        if (image != null && user.getIcon().equals(iconImg.getTag())) {
                            iconImg.setImageDrawable(new BitmapDrawable(activity.getResources(), image));
                        }
                    }
                });
        // Compares the row's user id with the logged-in id, so the follow and block buttons only
        // appear for other users.
        boolean other = user.getUserId() != new UserServiceImpl(activity).getLoginUserId();
        holder.getFollowUser().setVisibility(other ? View.VISIBLE : View.GONE);
        holder.getBlackUserBtn().setVisibility(other ? View.VISIBLE : View.GONE);
        // isFollow == 1 means followed and offers unfollow; any other value offers follow. The
        // block text uses BLACK_STATE the same way.
        holder.getFollowUser().setText(resource.getString(user.getIsFollow() == 1 ? "mc_forum_user_unfollow" : "mc_forum_user_follow"));
        holder.getBlackUserBtn().setText(resource.getString(user.getBlackStatus() == BLACK_STATE ? "mc_forum_user_unblack" : "mc_forum_user_black"));
        // Shared by the tasks of both buttons, so a finished follow, unfollow or block rebinds the
        // list from the updated models.
        final Runnable changed = new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        };
        holder.getFollowUser().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followOrUnfollow(activity, resource, user, changed);
            }
        });
        holder.getBlackUserBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The block task only starts when LoginInterceptor.doInterceptor returns true;
                // otherwise the click does nothing here.
                if (LoginInterceptor.doInterceptor(activity, null)) {
                    new UserRelationAsyncTask(activity, user, UserRelationAsyncTask.BLACK, changed).execute();
                }
            }
        });
        holder.getUserItemBox().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MCForumHelper.gotoUserInfo(activity, resource, user.getUserId());
            }
        });
        return convertView;
    }

    /** Follows the user (FollowUserAsyncTask) or, when already followed, unfollows; then runs changed. */
    public static void followOrUnfollow(final Activity activity, MCResource resource, final UserInfoModel user, final Runnable changed) {
        // Nothing happens unless LoginInterceptor.doInterceptor returns true.
        if (!LoginInterceptor.doInterceptor(activity, null)) {
            return;
        }
        // If the user is already followed, the unfollow task gets the user and changed, and this
        // method returns without starting a follow.
        if (user.getIsFollow() == 1) {
            new UserRelationAsyncTask(activity, user, UserRelationAsyncTask.UNFOLLOW, changed).execute();
            return;
        }
        // The follow task is subclassed inline. After the task's own onPostExecute, a null result
        // marks the model as followed and runs changed. Any non-null result leaves isFollow and
        // the list as they were.
        new FollowUserAsyncTask(activity, resource, new UserServiceImpl(activity).getLoginUserId(),
                user.getUserId(), user.getNickname()) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result == null) {
                    user.setIsFollow(1);
                    changed.run();
                }
            }
        }.execute();
    }
}
