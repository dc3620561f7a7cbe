package com.brasanix.forum.android.service;

public interface FavoriteService {

    /** null when done, else the error code. */
    String addFavoriteTopic(long topicId, long boardId);

    String delFavoriteTopic(long topicId, long boardId);
}
