/*
 * Parses pages of the topic list and the answer of the plugin sign request. getTopicList checks rs
 * itself and maps each row through getTopic with the page's image base. It then puts the paging
 * fields and the board's two classification lists on the first row. Any failure returns one
 * element with rs 1 and the code from formJsonRS. getPlugSign relies on formJsonRS alone.
 */
package com.brasanix.forum.android.service.impl.helper;

import com.brasanix.forum.android.model.BaseModel;
import com.brasanix.forum.android.model.ClassficationTopModel;
import com.brasanix.forum.android.model.ClassficationTypeModel;
import com.brasanix.forum.android.model.TopicModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the topic list answers. Element 0 of a list carries the page's paging fields and the
 * board's classifications; a failed answer gives one element holding the error code.
 */
public class TopicListServiceImplHelper extends BaseJsonHelper {

	public static List<TopicModel> getTopicList(String json) {
		List<TopicModel> topicList = new ArrayList<TopicModel>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			// Only rs 1 counts as success. Any other value, an unparsable answer, or a missing
			// list (array.length() on null throws) falls through to the error element.
			if (jsonObject.optInt("rs") == 1) {
				String imgUrl = jsonObject.optString("img_url");
				JSONArray array = jsonObject.optJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					topicList.add(getTopic(array.getJSONObject(i), imgUrl));
				}
				if (!topicList.isEmpty()) {
					TopicModel first = topicList.get(0);
					first.setPage(jsonObject.optInt("page"));
					first.setTotalNum(jsonObject.optInt("total_num"));
					first.setHasNext(jsonObject.optInt("has_next"));
					// When the keys are absent, the classification lists are empty, not null.
					first.setClassficationTopModelList(getClassficationTopList(jsonObject.optJSONArray("classificationTop_list")));
					first.setClassficationTypeModleList(getClassficationTypeList(jsonObject.optJSONArray("classificationType_list")));
				}
				return topicList;
			}
		} catch (Exception e) {
		}
		// The error element has rs 1 so that list callers read its error code.
		TopicModel errorModel = new TopicModel();
		errorModel.setRs(1);
		// The error code is whatever formJsonRS reports for this answer.
		errorModel.setErrorCode(formJsonRS(json));
		topicList.add(errorModel);
		return topicList;
	}

	private static TopicModel getTopic(JSONObject topic, String imgUrl) {
		TopicModel model = new TopicModel();
		// Each parsed row carries rs 1, the same as the error element.
		model.setRs(1);
		model.setTopicId(topic.optLong("topic_id"));
		model.setBoardId(topic.optLong("board_id"));
		model.setBoardName(topic.optString("board_name"));
		model.setUserId(topic.optLong("user_id"));
		model.setUserNickName(topic.optString("user_nick_name"));
		model.setTitle(topic.optString("title"));
		model.setSubject(topic.optString("subject"));
		model.setPicPath(topic.optString("pic_path"));
		// Every row shares the page's img_url as its base. pic_path is not checked for an absolute
		// URL here.
		model.setBaseUrl(imgUrl);
		model.setType(topic.optInt("type"));
		model.setEssence(topic.optInt("essence"));
		model.setTop(topic.optInt("top"));
		model.setHits(topic.optInt("hits"));
		model.setReplies(topic.optInt("replies"));
		model.setLastReplyDate(topic.optLong("last_reply_date"));
		return model;
	}

	private static List<ClassficationTopModel> getClassficationTopList(JSONArray array) throws Exception {
		List<ClassficationTopModel> list = new ArrayList<ClassficationTopModel>();
		// A null array gives an empty list.
		for (int i = 0; array != null && i < array.length(); i++) {
			ClassficationTopModel model = new ClassficationTopModel();
			model.setClassficationTopId(array.getJSONObject(i).optInt("classificationTop_id"));
			model.setClassficationTopName(array.getJSONObject(i).optString("classificationTop_name"));
			list.add(model);
		}
		return list;
	}

	private static List<ClassficationTypeModel> getClassficationTypeList(JSONArray array) throws Exception {
		List<ClassficationTypeModel> list = new ArrayList<ClassficationTypeModel>();
		for (int i = 0; array != null && i < array.length(); i++) {
			ClassficationTypeModel model = new ClassficationTypeModel();
			model.setClassficationTypeId(array.getJSONObject(i).optInt("classificationType_id"));
			model.setClassficationTypeName(array.getJSONObject(i).optString("classificationType_name"));
			list.add(model);
		}
		return list;
	}

	/** rs 1 with the server's text in pathOrContent, or rs 0 with the error code. */
	public static BaseModel getPlugSign(String json) {
		BaseModel model = new BaseModel();
		model.setErrorCode(formJsonRS(json));
		model.setPathOrContent("");
		// An empty error code means success. A body that then fails to parse still gives rs 1 with
		// empty content.
		if (model.getErrorCode().length() == 0) {
			model.setRs(1);
			try {
				model.setPathOrContent(new JSONObject(json).optString("content"));
			} catch (Exception e) {
			}
		}
		return model;
	}
}
