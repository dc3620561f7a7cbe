/*
 * Builds a tab bar from the configured modules and hosts each module's activity inside this
 * ActivityGroup's content area. onCreate sorts the modules by position and skips types without a
 * screen. For each remaining module it adds a tab view, the module and a launch intent, in that
 * order, so that index i means the same module in tabLayout, tabModules and tabIntents. showTab
 * starts or resumes the module activity through the LocalActivityManager and swaps its window into
 * the content frame. A message listener updates the message tab's counter from outside the UI
 * thread by posting to it.
 */
package com.brasanix.base.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.base.activity.application.ForumApplication;
import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.base.msg.activity.MessageFragmentActivity;
import com.brasanix.base.gallery.activity.GalleryListActivity;
import com.brasanix.base.board.activity.HomePageFragmentActivity;
import com.brasanix.base.plaza.activity.helper.PlazaConfig;
import com.brasanix.base.portal.activity.PortalFragmentActivity;
import com.brasanix.forum.android.os.service.HeartBeatPoller;
import com.brasanix.forum.android.os.service.helper.MessageControllerHelper;
import com.brasanix.forum.android.model.ConfigModel;
import com.brasanix.forum.android.model.ModuleModel;
import com.brasanix.plaza.android.ui.activity.PlazaActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The home shell: one tab per module of the configuration, in position order, each hosting its
 * module's screen. Reached by the implicit intent that ActivityObserver builds; the int extra
 * "selectTab" chooses the tab shown.
 */
public class HomeActivity extends ActivityGroup {

    private MCResource resource;
    private FrameLayout contentLayout;
    private LinearLayout tabLayout;
    /**
     * The launch intents of the tabs, indexed by tab position. This list is parallel to tabModules
     * and to the children of tabLayout.
     */
    private List<Intent> tabIntents = new ArrayList<Intent>();
    private List<ModuleModel> tabModules = new ArrayList<ModuleModel>();
    /**
     * -1 means no tab is shown yet, so the first showTab call never takes the early return.
     */
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resource = MCResource.getInstance(this);
        setContentView(resource.getLayoutId("mc_forum_home_activity"));
        contentLayout = (FrameLayout) findViewById(resource.getViewId("mc_forum_home_content"));
        tabLayout = (LinearLayout) findViewById(resource.getViewId("mc_forum_home_tabs"));
        ConfigModel configModel = ForumApplication.getInstance().getConfigModel();
        // Without a configuration or a module list there is nothing to show, so the activity
        // closes. The return keeps the rest of setup from running against null.
        if (configModel == null || configModel.getModuleList() == null) {
            finish();
            return;
        }
        // The list is copied before sorting so that the shared configuration's own order stays as
        // it was. For example, modules at positions 3, 1 and 2 become tabs 0, 1 and 2 in the order
        // 1, 2, 3.
        List<ModuleModel> modules = new ArrayList<ModuleModel>(configModel.getModuleList());
        Collections.sort(modules, new Comparator<ModuleModel>() {
            @Override
            public int compare(ModuleModel a, ModuleModel b) {
                return a.getPosition() - b.getPosition();
            }
        });
        for (ModuleModel module : modules) {
            Class<?> moduleActivity = getModuleActivity(module.getModuleType());
            // A module type without a screen gets no tab and no intent, which keeps the three
            // lists aligned.
            if (moduleActivity == null) {
                continue;
            }
            Intent intent = new Intent(this, moduleActivity);
            // The module travels to its screen as the "moduleModel" extra.
            intent.putExtra("moduleModel", module);
            addTab(module);
            tabModules.add(module);
            tabIntents.add(intent);
        }
        // The starting tab comes from the launching intent. onNewIntent reuses this step for later
        // intents.
        selectTab(getIntent());
        HeartBeatPoller.start(this);
        MessageControllerHelper.getInstance().setMessageControllerHomeListener(
                new MessageControllerHelper.MessageControllerHomeListener() {
                    @Override
                    public void updateHomeTabNum(final int msgTotalNum) {
                        // The listener may be called from a background thread, and Android views
                        // may only be changed on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showTabNum(msgTotalNum);
                            }
                        });
                    }
                });
    }

    /** The messages tab reads "Messages (3)" while there are unread messages. */
    private void showTabNum(int num) {
        // Only the module of type 4 gets the counter, because type 4 maps to
        // MessageFragmentActivity. Since tabModules and the tab views share indexes, child i is
        // that module's tab. For example, num 3 gives "Name (3)", and num 0 gives back the plain
        // name.
        for (int i = 0; i < tabModules.size(); i++) {
            if (tabModules.get(i).getModuleType() == 4) {
                ((TextView) tabLayout.getChildAt(i)).setText(tabModules.get(i).getModuleName()
                        + (num > 0 ? " (" + num + ")" : ""));
            }
        }
    }

    /** The screen of a module type; null for a module whose screen the app does not have. */
    private Class<?> getModuleActivity(int moduleType) {
        switch (moduleType) {
        case 1: return PortalFragmentActivity.class;
        case 2: return HomePageFragmentActivity.class;
        case 3: return GalleryListActivity.class;
        case 4: return MessageFragmentActivity.class;
        case 5:
            // Choosing type 5 also installs the plaza delegate as a side effect, before any plaza
            // screen is started.
            com.brasanix.plaza.android.ui.activity.delegate.PlazaConfig.getInstance().setPlazaDelegate(
                    new PlazaConfig());
            return PlazaActivity.class;
        default:
            return null;
        }
    }

    private void addTab(ModuleModel module) {
        // The tab's index is the child count before the tab is added, which equals its index in
        // tabIntents because onCreate adds both in the same pass.
        final int index = tabLayout.getChildCount();
        TextView tab = (TextView) getLayoutInflater().inflate(resource.getLayoutId("mc_forum_home_tab_item"),
                tabLayout, false);
        tab.setText(module.getModuleName());
        tab.setCompoundDrawablesWithIntrinsicBounds(null, resource.getDrawable(module.getModuleIcon()), null, null);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(index);
            }
        });
        tabLayout.addView(tab);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        selectTab(intent);
    }

    private void selectTab(Intent intent) {
        int selectTab = intent.getIntExtra("selectTab", 0);
        // The tab defaults to 0. An index at or past the number of tabs is ignored, so with no
        // tabs nothing is shown.
        if (selectTab < tabIntents.size()) {
            showTab(selectTab);
        }
    }

    /** Shows a module's screen in the content area; a screen keeps its state when shown again. */
    public void showTab(int index) {
        // Tapping the tab already shown does nothing, so its window is not detached and attached
        // again.
        if (index == currentTab) {
            return;
        }
        currentTab = index;
        // The tab index serves as the LocalActivityManager id, so returning to a tab reuses the
        // activity already started under that id.
        Window window = getLocalActivityManager().startActivity(String.valueOf(index), tabIntents.get(index));
        // Only one module window stays in the content frame at a time.
        contentLayout.removeAllViews();
        contentLayout.addView(window.getDecorView(), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Only the shown tab is marked selected, so the tab row's selected state follows
        // currentTab.
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setSelected(i == index);
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }
}
