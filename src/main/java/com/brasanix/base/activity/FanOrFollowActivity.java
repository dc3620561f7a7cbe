/*
 * Shows one user's list of fans, followed users or recommended users in a single fragment slot.
 * initData reads the list kind and the user id from the intent, and initViews then picks the
 * matching fragment and title. The fragment gets the user id in its arguments, so it reads the id
 * from there and not from this activity.
 */
package com.brasanix.base.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brasanix.base.activity.constant.MCConstant;
import com.brasanix.base.activity.fragment.UserFanFragment;
import com.brasanix.base.activity.fragment.UserFollowFragment;
import com.brasanix.base.activity.fragment.UserRecommendFragment;

/**
 * The fans (friendType 1), follows (2) or recommended users (3) of the user in "userId".
 */
public class FanOrFollowActivity extends BaseFragmentActivity implements MCConstant {

    private int friendType;
    private long userId;
    private Button backBtn;

    @Override
    protected void initData() {
        // A missing or unknown friendType falls through to the fan list in initViews, and a
        // missing USER_ID means the logged-in user stored in preferences.
        friendType = getIntent().getIntExtra(FRIEND_TYPE, USER_FAN);
        userId = getIntent().getLongExtra(USER_ID, sharedPreferencesDB.getUserId());
    }

    @Override
    protected void initViews() {
        setContentView(resource.getLayoutId("mc_forum_fan_or_follow_activity"));
        backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
        TextView titleText = (TextView) findViewById(resource.getViewId("mc_forum_title_text"));
        Fragment fragment;
        // Any friendType other than USER_FOLLOW or FIND_FRIEND, such as the default USER_FAN,
        // shows the fan list.
        if (friendType == USER_FOLLOW) {
            fragment = new UserFollowFragment();
            titleText.setText(resource.getString("mc_forum_user_follow_list"));
        } else if (friendType == FIND_FRIEND) {
            fragment = new UserRecommendFragment();
            titleText.setText(resource.getString("mc_forum_recommend_users"));
        } else {
            fragment = new UserFanFragment();
            titleText.setText(resource.getString("mc_forum_user_fan_list"));
        }
        Bundle args = new Bundle();
        args.putLong(USER_ID, userId);
        fragment.setArguments(args);
        // replace, rather than add, leaves only this one fragment in the box.
        getSupportFragmentManager().beginTransaction()
                .replace(resource.getViewId("mc_forum_fragment_box"), fragment).commit();
    }

    @Override
    protected void initWidgetActions() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }
}
