package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.ArticleModel;

public interface ArticleService {
	
    /**
     * Returns the article with the given id.
     */
    ArticleModel getArticInfo(long articleId);
}
