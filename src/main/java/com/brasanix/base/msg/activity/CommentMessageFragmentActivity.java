/*
 * Hosts the comment-message list screen, choosing one of two fragments from the list style of the
 * ModuleModel read from the intent. The fragment manager comes from initData and a transaction is
 * begun in initViews, so initData has to run first. initStyle adds a single fragment carrying the
 * model in its arguments and commits that one transaction. The back button closes the activity.
 */
package com.brasanix.base.msg.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.brasanix.base.activity.BaseFragmentActivity;
import com.brasanix.base.msg.activity.fragment.CommentMessage1Fragment;
import com.brasanix.base.msg.activity.fragment.CommentMessage2Fragment;
import com.brasanix.forum.android.model.ModuleModel;

public class CommentMessageFragmentActivity  extends BaseFragmentActivity {

    private Button backBtn;
    private int fragmentLayoutId;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    @Override
    protected void initData() {
        super.initData();
        // Set here because initViews uses it to begin the transaction.
        fragmentManager = getSupportFragmentManager();
        moduleModel = (ModuleModel) getIntent().getSerializableExtra("moduleModel");
    }

    @Override
    protected void initViews() {
        setContentView(resource.getLayoutId("mc_forum_message_comment_fragment_activity"));
        backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
        // Begun once and committed by exactly one initStyle branch.
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentLayoutId = resource.getViewId("mc_forum_fragment");
        initStyle();
    }

    private void initStyle() {
        // Only 2 picks CommentMessage2Fragment; 1 and every unknown style use
        // CommentMessage1Fragment.
        switch (moduleModel.getListStyle()) {
        case 1:

            CommentMessage1Fragment fragment1 = new CommentMessage1Fragment();
            Bundle bundle1 = new Bundle();
            // The model passes to the fragment under the key "moduleModel".
            bundle1.putSerializable("moduleModel", moduleModel);
            fragment1.setArguments(bundle1);
            fragmentTransaction.add(fragmentLayoutId, fragment1);
            fragmentTransaction.commit();
            break;
        case 2:
            CommentMessage2Fragment fragment2 = new CommentMessage2Fragment();
            Bundle bundle2 = new Bundle();
            bundle2.putSerializable("moduleModel", moduleModel);
            fragment2.setArguments(bundle2);
            fragmentTransaction.add(fragmentLayoutId, fragment2);
            fragmentTransaction.commit();
            break;

        default:
            CommentMessage1Fragment fragmentDefault = new CommentMessage1Fragment();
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
                // The back button only finishes the activity; no other state is touched.
                finish();
            }
        });

    }

}
