/*
 * Builds the settings screen by adding one SetttingFragment to the container view and wiring it to
 * the activity's handler and to a clear-cache action. The same fragment instance is kept in a
 * field so that a returning result can make it redraw.
 */
package com.brasanix.base.activity;

import android.content.Intent;
import android.view.View;

import com.brasanix.base.activity.fragment.SetttingFragment;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;

/**
 * Hosts the settings page: hands it the handler and the cache clearing, and refreshes it after a
 * login started from it (request 101).
 */
public class SettingFragmentActivity extends BaseFragmentActivity {

    private SetttingFragment settingFragment;

    @Override
    protected void initViews() {
        setContentView(resource.getLayoutId("mc_forum_setting_fragment_activity"));
        settingFragment = new SetttingFragment();
        settingFragment.setmHandler(mHandler);
        settingFragment.setClearCacheClickListener(new SetttingFragment.ClearCacheClickListener() {
            @Override
            public void onClearCacheClick(View view) {
                // Clears the AsyncTaskLoaderImage cache and then shows the success message; no
                // failure path is checked here.
                AsyncTaskLoaderImage.clearCache(SettingFragmentActivity.this);
                warnMessageById("mc_forum_clear_cache_succ");
            }
        });
        fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().add(resource.getViewId("mc_forum_setting_container"), settingFragment)
                .commit();
    }

    @Override
    protected void initWidgetActions() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code goes only to the superclass. For 101 the fragment re-reads its
        // state, which needs initViews to have run first so that the field is set.
        if (requestCode == 101) {
            settingFragment.updateView();
        }
    }
}
