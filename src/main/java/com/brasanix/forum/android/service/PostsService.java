package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.BaseModel;
import com.brasanix.forum.android.model.ClassifiedModel;
import com.brasanix.forum.android.model.PortalModel;
import com.brasanix.forum.android.model.PostsModel;
import com.brasanix.forum.android.model.PostsNoticeModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.model.UploadPictureModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.model.UserInfoPermModel;

import java.util.List;

public interface PostsService {

    /**
     * The portal modules.
     */
    List<PortalModel> getModuleList();
    /** A board's topics, top topics first, then by latest reply. */
    List<TopicModel> getBoardTopicList(long boardId, int page, int pageSize);

    /** sortby "essence" or "top" keeps only those topics. */
    List<TopicModel> getBoardTopicList(long boardId, int page, int pageSize, String sortby);

    /** Newest topics first; boardId 0 means every board. */
    List<TopicModel> getPostTimeTopicList(long boardId, int page, int pageSize, boolean isLocal);

    /**
     * A board's essence topics, one page at a time.
     */
    List<TopicModel> getEssenceTopicList(long boardId, int page, int pageSize);

    List<TopicModel> getUserTopicList(long userId, int page, int pageSize);

    List<TopicModel> getUserReplyList(long userId, int page, int pageSize);

    /** Topics whose title holds the keyword; boardId 0 searches every board. */
    List<TopicModel> searchTopicList(String keyword, long boardId, int page, int pageSize);

    BaseModel getThePlugsignForResult();

    /** The nearby topics kept on the phone; null when none are kept. */
    List<TopicModel> getLocalSurroudTopic();

    List<TopicModel> getNetSurroudTopic(double longitude, double latitude, int radius, int page, int pageSize);
    List<PostsModel> getPosts(long boardId, long topicId, int page, int pageSize);

    List<PostsModel> getPostsByDesc(long boardId, long topicId, int page, int pageSize);

    List<PostsModel> getUserPosts(long boardId, long topicId, long userId, int page, int pageSize);

    /** null when posted, else the error code. */
    String replyTopic(long boardId, long topicId, String contentJson, String title, long toReplyId);

    /** null when the user may reply in the board, "" when not, else the error code. */
    String getReplyPermission(long boardId);

    /** null when the report was taken, else the error code. */
    String report(int reportType, long oid, String reason);
    /** Picture topics; isLocal reads the page kept from the last load (hasNext -1), or asks the server when none is kept. */
    List<TopicModel> getPicTopicList(int page, int pageSize, boolean isLocal);

    /** type "list": the user's albums; type "img": the photos of album aid. */
    List<TopicModel> getPhotoList(long userId, String type, int aid, int page, int pageSize);

    /**
     * Builds the content JSON for a topic out of plain text, the picture tags and the @ friends.
     */
    String createPublishTopicJson(String content, String splitChar, String tagImg, List<UserInfoModel> mentionedFriends);

    /**
     * Builds the poll options JSON, one entry per option.
     */
    String createPublishPollTopicJson(List<String> pollOptions);

    /**
     * What the user may publish in the board. See UserInfoPermModel.
     */
    UserInfoPermModel getPublishPermission(long boardId);

    /**
     * Returns null when published, else the error code.
     */
    String publishTopic(long boardId, String title, String contentJson, int typeId, int classificationTopId,
            String classifiedJson, double longitude, double latitude, String locationStr, int requireLocation, String aid);

    String publishPollTopic(long boardId, String title, String contentJson, String pollCount, int pollVisible,
            String pollJson, String overtime, double longitude, double latitude, String locationStr, int requireLocation,
            String aid);

    /**
     * The full reply form: quoting, the page replied from, location and attachments. The short
     * overload at the top takes only the basics.
     */
    String replyTopic(long boardId, long topicId, String contentJson, String title, long toReplyId, boolean isQuote,
            long pageFrom, double longitude, double latitude, String locationStr, int requireLocation, String aid);

    /**
     * type chooses between deleting and updating the reply.
     */
    String deleteOrUpdateReply(long boardId, long replyPostsId, String contentJson, int type, long topicId, String aid,
            String updateAid, String quoteContent);

    UploadPictureModel uploadImage(String localFile, long userId, long boardId);

    List<ClassifiedModel> getClassifiedModelList(long boardId, int classificationTopId);
    /**
     * Reply notices for the user, one page at a time.
     */
    List<PostsNoticeModel> getPostsNoticeList(long userId, int page, int pageSize);

    /**
     * @ notices for the user, one page at a time.
     */
    List<PostsNoticeModel> getAtPostsNoticeList(long userId, int page, int pageSize);

    /**
     * Whether reply notifications are on.
     */
    boolean getReplyNotificationFlag();

    void setReplyNotificationFlag(boolean flag);

    boolean getMentionFriendNotificationFlag();

    void setMentionFriendNotificationFlag(boolean flag);

    /**
     * Whether a new message plays a sound.
     */
    boolean getMessageVoiceFlag();

    void setMessageVoiceFlag(boolean flag);
}
