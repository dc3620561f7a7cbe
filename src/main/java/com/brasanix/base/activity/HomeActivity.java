package com.brasanix.base.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.brasanix.base.activity.application.ForumApplication;
import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.forum.android.model.ConfigModel;
import com.brasanix.forum.android.model.ModuleModel;
import com.brasanix.plaza.android.ui.activity.PlazaActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The home shell: one tab per module of the configuration, in position order, each hosting its
 * module's screen. Reached by the implicit intent that ActivityObserver builds.
 */
public class HomeActivity extends TabActivity {

    public static final int MODULE_PORTAL = 1;
    public static final int MODULE_FORUM = 2;
    public static final int MODULE_GALLERY = 3;
    public static final int MODULE_MESSAGE = 4;
    public static final int MODULE_PLAZA = 5;

    private TabHost tabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MCResource resource = MCResource.getInstance(this);
        setContentView(resource.getLayoutId("mc_forum_home_activity"));
        tabHost = getTabHost();
        ConfigModel configModel = ForumApplication.getInstance().getConfigModel();
        if (configModel == null || configModel.getModuleList() == null) {
            finish();
            return;
        }
        List<ModuleModel> modules = new ArrayList<ModuleModel>(configModel.getModuleList());
        Collections.sort(modules, new Comparator<ModuleModel>() {
            @Override
            public int compare(ModuleModel a, ModuleModel b) {
                return a.getPosition() - b.getPosition();
            }
        });
        for (ModuleModel module : modules) {
            Class<?> moduleActivity = getModuleActivity(module.getModuleType());
            if (moduleActivity == null) {
                continue;
            }
            Intent intent = new Intent(this, moduleActivity);
            intent.putExtra("moduleModel", module);
            tabHost.addTab(tabHost.newTabSpec(String.valueOf(module.getModuleType()))
                    .setIndicator(module.getModuleName(), resource.getDrawable(module.getModuleIcon()))
                    .setContent(intent));
        }
        selectTab(getIntent());
    }

    /** The screen of a module type; null for a module whose screen the app does not have. */
    private Class<?> getModuleActivity(int moduleType) {
        switch (moduleType) {
        case MODULE_PLAZA:
            com.brasanix.plaza.android.ui.activity.delegate.PlazaConfig.getInstance().setPlazaDelegate(
                    new com.brasanix.base.plaza.activity.helper.PlazaConfig());
            return PlazaActivity.class;
        default:
            return null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        selectTab(intent);
    }

    private void selectTab(Intent intent) {
        int selectTab = intent.getIntExtra("selectTab", 0);
        if (selectTab < tabHost.getTabWidget().getTabCount()) {
            tabHost.setCurrentTab(selectTab);
        }
    }
}
