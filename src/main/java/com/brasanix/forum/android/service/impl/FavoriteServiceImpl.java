package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.service.FavoriteService;
import com.brasanix.forum.android.api.TopicListRestfulApiRequester;
import com.brasanix.forum.android.model.TopicModel;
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
}
