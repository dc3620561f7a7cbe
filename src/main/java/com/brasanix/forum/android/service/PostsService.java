package com.brasanix.forum.android.service;

public interface PostsService {

    java.util.List<com.brasanix.forum.android.model.PortalModel> getModuleList();

    com.brasanix.forum.android.model.BaseModel getThePlugsignForResult();
}
