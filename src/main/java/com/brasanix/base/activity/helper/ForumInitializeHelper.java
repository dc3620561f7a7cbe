/*
 * One worker-thread pass loads the module configuration, stores it in the application, copies the
 * pay state into preferences, and posts a settings request whose fields are saved to preferences.
 * The resulting string goes to the listener on the main thread. A null result means no
 * configuration was loaded, and an empty string means the settings were saved. Any other value is
 * what formJsonRS returned, or the server-error name after a parse failure.
 */
package com.brasanix.base.activity.helper;

import android.content.Context;
import android.os.AsyncTask;

import com.brasanix.base.activity.application.ForumApplication;
import com.brasanix.forum.android.api.BaseRestfulApiRequester;
import com.brasanix.forum.android.constant.SettingConstant;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.ConfigModel;
import com.brasanix.forum.android.service.impl.ConfigServiceImpl;
import com.brasanix.forum.android.service.impl.helper.BaseJsonHelper;
import com.brasanix.payment.PayStateService;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Starts the app: loads the module configuration, the server's settings and the pay state, then
 * calls back on the main thread.
 */
public class ForumInitializeHelper implements SettingConstant {

    public interface ForumInitializeListener {
        void onPostExecute(String result);
    }

    /**
     * The single shared instance holds no state; each init call starts its own task.
     */
    private static ForumInitializeHelper forumInitializeHelper = new ForumInitializeHelper();

    public static ForumInitializeHelper getInstance() {
        return forumInitializeHelper;
    }

    public void init(final Context context, final ForumInitializeListener listener) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                ConfigModel configModel = new ConfigServiceImpl(context).getConfigModel();
                // saveConfigModel is called even with null, before the null check.
                ForumApplication.getInstance().saveConfigModel(configModel);
                if (configModel == null) {
                    return null;
                }
                SharedPreferencesDB db = SharedPreferencesDB.getInstance(context);
                db.setPayState(PayStateService.isLoadingPage(), PayStateService.getLoadingPageImage(),
                        PayStateService.getImgUrl());
                // The empty map means the request sends no parameters of its own.
                String json = BaseRestfulApiRequester.doPostRequest(
                        BaseRestfulApiRequester.getUrl(context, "mc_forum_request_setting"),
                        new HashMap<String, String>(), context);
                String rs = BaseJsonHelper.formJsonRS(json);
                if ("".equals(rs)) {
                    try {
                        JSONObject setting = new JSONObject(json);
                        // optString keeps the stored version when the key is absent. optInt gives
                        // 0 for an absent key, so missing flags are stored as 0.
                        db.setdiscusVersion(setting.optString("version", db.getdiscusVersion()));
                        db.setConfigOfPowerModelPlugCheck(setting.optInt(PLUGCHECK));
                        db.setPlatformShow(QQSHOW, setting.optInt(QQSHOW));
                        db.setPlatformShow(WEIBOSHOW, setting.optInt(WEIBOSHOW));
                    } catch (Exception e) {
                        // JSON that fails to parse becomes this error name; settings written
                        // before the failure stay saved.
                        rs = "mc_forum_server_error";
                    }
                }
                return rs;
            }

            @Override
            protected void onPostExecute(String result) {
                // This runs on the main thread; the listener gets null when no configuration was
                // loaded.
                listener.onPostExecute(result);
            }
        }.execute();
    }
}
