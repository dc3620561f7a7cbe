/*
 * Builds and sends the article-info request: the endpoint address is the base domain string
 * followed by the article path string, both read from named resources, and the article id travels
 * as a POST parameter.
 */
package com.brasanix.forum.android.api;

import android.content.Context;

import com.brasanix.forum.android.constant.ArticleConstant;
import com.brasanix.base.activity.utils.MCResource;

import java.util.HashMap;

public abstract class ArticleRestfulApiRequester extends BaseRestfulApiRequester
        implements ArticleConstant {

    /**
     * The aid is posted as its decimal text under the key AID ("aid"), so aid 1024 is sent as
     * "1024". The result is whatever doPostRequest returns for that URL and map.
     */
    public static String getArticleInfo(Context context, long aid) {
        HashMap<String, String> params = new HashMap<String, String>();

        StringBuilder url = new StringBuilder(
                MCResource
                        .getInstance(context)
                        .getString(
                                "mc_discuz_base_request_domain_url"));
        url.append(MCResource.getInstance(context).getString(
                "mc_forum_article_info"));

        params.put(AID, String.valueOf(aid));
        return doPostRequest(url.toString(), params, context);
    }

}
