/*
 * Implements PostsService by pairing each call with a requester that fetches the server's JSON and
 * a helper that turns it into models. Publish, reply and edit calls build a parameter map, hand it
 * to PublishRestfulApiRequester.post under a request key, and reduce the answer to null on success
 * or an error code through BaseJsonHelper.getResult. Every board topic list goes through one
 * method that differs only by sort key. The gallery's picture topic list also keeps the first page
 * of its last good answer in the cache directory, so a local load can show it without a request.
 * Notification and voice switches are read and written through SharedPreferencesDB.
 */
package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.forum.android.api.GalleryRestfulApiRequester;
import com.brasanix.forum.android.api.HeartMsgRestfulApiRequester;
import com.brasanix.forum.android.api.PortalRestfulApiRequester;
import com.brasanix.forum.android.api.PostsDetailRestfulApiRequester;
import com.brasanix.forum.android.api.PublishRestfulApiRequester;
import com.brasanix.forum.android.api.TopicListRestfulApiRequester;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.BaseModel;
import com.brasanix.forum.android.model.ClassifiedModel;
import com.brasanix.forum.android.model.PortalModel;
import com.brasanix.forum.android.model.PostsModel;
import com.brasanix.forum.android.model.PostsNoticeModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.model.UploadPictureModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.model.UserInfoPermModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.helper.BaseJsonHelper;
import com.brasanix.forum.android.service.impl.helper.GalleryServiceImplHelper;
import com.brasanix.forum.android.service.impl.helper.HeartMsgServiceImplHelper;
import com.brasanix.forum.android.service.impl.helper.PortalServiceImplHelper;
import com.brasanix.forum.android.service.impl.helper.PostsDetailServiceImplHelper;
import com.brasanix.forum.android.service.impl.helper.PublishServiceImplHelper;
import com.brasanix.forum.android.service.impl.helper.TopicListServiceImplHelper;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class PostsServiceImpl implements PostsService {

    private Context context;

    public PostsServiceImpl(Context context) {
        this.context = context;
    }

    public List<PortalModel> getModuleList() {
        return PortalServiceImplHelper.getModuleList(PortalRestfulApiRequester.getModuleList(context));
    }

    /** isLocal: the first page may come from the copy kept of the last one loaded. */
    public List<TopicModel> getPortalRecommTopicList(int page, int pageSize, boolean isLocal, long moduleId) {
        return PortalServiceImplHelper.getPortalRecommTopicList(context,
                PortalRestfulApiRequester.getPortalRecommList(context, page, pageSize, isLocal, moduleId));
    }

    public String createPublishTopicJson(String content, String splitChar, String tagImg,
            List<UserInfoModel> mentionedFriends) {
        return PublishServiceImplHelper.createPublishTopicJson(content, splitChar, tagImg, mentionedFriends);
    }

    /**
     * The options become a JSON array of strings. For example, the options yes and no give
     * ["yes","no"].
     */
    public String createPublishPollTopicJson(List<String> pollOptions) {
        return new JSONArray(pollOptions).toString();
    }

    public UserInfoPermModel getPublishPermission(long boardId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("boardId", String.valueOf(boardId));
        // Only the board id is sent, and the helper turns the answer into the permission model for
        // that board.
        return PublishServiceImplHelper.getPublishPermission(
                PublishRestfulApiRequester.post(context, "mc_forum_request_publish_permission", params));
    }

    public String publishTopic(long boardId, String title, String contentJson, int typeId, int classificationTopId,
            String classifiedJson, double longitude, double latitude, String locationStr, int requireLocation, String aid) {
        // publishParams fills the fields that topics, polls and replies share. A key put after it
        // replaces any key of the same name that the helper set.
        HashMap<String, String> params = PublishServiceImplHelper.publishParams(boardId, title, contentJson, longitude,
                latitude, locationStr, requireLocation, aid);
        params.put("typeId", String.valueOf(typeId));
        params.put("classificationTopId", String.valueOf(classificationTopId));
        params.put("classified", classifiedJson);
        // Returns null when the server answered rs 1. Otherwise it returns the answer's error
        // code, or CONNECTION_FAIL when no answer came.
        return BaseJsonHelper.getResult(
                PublishRestfulApiRequester.post(context, "mc_forum_request_publish_topic", params));
    }

    public String publishPollTopic(long boardId, String title, String contentJson, String pollCount, int pollVisible,
            String pollJson, String overtime, double longitude, double latitude, String locationStr, int requireLocation,
            String aid) {
        HashMap<String, String> params = PublishServiceImplHelper.publishParams(boardId, title, contentJson, longitude,
                latitude, locationStr, requireLocation, aid);
        // The poll count, deadline and poll text are passed as given. pollJson can come from
        // createPublishPollTopicJson.
        params.put("pollCount", pollCount);
        params.put("pollVisible", String.valueOf(pollVisible));
        params.put("poll", pollJson);
        params.put("overtime", overtime);
        return BaseJsonHelper.getResult(
                PublishRestfulApiRequester.post(context, "mc_forum_request_publish_poll", params));
    }

    public String replyTopic(long boardId, long topicId, String contentJson, String title, long toReplyId,
            boolean isQuote, long pageFrom, double longitude, double latitude, String locationStr, int requireLocation,
            String aid) {
        HashMap<String, String> params = PublishServiceImplHelper.publishParams(boardId, title, contentJson, longitude,
                latitude, locationStr, requireLocation, aid);
        params.put("topicId", String.valueOf(topicId));
        params.put("toReplyId", String.valueOf(toReplyId));
        // The quote flag is sent as 1 or 0, not as true or false.
        params.put("isQuote", isQuote ? "1" : "0");
        return BaseJsonHelper.getResult(
                PublishRestfulApiRequester.post(context, "mc_forum_request_reply_topic", params));
    }

    public String deleteOrUpdateReply(long boardId, long replyPostsId, String contentJson, int type, long topicId,
            String aid, String updateAid, String quoteContent) {
        // Editing and deleting a reply share one request, and type tells them apart. Every
        // argument is sent as given.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("boardId", String.valueOf(boardId));
        params.put("replyPostsId", String.valueOf(replyPostsId));
        params.put("content", contentJson);
        params.put("type", String.valueOf(type));
        params.put("topicId", String.valueOf(topicId));
        params.put("aid", aid);
        params.put("updateAid", updateAid);
        params.put("quoteContent", quoteContent);
        return BaseJsonHelper.getResult(
                PublishRestfulApiRequester.post(context, "mc_forum_request_update_reply", params));
    }

    public UploadPictureModel uploadImage(String localFile, long userId, long boardId) {
        // The file path, user and board go to a separate upload call rather than to post. The
        // helper reads the uploaded picture from that answer.
        return PublishServiceImplHelper.getUploadPicture(
                PublishRestfulApiRequester.uploadImage(context, localFile, userId, boardId));
    }

    public List<ClassifiedModel> getClassifiedModelList(long boardId, int classificationTopId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("boardId", String.valueOf(boardId));
        params.put("classificationTopId", String.valueOf(classificationTopId));
        return PublishServiceImplHelper.getClassifiedModelList(
                PublishRestfulApiRequester.post(context, "mc_forum_request_classified_fields", params));
    }

    @Override
    public List<TopicModel> getBoardTopicList(long boardId, int page, int pageSize) {
        // Uses an empty sort key. The post-time and essence lists below pass "new" and "essence"
        // to the same method.
        return getBoardTopicList(boardId, page, pageSize, "");
    }

    @Override
    public List<TopicModel> getBoardTopicList(long boardId, int page, int pageSize, String sortby) {
        return TopicListServiceImplHelper.getTopicList(
                TopicListRestfulApiRequester.getTopicList(context, boardId, page, pageSize, sortby));
    }

    @Override
    public List<TopicModel> getPostTimeTopicList(long boardId, int page, int pageSize, boolean isLocal) {
        // Topics by post time are the board list with the sort key "new".
        return getBoardTopicList(boardId, page, pageSize, "new");
    }

    @Override
    public List<TopicModel> getEssenceTopicList(long boardId, int page, int pageSize) {
        return getBoardTopicList(boardId, page, pageSize, "essence");
    }

    @Override
    public List<TopicModel> getUserTopicList(long userId, int page, int pageSize) {
        // User topics and user replies use one request, which differs only by the type value
        // "topic" or "reply".
        return TopicListServiceImplHelper.getTopicList(
                TopicListRestfulApiRequester.getUserTopicList(context, userId, "topic", page, pageSize));
    }

    @Override
    public List<TopicModel> getUserReplyList(long userId, int page, int pageSize) {
        return TopicListServiceImplHelper.getTopicList(
                TopicListRestfulApiRequester.getUserTopicList(context, userId, "reply", page, pageSize));
    }

    @Override
    public List<TopicModel> searchTopicList(String keyword, long boardId, int page, int pageSize) {
        return TopicListServiceImplHelper.getTopicList(
                TopicListRestfulApiRequester.searchTopicList(context, keyword, boardId, page, pageSize));
    }

    @Override
    public BaseModel getThePlugsignForResult() {
        return TopicListServiceImplHelper.getPlugSign(TopicListRestfulApiRequester.plugSign(context));
    }

    @Override
    public List<TopicModel> getLocalSurroudTopic() {
        // A null answer returns null instead of being parsed.
        String json = TopicListRestfulApiRequester.getLocalSurroudTopicList(context);
        return json == null ? null : TopicListServiceImplHelper.getTopicList(json);
    }

    @Override
    public List<TopicModel> getNetSurroudTopic(double longitude, double latitude, int radius, int page, int pageSize) {
        return TopicListServiceImplHelper.getTopicList(TopicListRestfulApiRequester.getSurroudTopicList(
                context, longitude, latitude, radius, page, pageSize));
    }

    public List<PostsModel> getPosts(long boardId, long topicId, int page, int pageSize) {
        // The three detail lists share one request. The order is "asc" or "desc", and getUserPosts
        // passes the user id where the others pass 0.
        return PostsDetailServiceImplHelper.getPosts(context,
                PostsDetailRestfulApiRequester.getPosts(context, boardId, topicId, page, pageSize, "asc", 0));
    }

    public List<PostsModel> getPostsByDesc(long boardId, long topicId, int page, int pageSize) {
        return PostsDetailServiceImplHelper.getPosts(context,
                PostsDetailRestfulApiRequester.getPosts(context, boardId, topicId, page, pageSize, "desc", 0));
    }

    public List<PostsModel> getUserPosts(long boardId, long topicId, long userId, int page, int pageSize) {
        return PostsDetailServiceImplHelper.getPosts(context,
                PostsDetailRestfulApiRequester.getPosts(context, boardId, topicId, page, pageSize, "asc", userId));
    }

    public String replyTopic(long boardId, long topicId, String contentJson, String title, long toReplyId) {
        // Unlike the replyTopic above, this overload goes through the detail requester and passes
        // no location, quote or attachment values.
        return BaseJsonHelper.getResult(
                PostsDetailRestfulApiRequester.replyTopic(context, boardId, topicId, contentJson, title, toReplyId));
    }

    public String getReplyPermission(long boardId) {
        return PostsDetailServiceImplHelper.getReplyPermission(
                PostsDetailRestfulApiRequester.getReplyPermission(context, boardId));
    }

    public String report(int reportType, long oid, String reason) {
        // The report type and object id are passed as given, and the answer reduces to null or an
        // error code.
        return BaseJsonHelper.getResult(
                PostsDetailRestfulApiRequester.report(context, reportType, oid, reason));
    }

    public List<TopicModel> getPicTopicList(int page, int pageSize, boolean isLocal) {
        // The gallery helper joins baseUrl in front of each picture path to make the thumbnail
        // address.
        String baseUrl = MCResource.getInstance(context).getString("mc_discuz_base_request_url");
        // The first page of the last good answer is kept, for the first (local) load of the gallery.
        File local = new File(context.getCacheDir(), "picTopicList.json");
        try {
            // Local mode reads the whole kept file and parses it like a fresh answer. When the
            // file does not exist, the call falls through to the network request.
            if (isLocal && local.exists()) {
                byte[] kept = new byte[(int) local.length()];
                DataInputStream in = new DataInputStream(new FileInputStream(local));
                in.readFully(kept);
                in.close();
                List<TopicModel> list = GalleryServiceImplHelper.getTopicList(new String(kept, "UTF-8"), baseUrl);
                // The first model's hasNext is set to -1 in place of the stored has_next. Its
                // lastUpdate is set to the file's modification time in milliseconds.
                list.get(0).setHasNext(-1);
                list.get(0).setLastUpdate(local.lastModified());
                return list;
            }
            String json = GalleryRestfulApiRequester.getPicTopicList(context, page, pageSize);
            List<TopicModel> list = GalleryServiceImplHelper.getTopicList(json, baseUrl);
            // Only a page-1 answer whose first model carries no error code is written. The gallery
            // helper sets an error code only on a failed answer, so failed answers, parse
            // failures, empty lists and later pages never replace the kept copy.
            if (page == 1 && list != null && !list.isEmpty() && list.get(0).getErrorCode() == null) {
                FileOutputStream out = new FileOutputStream(local);
                out.write(json.getBytes("UTF-8"));
                out.close();
            }
            return list;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public List<TopicModel> getPhotoList(long userId, String type, int aid, int page, int pageSize) {
        return GalleryServiceImplHelper.getTopicList(
                GalleryRestfulApiRequester.getPhotoList(context, userId, type, aid, page, pageSize),
                MCResource.getInstance(context).getString("mc_discuz_base_request_url"));
    }

    @Override
    public List<PostsNoticeModel> getPostsNoticeList(long userId, int page, int pageSize) {
        // Reply notices and @ notices share getNoticeList and differ only by the type "reply" or
        // "at".
        return getNoticeList("reply", page, pageSize);
    }

    @Override
    public List<PostsNoticeModel> getAtPostsNoticeList(long userId, int page, int pageSize) {
        return getNoticeList("at", page, pageSize);
    }

    /** The notices of the logged-in user; element 0 carries the error code, or the paging fields. */
    private List<PostsNoticeModel> getNoticeList(String type, int page, int pageSize) {
        String json = HeartMsgRestfulApiRequester.getNoticeList(context, type, page, pageSize);
        // rs is "" for a success answer and otherwise holds the error code, so only successful
        // answers reach the parser.
        String rs = BaseJsonHelper.formJsonRS(json);
        try {
            if ("".equals(rs)) {
                return HeartMsgServiceImplHelper.getPostsNoticeList(json,
                        MCResource.getInstance(context).getString("mc_discuz_base_request_url"));
            }
        } catch (Exception e) {
            // A parser failure on a successful answer is reported as a server error.
            rs = "mc_forum_server_error";
        }
        // Each failure returns a one-element list rather than null, so callers read the error code
        // from element 0.
        List<PostsNoticeModel> list = new ArrayList<PostsNoticeModel>();
        list.add(new PostsNoticeModel());
        list.get(0).setErrorCode(rs);
        return list;
    }

    @Override
    public boolean getReplyNotificationFlag() {
        // Each switch lives under its own key in SharedPreferencesDB. The getter and setter of a
        // pair must use the same key.
        return SharedPreferencesDB.getInstance(context).getNoticeFlag("replyNotification");
    }

    @Override
    public void setReplyNotificationFlag(boolean flag) {
        SharedPreferencesDB.getInstance(context).setNoticeFlag("replyNotification", flag);
    }

    @Override
    public boolean getMentionFriendNotificationFlag() {
        return SharedPreferencesDB.getInstance(context).getNoticeFlag("mentionFriendNotification");
    }

    @Override
    public void setMentionFriendNotificationFlag(boolean flag) {
        SharedPreferencesDB.getInstance(context).setNoticeFlag("mentionFriendNotification", flag);
    }

    @Override
    public boolean getMessageVoiceFlag() {
        return SharedPreferencesDB.getInstance(context).getNoticeFlag("messageVoice");
    }

    @Override
    public void setMessageVoiceFlag(boolean flag) {
        SharedPreferencesDB.getInstance(context).setNoticeFlag("messageVoice", flag);
    }
}
