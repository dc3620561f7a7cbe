/*
 * Shows one user's profile and routes its buttons, for either the logged-in user or someone else.
 * The user id comes from the intent (defaulting to the logged-in user) or from setUserId. refresh,
 * which runs on every onResume, loads that user on a background AsyncTask. On success it stores
 * the user in userInfoModel and calls updateView, which fills in the texts and switches between
 * the other-user and own-user controls by comparing ids. All buttons share one click listener that
 * dispatches by view id in onViewClick. Back and the more toggle act at once; the rest wait until
 * a listener is set and a user has loaded.
 */
package com.brasanix.base.person.activity.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.base.activity.UserMyInfoActivity;
import com.brasanix.base.activity.adapter.FriendAdapter;
import com.brasanix.base.activity.asyncTaskLoader.UserRelationAsyncTask;
import com.brasanix.base.activity.constant.MCConstant;
import com.brasanix.base.activity.fragment.BaseFragment;
import com.brasanix.base.activity.utils.MCForumErrorUtil;
import com.brasanix.base.person.activity.UserPhotosActivity;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.forum.android.util.StringUtil;

/**
 * A user's home: icon, name, gender, level, credits, fans and follows. Another user's home offers
 * follow / unfollow, private message, block and (in the "more" box) report; one's own offers
 * favourites, find friends, messages, edit profile and (in the "more" box) settings and log out.
 * The clicks that leave the page go to the UserTopicClickListener.
 */
public class UserHomeFragment extends BaseFragment implements MCConstant {

    /**
     * The host implements this to carry out actions that leave this page. Each call receives the
     * loaded user where it takes one, and the topic, reply and favourites calls also receive
     * userId.
     */
    public interface UserTopicClickListener {
        void onUserTopicClick(View v, UserInfoModel userInfoModel, long userId);

        void onUserReplyClick(View v, UserInfoModel userInfoModel, long userId);

        void onUserLogoutClick(View v);

        void onUserFollowClick(View v, UserInfoModel userInfoModel);

        void onUserFindFriendsClick(View v);

        void onUserFavoritesClick(View v, UserInfoModel userInfoModel, long userId);

        void onUserFanClick(View v, UserInfoModel userInfoModel);

        void onIconClick(View v, UserInfoModel userInfoModel);

        void onSettingClick(View v);

        void onReportClick(View v, UserInfoModel userInfoModel);

        void onPrivateClick(View v, UserInfoModel userInfoModel);

        void onMessageClick(View v);
    }

    /** The "more" box; Back hides it first. */
    public LinearLayout moreBox;
    /**
     * May stay null. Until it is set, every click except back and more is ignored.
     */
    private UserTopicClickListener listener;
    /**
     * The user being shown. Each refresh loads this id, and updateView compares it with the login
     * id.
     */
    private long userId;
    /**
     * Null until the first successful load, and replaced only by successful results.
     */
    private UserInfoModel userInfoModel;
    private ImageView iconImg;
    private TextView nameText, genderText, levelText, creditsText;
    private Button followNumBtn, fanNumBtn, followBtn, blackBtn;
    private View otherBox, selfBox, reportBtn, settingBtn, logoutBtn, favoritesBtn;
    /**
     * The load currently running, kept so a newer refresh or onDestroy can cancel it.
     */
    private AsyncTask<Void, Void, UserInfoModel> loadTask;

