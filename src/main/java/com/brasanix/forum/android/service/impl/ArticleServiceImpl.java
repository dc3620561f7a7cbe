package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.api.ArticleRestfulApiRequester;
import com.brasanix.forum.android.model.ArticleModel;
import com.brasanix.forum.android.service.ArticleService;
import com.brasanix.forum.android.service.impl.helper.ArticleServiceImplHelper;
import com.brasanix.forum.android.service.impl.helper.BaseJsonHelper;

public class ArticleServiceImpl implements ArticleService {

	private Context context;

	public ArticleServiceImpl(Context context) {
		this.context = context;
	}

	@Override
	public ArticleModel getArticInfo(long articleId) {
		String json = ArticleRestfulApiRequester.getArticleInfo(context,
				articleId);
		ArticleModel model = ArticleServiceImplHelper.getArticleInfo(context,
				json);
		// The helper returns null when rs is not 1 or parsing fails. In that case an empty model
		// carries the error code parsed from the raw response, so this never returns null.
		if (model == null) {
			model = new ArticleModel();
			model.setErrorCode(BaseJsonHelper.formJsonRS(json));
		}
		return model;
	}

}
