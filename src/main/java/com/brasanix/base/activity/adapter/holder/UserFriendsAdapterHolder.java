/*
 * Holds references to the widgets of one user row: name, gender, status and location text, follow
 * and black-list buttons, role and icon images, a divider image, two ad views and the row
 * container. Each view is stored by its setter and returned unchanged by its getter. Nothing here
 * creates, inflates or checks views, so a getter returns null until the matching setter has run.
 */
package com.brasanix.base.activity.adapter.holder;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.ad.android.ui.widget.AdView;

public class UserFriendsAdapterHolder {

    private LinearLayout levelBox;
    /**
     * Unlike the other fields, this one starts with a capital letter, yet its accessors still use
     * the names getUserStatusText and setUserStatusText.
     */
    private TextView UserStatusText;
    private TextView userNameText;
    private TextView userGenderText;
    private TextView userLocationText;
    private RelativeLayout userLocationBox;
    /**
     * Holds the follow Button widget itself, not a flag, and getFollowUser returns that widget.
     */
    private Button followUser;
    private Button blackUserBtn;
    private ImageView userRoleImg;
    private ImageView userIconImg;
    private ImageView line;
    /**
     * adView and adTopView are two independent slots, so setting one leaves the other as it was.
     */
    private AdView adView;
    private AdView adTopView;
    private RelativeLayout userItemBox;

    public ImageView getLine() {
        return line;
    }

    public void setLine(ImageView line) {
        this.line = line;
    }

    public LinearLayout getLevelBox() {
        return levelBox;
    }

    public void setLevelBox(LinearLayout levelBox) {
        this.levelBox = levelBox;
    }

    public TextView getUserLocationText() {
        return userLocationText;
    }

    public void setUserLocationText(TextView userLocationText) {
        this.userLocationText = userLocationText;
    }

    public RelativeLayout getUserLocationBox() {
        return userLocationBox;
    }

    public void setUserLocationBox(RelativeLayout userLocationBox) {
        this.userLocationBox = userLocationBox;
    }

    public AdView getAdView() {
        return adView;
    }

    public void setAdView(AdView adView) {
        this.adView = adView;
    }

    public AdView getAdTopView() {
        return adTopView;
    }

    public void setAdTopView(AdView adTopView) {
        this.adTopView = adTopView;
    }

    public Button getBlackUserBtn() {
        return blackUserBtn;
    }

    public void setBlackUserBtn(Button blackUserBtn) {
        this.blackUserBtn = blackUserBtn;
    }

    public Button getFollowUser() {
        return followUser;
    }

    public void setFollowUser(Button followUser) {
        this.followUser = followUser;
    }

    public TextView getUserNameText() {
        return userNameText;
    }

    public void setUserNameText(TextView userNameText) {
        this.userNameText = userNameText;
    }

    public TextView getUserGenderText() {
        return userGenderText;
    }

    public void setUserGenderText(TextView userGenderText) {
        this.userGenderText = userGenderText;
    }

    public TextView getUserStatusText() {
        return UserStatusText;
    }

    public void setUserStatusText(TextView userStatusText) {
        // No this qualifier is needed because the field differs in case from the parameter;
        // renaming the parameter to the field's exact name would make this line assign the
        // parameter to itself.
        UserStatusText = userStatusText;
    }

    public ImageView getUserIconImg() {
        return userIconImg;
    }

    public void setUserIconImg(ImageView userIconImg) {
        this.userIconImg = userIconImg;
    }

    public ImageView getUserRoleImg() {
        return userRoleImg;
    }

    public void setUserRoleImg(ImageView userRoleImg) {
        this.userRoleImg = userRoleImg;
    }

    public RelativeLayout getUserItemBox() {
        return userItemBox;
    }

    public void setUserItemBox(RelativeLayout userItemBox) {
        this.userItemBox = userItemBox;
    }

}
