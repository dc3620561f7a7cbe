package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.service.PostsService;

public class PostsServiceImpl implements PostsService {

    private Context context;

    public PostsServiceImpl(Context context) {
        this.context = context;
    }

    @Override
    public java.util.List<com.brasanix.forum.android.model.TopicModel> getPicTopicList(int page, int pageSize, boolean isLocal) {
        String baseUrl = com.brasanix.base.activity.utils.MCResource.getInstance(context).getString("mc_discuz_base_request_url");
        // The first page of the last good answer is kept, for the first (local) load of the gallery.
        java.io.File local = new java.io.File(context.getCacheDir(), "picTopicList.json");
        try {
            if (isLocal && local.exists()) {
                byte[] kept = new byte[(int) local.length()];
                java.io.DataInputStream in = new java.io.DataInputStream(new java.io.FileInputStream(local));
                in.readFully(kept);
                in.close();
                java.util.List<com.brasanix.forum.android.model.TopicModel> list = com.brasanix.forum.android.service.impl.helper.GalleryServiceImplHelper
                        .getTopicList(new String(kept, "UTF-8"), baseUrl);
                list.get(0).setHasNext(-1);
                list.get(0).setLastUpdate(local.lastModified());
                return list;
            }
            String json = com.brasanix.forum.android.api.GalleryRestfulApiRequester.getPicTopicList(context, page, pageSize);
            java.util.List<com.brasanix.forum.android.model.TopicModel> list = com.brasanix.forum.android.service.impl.helper.GalleryServiceImplHelper
                    .getTopicList(json, baseUrl);
            if (page == 1 && list != null && !list.isEmpty() && list.get(0).getErrorCode() == null) {
                java.io.FileOutputStream out = new java.io.FileOutputStream(local);
                out.write(json.getBytes("UTF-8"));
                out.close();
            }
            return list;
        } catch (java.io.IOException e) {
            return null;
        }
    }

    @Override
    public java.util.List<com.brasanix.forum.android.model.TopicModel> getPhotoList(long userId, String type, int aid, int page, int pageSize) {
        return com.brasanix.forum.android.service.impl.helper.GalleryServiceImplHelper.getTopicList(
                com.brasanix.forum.android.api.GalleryRestfulApiRequester.getPhotoList(context, userId, type, aid, page, pageSize),
                com.brasanix.base.activity.utils.MCResource.getInstance(context).getString("mc_discuz_base_request_url"));
    }
}
