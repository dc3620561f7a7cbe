/*
 * Hosts the @-message list screen and picks which fragment fills its container from the list style
 * of the ModuleModel passed in the intent. initData must run before initViews, because initViews
 * begins a transaction on the fragment manager set in initData. initStyle then adds exactly one
 * fragment, with the model in its arguments, and commits. The back button just finishes the
 * activity.
 */
package com.brasanix.base.msg.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.brasanix.base.activity.BaseFragmentActivity;
import com.brasanix.base.msg.activity.fragment.AtMessage1Fragment;
import com.brasanix.base.msg.activity.fragment.AtMessage2Fragment;
import com.brasanix.forum.android.model.ModuleModel;

public class AtMessageFragmentActivity extends BaseFragmentActivity {
    private Button backBtn;
    private int fragmentLayoutId;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    @Override
    protected void initData() {
        super.initData();
        // fragmentManager must be assigned here, before initViews calls beginTransaction on it.
        fragmentManager = getSupportFragmentManager();
        moduleModel = (ModuleModel) getIntent().getSerializableExtra("moduleModel");
    }

    @Override
    protected void initViews() {
        setContentView(resource.getLayoutId("mc_forum_message_at_fragment_activity"));
        backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
        // The transaction is opened here and committed once, inside whichever initStyle branch
        // runs.
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentLayoutId = resource.getViewId("mc_forum_fragment");
        initStyle();
    }

    private void initStyle() {
        // Style 2 selects AtMessage2Fragment; any other value, 1 or not, falls back to
        // AtMessage1Fragment.
        switch (moduleModel.getListStyle()) {
        case 1:

            AtMessage1Fragment fragment1 = new AtMessage1Fragment();
            Bundle bundle1 = new Bundle();
            // The fragment receives the model through its arguments bundle under the same
            // "moduleModel" key the intent used.
            bundle1.putSerializable("moduleModel", moduleModel);
            fragment1.setArguments(bundle1);
            fragmentTransaction.add(fragmentLayoutId, fragment1);
            fragmentTransaction.commit();
            break;
        case 2:
            AtMessage2Fragment fragment2 = new AtMessage2Fragment();
            Bundle bundle2 = new Bundle();
            bundle2.putSerializable("moduleModel", moduleModel);
            fragment2.setArguments(bundle2);
            fragmentTransaction.add(fragmentLayoutId, fragment2);
            fragmentTransaction.commit();
            break;

        default:
            AtMessage1Fragment fragmentDefault = new AtMessage1Fragment();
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
                // Finishing removes this screen.
                finish();
            }
        });

    }

}
