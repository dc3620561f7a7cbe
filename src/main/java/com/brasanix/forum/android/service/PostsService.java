package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.BaseModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.model.UserInfoPermModel;
import java.util.List;

public interface PostsService {

    /** A board's topics, top topics first, then by latest reply. */
    List<TopicModel> getBoardTopicList(long boardId, int page, int pageSize);

    /** sortby "essence" or "top" keeps only those topics. */
    List<TopicModel> getBoardTopicList(long boardId, int page, int pageSize, String sortby);

    /** Newest topics first; boardId 0 means every board. */
    List<TopicModel> getPostTimeTopicList(long boardId, int page, int pageSize, boolean isLocal);

    List<TopicModel> getEssenceTopicList(long boardId, int page, int pageSize);

    List<TopicModel> getUserTopicList(long userId, int page, int pageSize);

    List<TopicModel> getUserReplyList(long userId, int page, int pageSize);

    /** Topics whose title holds the keyword; boardId 0 searches every board. */
    List<TopicModel> searchTopicList(String keyword, long boardId, int page, int pageSize);

    UserInfoPermModel getPublishPermission(long boardId);

    BaseModel getThePlugsignForResult();

    /** The nearby topics kept on the phone; null when none are kept. */
    List<TopicModel> getLocalSurroudTopic();

    List<TopicModel> getNetSurroudTopic(double longitude, double latitude, int radius, int page, int pageSize);
}
