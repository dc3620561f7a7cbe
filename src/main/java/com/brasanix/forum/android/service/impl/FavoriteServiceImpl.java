/*
 * Thin wrapper over the REST requesters for the current user's favourite topics. Listing parses
 * the answer into TopicModels. Adding and removing share one requester call that differs only in
 * the action key, and both return BaseJsonHelper's result string.
 */
package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.api.PostsDetailRestfulApiRequester;
import com.brasanix.forum.android.api.TopicListRestfulApiRequester;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.FavoriteService;
import com.brasanix.forum.android.service.impl.helper.BaseJsonHelper;
import com.brasanix.forum.android.service.impl.helper.TopicListServiceImplHelper;

import java.util.List;

public class FavoriteServiceImpl implements FavoriteService {

    private Context context;

    public FavoriteServiceImpl(Context context) {
        this.context = context;
    }

    @Override
    public List<TopicModel> getUserFavoriteList(int page, int pageSize) {
        return TopicListServiceImplHelper.getTopicList(
                TopicListRestfulApiRequester.getUserFavoriteList(context, page, pageSize));
    }

    public String addFavoriteTopic(long topicId, long boardId) {
        // The same call as delFavoriteTopic apart from the key string, so both report success and
        // errors the same way.
        return BaseJsonHelper.getResult(
                PostsDetailRestfulApiRequester.favoriteTopic(context, "mc_forum_favorite_add", topicId, boardId));
    }

    public String delFavoriteTopic(long topicId, long boardId) {
        return BaseJsonHelper.getResult(
                PostsDetailRestfulApiRequester.favoriteTopic(context, "mc_forum_favorite_delete", topicId, boardId));
    }
}
