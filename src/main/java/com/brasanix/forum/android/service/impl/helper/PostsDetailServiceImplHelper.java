/*
 * Parses one page of a topic's detail answer into PostsModel items: a topic element when the
 * answer carries a topic object, then one element per reply. The topic and each reply share
 * getContentList, which builds the content items and collects their text into a StringBuilder the
 * caller passes in, for the plain-text summary. Two small readers report whether the user may
 * reply and where an uploaded picture was stored.
 */
package com.brasanix.forum.android.service.impl.helper;

import android.content.Context;

import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.forum.android.model.PostsModel;
import com.brasanix.forum.android.model.ReplyModel;
import com.brasanix.forum.android.model.TopicContentModel;
import com.brasanix.forum.android.model.TopicModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a topic's page of posts; element 0 carries the error code and the paging fields, and on
 * page 1 it is the topic itself.
 */
public class PostsDetailServiceImplHelper extends BaseJsonHelper {

    public static List<PostsModel> getPosts(Context context, String json) {
        List<PostsModel> list = new ArrayList<PostsModel>();
        String rs = formJsonRS(json);
        // A server error short-circuits into a one-element list before any parsing.
        if (!rs.equals("")) {
            PostsModel error = new PostsModel();
            error.setErrorCode(rs);
            list.add(error);
            return list;
        }
        try {
            String baseUrl = MCResource.getInstance(context).getString("mc_discuz_base_request_url");
            JSONObject jsonObject = new JSONObject(json);
            JSONObject topicJson = jsonObject.optJSONObject("topic");
            if (topicJson != null) {
                TopicModel topic = new TopicModel();
                topic.setTopicId(topicJson.optLong("topic_id"));
                topic.setTitle(topicJson.optString("title"));
                topic.setUserId(topicJson.optLong("user_id"));
                topic.setUserNickName(topicJson.optString("user_nick_name"));
                topic.setIcon(topicJson.optString("icon"));
                topic.setIconUrl(baseUrl);
                // Status defaults to 1 when absent, unlike the other numeric fields, which default
                // to 0.
                topic.setStatus(topicJson.optInt("status", 1));
                topic.setEssence(topicJson.optInt("essence"));
                // is_favor is read from the outer answer, not from the topic object.
                topic.setIsFavor(jsonObject.optInt("is_favor"));
                topic.setCreateDate(topicJson.optLong("create_date"));
                StringBuilder text = new StringBuilder();
                topic.setTopicContentList(getContentList(topicJson.optJSONArray("content"), baseUrl, text));
                topic.setContent(text.toString());
                // hasImg becomes true once any content item is a picture (type 1), and stays true.
                for (TopicContentModel content : topic.getTopicContentList()) {
                    topic.setHasImg(topic.isHasImg() || content.getType() == 1);
                }
                PostsModel posts = new PostsModel();
                // postType 1 marks the topic element, while reply elements keep the model's
                // default.
                posts.setPostType(1);
                posts.setTopic(topic);
                list.add(posts);
            }
            JSONArray replies = jsonObject.optJSONArray("list");
            for (int i = 0; replies != null && i < replies.length(); i++) {
                JSONObject replyJson = replies.getJSONObject(i);
                ReplyModel reply = new ReplyModel();
                reply.setReplyPostsId(replyJson.optLong("reply_posts_id"));
                reply.setReplyUserId(replyJson.optLong("reply_user_id"));
                reply.setUserNickName(replyJson.optString("user_nick_name"));
                reply.setIcon(replyJson.optString("icon"));
                reply.setIconUrl(baseUrl);
                reply.setPostsDate(replyJson.optLong("create_date"));
                reply.setPosition(replyJson.optInt("position"));
                reply.setQuoteContent(replyJson.optString("quote_content"));
                StringBuilder text = new StringBuilder();
                reply.setReplyContentList(getContentList(replyJson.optJSONArray("content"), baseUrl, text));
                reply.setShortContent(text.toString());
                PostsModel posts = new PostsModel();
                posts.setReply(reply);
                list.add(posts);
            }
            // Paging goes onto element 0, which is the topic when present and otherwise the first
            // reply. An answer with neither gives an empty list.
            if (!list.isEmpty()) {
                list.get(0).setTotalNum(jsonObject.optInt("total_num"));
                list.get(0).setHasNext(jsonObject.optInt("has_next"));
                list.get(0).setPage(jsonObject.optInt("page"));
            }
        } catch (Exception e) {
            // Dropping the elements already parsed keeps the rule that a failed answer is one
            // element holding only the error code.
            list.clear();
            PostsModel error = new PostsModel();
            error.setErrorCode("mc_forum_server_error");
            list.add(error);
        }
        return list;
    }

    /** Content items; text goes into text too. The first item carries the whole content's JSON. */
    private static List<TopicContentModel> getContentList(JSONArray content, String baseUrl, StringBuilder text) {
        List<TopicContentModel> list = new ArrayList<TopicContentModel>();
        for (int i = 0; content != null && i < content.length(); i++) {
            JSONObject item = content.optJSONObject(i);
            TopicContentModel model = new TopicContentModel();
            model.setType(item.optInt("type"));
            model.setInfor(item.optString("infor"));
            // Picture items get a base URL, which is empty for paths starting with "http". Every
            // other type adds its infor to the summary, so the items "Hi", a picture and "there"
            // give "Hithere".
            if (model.getType() == 1) {
                model.setBaseUrl(model.getInfor().startsWith("http") ? "" : baseUrl);
            } else {
                text.append(model.getInfor());
            }
            // Only the first item holds the whole array's JSON, so a caller that needs the raw
            // content reads it from element 0.
            if (i == 0) {
                model.setContentJson(content.toString());
            }
            list.add(model);
        }
        return list;
    }

    /** null when the user may reply, "" when not, else the error code. */
    public static String getReplyPermission(String json) {
        String rs = formJsonRS(json);
        if (!rs.equals("")) {
            return rs;
        }
        try {
            // reply_perm 1 means the user may reply (null). Any other value or a missing field
            // gives "", as does an unparsable body.
            return new JSONObject(json).optInt("reply_perm") == 1 ? null : "";
        } catch (Exception e) {
            return "";
        }
    }

    /** The served path of an uploaded picture, or null. */
    public static String getPicPath(String json) {
        try {
            // Gives null for a server error, an unparsable answer, or a missing pic_path, because
            // optString falls back to null here.
            return formJsonRS(json).equals("") ? new JSONObject(json).optString("pic_path", null) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
