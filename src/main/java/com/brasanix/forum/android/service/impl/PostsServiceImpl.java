package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.service.PostsService;

public class PostsServiceImpl implements PostsService {

    private Context context;

    public PostsServiceImpl(Context context) {
        this.context = context;
    }

    public java.util.List<com.brasanix.forum.android.model.PortalModel> getModuleList() {
        return com.brasanix.forum.android.service.impl.helper.PortalServiceImplHelper.getModuleList(com.brasanix.forum.android.api.PortalRestfulApiRequester.getModuleList(context));
    }

    /** isLocal: the first page may come from the copy kept of the last one loaded. */
    public java.util.List<com.brasanix.forum.android.model.TopicModel> getPortalRecommTopicList(int page, int pageSize, boolean isLocal, long moduleId) {
        return com.brasanix.forum.android.service.impl.helper.PortalServiceImplHelper.getPortalRecommTopicList(context,
                com.brasanix.forum.android.api.PortalRestfulApiRequester.getPortalRecommList(context, page, pageSize, isLocal, moduleId));
    }

    public com.brasanix.forum.android.model.BaseModel getThePlugsignForResult() {
        return com.brasanix.forum.android.service.impl.helper.PortalServiceImplHelper.getPlugSign(com.brasanix.forum.android.api.PortalRestfulApiRequester.getPlugSign(context));
    }
}
