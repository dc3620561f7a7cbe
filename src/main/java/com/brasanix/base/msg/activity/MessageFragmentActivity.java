/*
 * Hosts the message list screen, with one of two fragments chosen from moduleModel's list style.
 * It also reads an int "pattern" from the intent, which controls whether the back button shows and
 * is reported through getActivityDialogPattern. The fragment manager is set in initData, and
 * initViews begins a transaction, reads the pattern, sets button visibility and lets initStyle add
 * and commit one fragment. moduleModel is not assigned in this file.
 */
package com.brasanix.base.msg.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.brasanix.base.activity.BaseFragmentActivity;
import com.brasanix.base.activity.constant.ConfigConstant;
import com.brasanix.base.msg.activity.fragment.Message1Fragment;
import com.brasanix.base.msg.activity.fragment.Message2Fragment;
import com.brasanix.forum.android.util.MCLogUtil;

public class MessageFragmentActivity extends BaseFragmentActivity implements ConfigConstant{

    private Button backBtn;
    private int fragmentLayoutId;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private int pattern;

    @Override
    protected void initData() {
        super.initData();
        // Must be set before initViews, which begins a transaction on it.
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void initViews() {
        setContentView(resource.getLayoutId("mc_forum_message_fragment_activity"));
        backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentLayoutId = resource.getViewId("mc_forum_fragment");
        // A missing extra gives 0, which hides the back button; any other value shows it.
        pattern = getIntent().getIntExtra("pattern", 0);
        if (pattern == 0) {
            backBtn.setVisibility(View.GONE);
        } else {
            backBtn.setVisibility(View.VISIBLE);
        }

        initStyle();
    }

    private void initStyle() {
        // List style 2 gives Message2Fragment, and every other value gives Message1Fragment;
        // styles 1 and 2 are also logged.
        switch (moduleModel.getListStyle()) {
        case 1:
            MCLogUtil.e("moduleModel.getListStyle()", "style-->" + moduleModel.getListStyle());
            Message1Fragment fragment1 = new Message1Fragment();
            Bundle bundle1 = new Bundle();
            // The fragment gets moduleModel in its arguments under "moduleModel".
            bundle1.putSerializable("moduleModel", moduleModel);
            fragment1.setArguments(bundle1);
            fragmentTransaction.add(fragmentLayoutId, fragment1);
            fragmentTransaction.commit();

            break;
        case 2:
            MCLogUtil.e("moduleModel.getListStyle()", "style-->" + moduleModel.getListStyle());
            Message2Fragment fragment2 = new Message2Fragment();
            Bundle bundle2 = new Bundle();
            bundle2.putSerializable("moduleModel", moduleModel);
            fragment2.setArguments(bundle2);
            fragmentTransaction.add(fragmentLayoutId, fragment2);
            fragmentTransaction.commit();
            break;

        default:
            Message1Fragment fragmentDefault = new Message1Fragment();
            Bundle bundleDefault = new Bundle();
            bundleDefault.putSerializable("moduleModel", moduleModel);
            fragmentDefault.setArguments(bundleDefault);
            fragmentTransaction.add(fragmentLayoutId, fragmentDefault);
            fragmentTransaction.commit();
            break;
        }

    }

    @Override
    protected void initWidgetActions() {
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected int getActivityDialogPattern() {
        // Returns the value read in initViews; before that runs it is the field's default 0.
        return pattern;
    }
}
