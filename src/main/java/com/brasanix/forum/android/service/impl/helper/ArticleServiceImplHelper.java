package com.brasanix.forum.android.service.impl.helper;

import android.content.Context;

import com.brasanix.forum.android.constant.ArticleConstant;
import com.brasanix.forum.android.model.ArticleModel;
import com.brasanix.forum.android.model.TopicContentModel;
import com.brasanix.base.activity.utils.MCResource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleServiceImplHelper implements ArticleConstant {
	/**
	 * Returns null when rs is not 1 or any step throws, including a null or malformed json string.
	 */
	public static ArticleModel getArticleInfo(Context context, String json) {
		ArticleModel model = new ArticleModel();
		try {
			JSONObject jsonObject = new JSONObject(json);

			if (jsonObject.optInt("rs") != 1) {
				return null;
			}
			model.setAuthor(jsonObject.optString("author"));
			model.setBoardName(jsonObject.optString("board_name"));
			model.setCreateTime(jsonObject.optString("create_time"));
			model.setTitle(jsonObject.optString("title"));
			// content is itself a JSON array string. It is stored raw and also parsed into blocks.
			String content = jsonObject.optString("content");
			model.setContentJson(content);
			List<TopicContentModel> topicContentList = getArticleContent(
					content, MCResource.getInstance(context).getString(
							"mc_discuz_base_request_url"), model);
			model.setContentList(topicContentList);
			model.setSummary(jsonObject.optString("summary"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return model;
	}

	/**
	 * Fills the model's hasImg and shortContent as side effects. On a parse error it returns null
	 * and leaves shortContent unset, but hasImg may already be true.
	 */
	public static List<TopicContentModel> getArticleContent(String content,
			String requestUrl, ArticleModel articleModel) {
		List<TopicContentModel> list = new ArrayList<TopicContentModel>();
		String shortContent = "";
		try {
			JSONArray jsonArray = new JSONArray(content);
			int obLength = jsonArray.length();
			for (int i = 0; i < obLength; i++) {
				JSONObject jobj = jsonArray.optJSONObject(i);
				TopicContentModel topicContentModel = new TopicContentModel();
				String info = jobj.optString("infor").trim();
				topicContentModel.setType(jobj.optInt("type"));
				topicContentModel
						.setInfor(jobj.optString("infor").trim());
				if (topicContentModel.getType() == 1) {
					topicContentModel.setOriginalInfo(jobj.optString(
							"originalInfo") == null ? "" : jobj.optString(
							"originalInfo"));
					// An infor containing "http" anywhere is treated as a full URL and gets an
					// empty base. Otherwise the configured request URL is used as its base.
					if (jobj.optString("infor").indexOf("http") > -1) {
						topicContentModel.setBaseUrl("");
					} else {
						topicContentModel.setBaseUrl(requestUrl);
					}
					articleModel.setHasImg(true);
				} else {// 拼接字符，到帖子简介
					shortContent += info + ",";
				}
				list.add(topicContentModel);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// Drops the trailing comma, so text blocks "a" and "b" give "a,b". With no text blocks the
		// result is empty.
		if (shortContent.length() >= 1) {
			shortContent = shortContent.substring(0, shortContent.length() - 1);
		}
		articleModel.setShortContent(shortContent);
		return list;
	}

}
