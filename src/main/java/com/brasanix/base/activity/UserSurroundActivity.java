/*
 * Picks one of two list fragments from the SURROUND_TYPE extra, sets the matching title and puts
 * the fragment into the fragment box; the back button only calls back().
 */
package com.brasanix.base.activity;

import com.brasanix.base.topic.list.activity.fragment.Topic1Fragment;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brasanix.base.activity.constant.MCConstant;
import com.brasanix.base.activity.fragment.UserSurroundFragment;

/**
 * Nearby users (surround_type 2) or nearby topics (1, the topic list of type 4) around the
 * device's position.
 */
public class UserSurroundActivity extends BaseFragmentActivity implements MCConstant {

    private Button backBtn;

    @Override
    protected void initViews() {
        setContentView(resource.getLayoutId("mc_forum_fan_or_follow_activity"));
        backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
        TextView titleText = (TextView) findViewById(resource.getViewId("mc_forum_title_text"));
        Fragment fragment;
        Bundle args = new Bundle();
        // A missing extra defaults to SURROUND_USER, and any value other than SURROUND_TOPIC also
        // shows users. The topic branch passes topicType 4 to Topic1Fragment; the user branch gets
        // an empty bundle.
        if (getIntent().getIntExtra(SURROUND_TYPE, SURROUND_USER) == SURROUND_TOPIC) {
            args.putInt("topicType", 4);
            fragment = new Topic1Fragment();
            fragment.setArguments(args);
            titleText.setText(resource.getString("mc_forum_surround_topic"));
        } else {
            fragment = new UserSurroundFragment();
            fragment.setArguments(args);
            titleText.setText(resource.getString("mc_forum_surround_user"));
        }
        // This uses replace rather than add, so whatever already sits in the box is swapped out
        // instead of stacked.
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
