/*
 * Parses the portal's module list and its page of recommended topics into models. When the server
 * reports an error or parsing fails, the result is a single element holding an error code. Both
 * recommended lists, the rows and the carousel, go through getTopics, which resolves each picture
 * path against the request base URL read from the app resources. The paging fields and the
 * carousel then go onto the first row.
 */
package com.brasanix.forum.android.service.impl.helper;

import android.content.Context;

import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.forum.android.model.PortalModel;
import com.brasanix.forum.android.model.TopicModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the portal's answers; a list carries its error and paging fields on element 0.
 */
public class PortalServiceImplHelper extends BaseJsonHelper {

    public static List<PortalModel> getModuleList(String json) {
        List<PortalModel> list = new ArrayList<PortalModel>();
        String errorCode = formJsonRS(json);
        try {
            // A "" from formJsonRS is taken as success. Any other value skips parsing and falls
            // through to the error element below.
            if (errorCode.equals("")) {
                JSONArray array = new JSONObject(json).optJSONArray("list");
                // A missing "list" gives an empty list, which callers receive without an error
                // element.
                for (int i = 0; array != null && i < array.length(); i++) {
                    PortalModel model = new PortalModel();
                    model.setModuleId(array.getJSONObject(i).optLong("mid"));
                    model.setModuleName(array.getJSONObject(i).optString("name"));
                    list.add(model);
                }
                return list;
            }
        } catch (Exception e) {
            // A parse error replaces the server code with the generic server error key. Both
            // failure paths end in the same single-element list.
            errorCode = "mc_forum_server_error";
        }
        PortalModel model = new PortalModel();
        model.setErrorCode(errorCode);
        list.add(model);
        return list;
    }

    /**
     * Element 0 carries the carousel (portalRecommList) and the paging fields; when the page has
     * no rows but a carousel, element 0 is a row without title that only carries them.
     */
    public static List<TopicModel> getPortalRecommTopicList(Context context, String json) {
        List<TopicModel> list = new ArrayList<TopicModel>();
        String errorCode = formJsonRS(json);
        try {
            if (errorCode.equals("")) {
                JSONObject jsonObject = new JSONObject(json);
                String baseUrl = MCResource.getInstance(context).getString("mc_discuz_base_request_url");
                list = getTopics(jsonObject.optJSONArray("list"), baseUrl);
                List<TopicModel> picList = getTopics(jsonObject.optJSONArray("piclist"), baseUrl);
                // The placeholder row lets the carousel survive a page with no rows. When both
                // lists are empty, the result is an empty list.
                if (list.isEmpty() && !picList.isEmpty()) {
                    list.add(new TopicModel());
                }
                if (!list.isEmpty()) {
                    list.get(0).setPortalRecommList(picList);
                    list.get(0).setTotalNum(jsonObject.optInt("total_num"));
                    list.get(0).setHasNext(jsonObject.optInt("has_next"));
                    list.get(0).setPage(jsonObject.optInt("page"));
                }
                return list;
            }
        } catch (Exception e) {
            errorCode = "mc_forum_server_error";
        }
        TopicModel model = new TopicModel();
        model.setErrorCode(errorCode);
        // clear is needed because list may already hold rows from the first getTopics call when
        // the second one throws. Without it, the error element would follow partial rows instead
        // of being element 0.
        list.clear();
        list.add(model);
        return list;
    }

    private static List<TopicModel> getTopics(JSONArray array, String baseUrl) throws Exception {
        List<TopicModel> list = new ArrayList<TopicModel>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            TopicModel model = new TopicModel();
            model.setTitle(item.optString("title"));
            model.setSubject(item.optString("subject"));
            model.setTopicId(item.optLong("topic_id"));
            model.setBoardId(item.optLong("board_id"));
            model.setUserId(item.optLong("user_id"));
            model.setArticleId(item.optLong("aid"));
            model.setType(item.optInt("type"));
            model.setEssence(item.optInt("essence"));
            model.setPicToPath(item.optString("url"));
            model.setPicPath(item.optString("pic_path"));
            // A picture path containing "http" anywhere gets an empty base, so thumbnailUrl equals
            // the path. Other paths get baseUrl prepended, so "a.jpg" becomes baseUrl + "a.jpg".
            model.setBaseUrl(model.getPicPath().indexOf("http") > -1 ? "" : baseUrl);
            model.setThumbnailUrl(model.getBaseUrl() + model.getPicPath());
            list.add(model);
        }
        return list;
    }

}
