/*
 * Checks the answer with formJsonRS first, so a null or failed answer never reaches the field
 * parsing. A successful answer is read entry by entry, and each picture path is joined to the
 * given base URL. PostsServiceImpl depends on this shape when it keeps or replays the first page
 * of picture topics.
 */
package com.brasanix.forum.android.service.impl.helper;

import com.brasanix.forum.android.model.TopicModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the gallery's lists: picture topics, albums and photos, one TopicModel per cell; the first
 * carries the error code and the paging of the whole answer.
 */
public class GalleryServiceImplHelper extends BaseJsonHelper {

    public static List<TopicModel> getTopicList(String json, String baseUrl) {
        List<TopicModel> list = new ArrayList<TopicModel>();
        String errorCode = formJsonRS(json);
        if (!"".equals(errorCode)) {
            TopicModel model = new TopicModel();
            model.setErrorCode(errorCode);
            list.add(model);
            return list;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A successful answer without a list gives an empty list, which then carries no
            // paging.
            JSONArray array = jsonObject.optJSONArray("list");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                TopicModel model = new TopicModel();
                model.setTopicId(item.optLong("topic_id"));
                model.setBoardId(item.optLong("board_id"));
                model.setUserId(item.optLong("user_id"));
                model.setAid(item.optInt("aid"));
                model.setTitle(item.optString("title"));
                model.setType(item.optInt("type"));
                model.setEssence(item.optInt("essence"));
                model.setHits(item.optInt("hits"));
                model.setReplies(item.optInt("replies"));
                model.setLastReplyDate(item.optLong("last_reply_date"));
                model.setCreateDate(item.optLong("create_date"));
                // A missing ratio defaults to 1.
                model.setRatio((float) item.optDouble("ratio", 1));
                model.setBaseUrl(baseUrl);
                model.setPicPath(item.optString("pic_path"));
                // The thumbnail address is a plain join with no separator added; for example, base
                // B and pic_path p.jpg give Bp.jpg.
                model.setThumbnailUrl(baseUrl + model.getPicPath());
                list.add(model);
            }
            if (!list.isEmpty()) {
                list.get(0).setPage(jsonObject.optInt("page"));
                list.get(0).setTotalNum(jsonObject.optInt("total_num"));
                list.get(0).setHasNext(jsonObject.optInt("has_next"));
            }
        } catch (Exception e) {
            // One malformed entry discards the whole list, and the method returns null rather than
            // a one-model error list.
            e.printStackTrace();
            return null;
        }
        return list;
    }
}
