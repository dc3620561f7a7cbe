// Stand-in for the plaza module's screen: the app entries (named by the app's strings
// mc_forum_surround_user, mc_forum_surround_topic, mc_forum_recommend_users) and the personal,
// settings and about buttons, each handed to the registered PlazaConfig delegate.
package com.brasanix.plaza.android.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.brasanix.plaza.android.service.model.PlazaAppModel;
import com.brasanix.plaza.android.ui.activity.delegate.PlazaConfig;

public class PlazaActivity extends Activity {

    private static final String[] APP_NAMES = { "mc_forum_surround_user", "mc_forum_surround_topic",
            "mc_forum_recommend_users" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final PlazaConfig.PlazaDelegate delegate = PlazaConfig.getInstance().getPlazaDelegate();
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        addButton(list, "Me", new View.OnClickListener() {
            public void onClick(View v) {
                delegate.onPersonalClick(host());
            }
        });
        for (String name : APP_NAMES) {
            final PlazaAppModel app = new PlazaAppModel();
            app.setModelName(getString(getResources().getIdentifier(name, "string", getPackageName())));
            addButton(list, app.getModelName(), new View.OnClickListener() {
                public void onClick(View v) {
                    delegate.onAppItemClick(host(), app);
                }
            });
        }
        addButton(list, "Settings", new View.OnClickListener() {
            public void onClick(View v) {
                delegate.onSetClick(host());
            }
        });
        addButton(list, "About", new View.OnClickListener() {
            public void onClick(View v) {
                delegate.onAboutClick(host());
            }
        });
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }

    private void addButton(LinearLayout list, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        list.addView(button);
    }

    /** Inside the home shell's tabs, dialogs need the shell as their window. */
    private Activity host() {
        return getParent() != null ? getParent() : this;
    }

    @Override
    public void onBackPressed() {
        if (!PlazaConfig.getInstance().getPlazaDelegate().onPlazaBackPressed(host())) {
            super.onBackPressed();
        }
    }
}
