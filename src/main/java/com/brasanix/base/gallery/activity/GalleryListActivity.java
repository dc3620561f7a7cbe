/*
 * Screen that puts one gallery fragment into its layout, picking the fragment class from the
 * module's list style. initData fetches the support fragment manager; initViews depends on it to
 * set the content view, open one transaction, resolve the container id, optionally hide a view and
 * then call initStyle to add and commit the fragment. The module model reaches the fragment
 * through its arguments bundle under the key moduleModel.
 */
package com.brasanix.base.gallery.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.brasanix.base.activity.BaseFragmentActivity;
import com.brasanix.base.activity.helper.MCForumHelper;
import com.brasanix.base.gallery.activity.fragment.Gallery1Fragment;
import com.brasanix.base.gallery.activity.fragment.Gallery2Fragment;

public class GalleryListActivity extends BaseFragmentActivity {

    /**
     * Begun in initViews and committed once by initStyle; a FragmentTransaction cannot be
     * committed twice, so initStyle must run only once per begun transaction.
     */
    private FragmentTransaction fragmentTransaction;

    private FragmentManager fragmentManager;

    /**
     * Id of the container view the fragment is added into, looked up by name before initStyle
     * runs.
     */
    private int fragmentLayoutId;

    @Override
    protected void initData() {
        super.initData();
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void initViews() {
        setContentView(resource.getLayoutId("mc_forum_gallery_list_activity"));

        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentLayoutId = resource.getViewId("mc_forum_fragment");

        // When isCopyright returns true, the view named mc_forum_power_by is set to GONE, so it
        // also takes no layout space.
        if (MCForumHelper.isCopyright(this)) {
            View powerByText = findViewById(resource
                    .getViewId("mc_forum_power_by"));
            powerByText.setVisibility(View.GONE);
        }

        initStyle();
    }

    @Override
    protected void initWidgetActions() {
    }

    @Override
    protected int getActivityDialogPattern() {
        return 0;
    }

    private void initStyle() {
        // List style 1 adds Gallery1Fragment and 2 adds Gallery2Fragment; any other value falls
        // back to Gallery1Fragment, so style 5, for example, shows the same screen as style 1.
        switch (moduleModel.getListStyle()) {
            case 1:
                Gallery1Fragment gallery1Fragment = new Gallery1Fragment();
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("moduleModel", moduleModel);
                gallery1Fragment.setArguments(bundle1);

                fragmentTransaction.add(fragmentLayoutId, gallery1Fragment);
                fragmentTransaction.commit();
                break;
            case 2:
                Gallery2Fragment gallery2Fragment = new Gallery2Fragment();
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("moduleModel", moduleModel);
                gallery2Fragment.setArguments(bundle2);

                fragmentTransaction.add(fragmentLayoutId, gallery2Fragment);
                fragmentTransaction.commit();
                break;
            default:
                Gallery1Fragment gallery1Fragment2 = new Gallery1Fragment();
                Bundle bundle3 = new Bundle();
                bundle3.putSerializable("moduleModel", moduleModel);
                gallery1Fragment2.setArguments(bundle3);

                fragmentTransaction.add(fragmentLayoutId, gallery1Fragment2);
                fragmentTransaction.commit();
                break;
        }
    }

}
