package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.TopicModel;
import java.util.List;

public interface FavoriteService {

    /** The logged-in user's favourite topics. */
    List<TopicModel> getUserFavoriteList(int page, int pageSize);
}