    public void setUserTopicClickListener(UserTopicClickListener listener) {
        this.listener = listener;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    protected void initData() {
        // Falls back to the logged-in user's id when the intent has no USER_ID extra. A later
        // setUserId changes which user the next refresh loads.
        userId = activity.getIntent().getLongExtra(USER_ID, new UserServiceImpl(activity).getLoginUserId());
    }

    private View find(String name) {
        // Looks inside the inflated layout, so it only works after initViews has assigned view.
        return view.findViewById(mcResource.getViewId(name));
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view must be assigned before any find call below, because find reads it.
        view = inflater.inflate(mcResource.getLayoutId("mc_forum_user_home_fragment"), container, false);
        moreBox = (LinearLayout) find("mc_forum_more_box");
        iconImg = (ImageView) find("mc_forum_user_icon_img");
        nameText = (TextView) find("mc_forum_user_name_text");
        genderText = (TextView) find("mc_forum_user_gender_text");
        levelText = (TextView) find("mc_forum_user_level_text");
        creditsText = (TextView) find("mc_forum_user_credits_text");
        followNumBtn = (Button) find("mc_forum_user_follow_num_btn");
        fanNumBtn = (Button) find("mc_forum_user_fan_num_btn");
        followBtn = (Button) find("mc_forum_follow_btn");
        blackBtn = (Button) find("mc_forum_black_btn");
        otherBox = find("mc_forum_other_box");
        selfBox = find("mc_forum_self_box");
        reportBtn = find("mc_forum_report_btn");
        settingBtn = find("mc_forum_setting_btn");
        logoutBtn = find("mc_forum_logout_btn");
        favoritesBtn = find("mc_forum_user_favorites_btn");
        return view;
    }

    @Override
    protected void initWidgetActions() {
        // One listener serves every button and passes the clicked view's id on for dispatch.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v, v.getId());
            }
        };
        for (String name : new String[] { "mc_forum_back_btn", "mc_forum_more_btn", "mc_forum_user_icon_img",
                "mc_forum_user_follow_num_btn", "mc_forum_user_fan_num_btn", "mc_forum_user_topic_btn",
                "mc_forum_user_reply_btn", "mc_forum_user_favorites_btn", "mc_forum_follow_btn", "mc_forum_black_btn",
                "mc_forum_private_btn", "mc_forum_report_btn", "mc_forum_find_friends_btn", "mc_forum_message_btn",
                "mc_forum_edit_info_btn", "mc_forum_setting_btn", "mc_forum_logout_btn", "mc_forum_user_photos_btn" }) {
            // Each of the eighteen names must be present in the layout, because the lookup result
            // is used directly.
            find(name).setOnClickListener(click);
        }
    }

    private void onViewClick(View v, int id) {
        // Ids are resolved through mcResource on each click and compared in order, and the first
        // match wins.
        if (id == mcResource.getViewId("mc_forum_back_btn")) {
            activity.finish();
        } else if (id == mcResource.getViewId("mc_forum_more_btn")) {
            moreBox.setVisibility(moreBox.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (listener == null || userInfoModel == null) {
            return;
        } else if (id == mcResource.getViewId("mc_forum_user_icon_img")) {
            listener.onIconClick(v, userInfoModel);
        } else if (id == mcResource.getViewId("mc_forum_user_follow_num_btn")) {
            listener.onUserFollowClick(v, userInfoModel);
        } else if (id == mcResource.getViewId("mc_forum_user_fan_num_btn")) {
            listener.onUserFanClick(v, userInfoModel);
        } else if (id == mcResource.getViewId("mc_forum_user_topic_btn")) {
            listener.onUserTopicClick(v, userInfoModel, userId);
        } else if (id == mcResource.getViewId("mc_forum_user_reply_btn")) {
            listener.onUserReplyClick(v, userInfoModel, userId);
        } else if (id == mcResource.getViewId("mc_forum_user_favorites_btn")) {
            listener.onUserFavoritesClick(v, userInfoModel, userId);
        } else if (id == mcResource.getViewId("mc_forum_follow_btn")) {
            // After a follow or unfollow, the whole user is reloaded, so the button text and
            // follow counts come fresh from the server.
            FriendAdapter.followOrUnfollow(activity, mcResource, userInfoModel, new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        } else if (id == mcResource.getViewId("mc_forum_black_btn")) {
            // Blocking only redraws from the current userInfoModel, with no reload, unlike follow.
            new UserRelationAsyncTask(activity, userInfoModel, UserRelationAsyncTask.BLACK, new Runnable() {
                @Override
                public void run() {
                    updateView();
                }
            }).execute();
        } else if (id == mcResource.getViewId("mc_forum_private_btn")) {
            listener.onPrivateClick(v, userInfoModel);
        } else if (id == mcResource.getViewId("mc_forum_report_btn")) {
            // Report, settings and log out close the more box before handing off, so it is not
            // left open on return.
            moreBox.setVisibility(View.GONE);
            listener.onReportClick(v, userInfoModel);
        } else if (id == mcResource.getViewId("mc_forum_find_friends_btn")) {
            listener.onUserFindFriendsClick(v);
        } else if (id == mcResource.getViewId("mc_forum_message_btn")) {
            listener.onMessageClick(v);
        } else if (id == mcResource.getViewId("mc_forum_edit_info_btn")) {
            // Edit profile and photos start their activities directly rather than through the
            // listener, but the null check above still applies to them.
            startActivity(new Intent(activity, UserMyInfoActivity.class));
        } else if (id == mcResource.getViewId("mc_forum_user_photos_btn")) {
            startActivity(new Intent(activity, UserPhotosActivity.class).putExtra(USER_ID, userId));
        } else if (id == mcResource.getViewId("mc_forum_setting_btn")) {
            moreBox.setVisibility(View.GONE);
            listener.onSettingClick(v);
        } else if (id == mcResource.getViewId("mc_forum_logout_btn")) {
            moreBox.setVisibility(View.GONE);
            listener.onUserLogoutClick(v);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the page comes back, for example after the profile was edited.
        refresh();
    }

    /** Loads the user in userId again. */
    public void refresh() {
        // The previous load is cancelled so a slower, older response cannot overwrite a newer one.
        // A cancelled AsyncTask does not run onPostExecute.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new AsyncTask<Void, Void, UserInfoModel>() {
            @Override
            protected UserInfoModel doInBackground(Void... params) {
                // Runs on the AsyncTask worker thread; onPostExecute below runs on the UI thread.
                return new UserServiceImpl(activity).getUserInfo(userId);
            }

            @Override
            protected void onPostExecute(UserInfoModel result) {
                // A non-empty error code shows the converted message and returns. userInfoModel
                // and the screen keep their previous state.
                if (!StringUtil.isEmpty(result.getErrorCode())) {
                    warnMessageByStr(MCForumErrorUtil.convertErrorCode(activity, result.getErrorCode()));
                    return;
                }
                userInfoModel = result;
                updateView();
            }
        };
        loadTask.execute();
    }

    private void updateView() {
        // Decided on every redraw, so changing userId switches the page between own and other
        // layouts.
        boolean self = userId == new UserServiceImpl(activity).getLoginUserId();
        nameText.setText(userInfoModel.getNickname());
        int gender = userInfoModel.getGender();
        // Any gender value other than the male or female constant shows the "secret" text.
        genderText.setText(mcResource.getString(gender == GENDER_MALE ? "mc_forum_user_gender_man"
                : gender == GENDER_FEMALE ? "mc_forum_user_gender_woman" : "mc_forum_user_gender_secrecy"));
        // The label and number are joined with no space (for example, level 5 gives the label
        // followed by "5"), while the follow and fan buttons below add a space.
        levelText.setText(mcResource.getString("mc_forum_user_level") + userInfoModel.getLevel());
        creditsText.setText(mcResource.getString("mc_forum_user_credits") + userInfoModel.getCredits());
        followNumBtn.setText(mcResource.getString("mc_forum_user_follow_list") + " " + userInfoModel.getFollowNum());
        fanNumBtn.setText(mcResource.getString("mc_forum_user_fan_list") + " " + userInfoModel.getFansNum());
        // Only getIsFollow() == 1 counts as following; any other value offers to follow.
        followBtn.setText(mcResource.getString(userInfoModel.getIsFollow() == 1 ? "mc_forum_user_unfollow" : "mc_forum_user_follow"));
        blackBtn.setText(mcResource.getString(userInfoModel.getBlackStatus() == BLACK_STATE ? "mc_forum_user_unblack" : "mc_forum_user_black"));
        // Another user's page shows the other box and report. Your own page shows the self box,
        // favourites, settings and log out.
        otherBox.setVisibility(self ? View.GONE : View.VISIBLE);
        reportBtn.setVisibility(self ? View.GONE : View.VISIBLE);
        selfBox.setVisibility(self ? View.VISIBLE : View.GONE);
        favoritesBtn.setVisibility(self ? View.VISIBLE : View.GONE);
        settingBtn.setVisibility(self ? View.VISIBLE : View.GONE);
        logoutBtn.setVisibility(self ? View.VISIBLE : View.GONE);
        // With picture mode off, the icon is left as it is in the layout.
        if (sharedPreferencesDB.getPicModeFlag()) {
            asyncTaskLoaderImage.loadAsync(AsyncTaskLoaderImage.formatUrl(userInfoModel.getIcon(), "brasanixSmallPreview"),
                    new AsyncTaskLoaderImage.BitmapImageCallback() {
                        @Override
                        public void onImageLoaded(Bitmap image, String url) {
                            // isAdded is checked because the callback can arrive after the
                            // fragment has left, and getResources needs an attached fragment.
                            if (image != null && isAdded()) {
                                iconImg.setImageDrawable(new BitmapDrawable(getResources(), image));
                            }
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps a pending load from delivering into a destroyed fragment.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }
}
