package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.TopicModel;
import java.util.List;

public interface FavoriteService {

    /** The logged-in user's favourite topics. */
    List<TopicModel> getUserFavoriteList(int page, int pageSize);
    /** null when done, else the error code. */
    String addFavoriteTopic(long topicId, long boardId);

    /**
     * Removes a favourite topic. Returns null when done, else the error code, as for adding.
     */
    String delFavoriteTopic(long topicId, long boardId);
}
