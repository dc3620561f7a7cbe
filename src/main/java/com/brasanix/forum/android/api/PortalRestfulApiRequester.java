/*
 * Posts the portal requests through doPostRequest and keeps each module's first page of
 * recommendations in the app's cache directory. When isLocal asks for page 1 and that file exists,
 * the file's text is returned and no request is made.
 */
package com.brasanix.forum.android.api;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;

/**
 * The portal's requests: the module list, a module's recommended list (whose first page is kept
 * on disk for the next first load).
 */
public abstract class PortalRestfulApiRequester extends BaseRestfulApiRequester {

    public static String getModuleList(Context context) {
        return doPostRequest(getUrl(context, "mc_forum_portal_module_list"), new HashMap<String, String>(), context);
    }

    public static String getPortalRecommList(Context context, int page, int pageSize, boolean isLocal, long moduleId) {
        // There is one file per module, so moduleId 7 gives portal_recomm_7.json.
        File cache = new File(context.getCacheDir(), "portal_recomm_" + moduleId + ".json");
        try {
            // If reading the kept file fails, control falls through to the network request instead
            // of returning null.
            if (isLocal && page == 1 && cache.exists()) {
                return read(new FileInputStream(cache));
            }
        } catch (Exception e) {
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("moduleId", String.valueOf(moduleId));
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        String json = doPostRequest(getUrl(context, "mc_forum_portal_recomm_list"), params, context);
        // Only a page-1 answer that keepFirstPage accepts replaces the kept file.
        keepFirstPage(cache, page, json);
        return json;
    }
}
