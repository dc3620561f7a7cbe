// Replacement of the update module: asks the forum's server for the newest version of the app,
// compares it with the app's versionName and, when newer, shows its notice with a download button.
package com.brasanix.update.android.os.service.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.brasanix.update.android.os.service.UpdateNoticeOSService;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class UpdateOSServiceHelper {

    public static void startUpdateNoticeService(final Context context,
            final UpdateNoticeOSService.UpdateCallBack callBack) {
        new Thread() {
            @Override
            public void run() {
                JSONObject newest = null;
                try {
                    Resources res = context.getResources();
                    String pkg = context.getPackageName();
                    URL url = new URL(res.getString(res.getIdentifier("mc_discuz_base_request_domain_url", "string", pkg))
                            + res.getString(res.getIdentifier("mc_forum_update_version_url", "string", pkg)));
                    InputStream in = url.openStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) != -1;) {
                        bytes.write(buf, 0, n);
                    }
                    in.close();
                    JSONObject answer = new JSONObject(new String(bytes.toByteArray(), "UTF-8"));
                    String current = context.getPackageManager().getPackageInfo(pkg, 0).versionName;
                    if (answer.optInt("rs") == 1 && compare(answer.getString("version"), current) > 0) {
                        newest = answer;
                    }
                } catch (Exception e) {
                }
                if (newest != null) {
                    final JSONObject version = newest;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            showNotice(context, version);
                        }
                    });
                }
                callBack.updateResult(newest != null);
            }
        }.start();
    }

    private static void showNotice(final Context context, final JSONObject version) {
        new AlertDialog.Builder(context).setTitle("New version " + version.optString("version"))
                .setMessage(version.optString("notice"))
                .setNegativeButton("Later", null)
                .setPositiveButton("Download", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.optString("url"))));
                    }
                }).show();
    }

    /** Compares dotted version numbers part by part. */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? Integer.parseInt(x[i].trim()) : 0) - (i < y.length ? Integer.parseInt(y[i].trim()) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }
}
