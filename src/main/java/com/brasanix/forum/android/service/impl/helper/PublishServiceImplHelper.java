/*
 * Builds the request values for publishing a topic and reads the answers of the related requests:
 * publish permission, picture upload, a board's classification fields and a user list.
 * createPublishTopicJson turns composed text with picture markers into the JSON content array that
 * publishParams sends as "content". The readers share parse, which turns unparsable JSON into an
 * empty object, so their fields fall back to defaults instead of throwing.
 */
package com.brasanix.forum.android.service.impl.helper;

import com.brasanix.forum.android.model.ClassifiedModel;
import com.brasanix.forum.android.model.UploadPictureModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.model.UserInfoPermModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Builds what the writing requests send and reads their answers.
 */
public class PublishServiceImplHelper extends BaseJsonHelper {

    /**
     * The content as a JSON array of items: text (type 0), a picture (type 1, a piece that starts
     * with the tag), and one mention item (type 4) per mentioned friend.
     */
    public static String createPublishTopicJson(String content, String splitChar, String tagImg,
            List<UserInfoModel> mentionedFriends) {
        JSONArray items = new JSONArray();
        try {
            // String.split reads splitChar as a regular expression and drops trailing empty
            // pieces; the length test skips any other empty pieces. For example, split "\n" with
            // tag "[img]" turns "a\n[img]p.jpg" into items (0, "a") and (1, "p.jpg").
            for (String piece : content.split(splitChar)) {
                // The tag test runs before the empty test, so a piece equal to the tag alone gives
                // a picture item with empty infor.
                if (piece.startsWith(tagImg)) {
                    items.put(new JSONObject().put("type", 1).put("infor", piece.substring(tagImg.length())));
                } else if (piece.length() > 0) {
                    items.put(new JSONObject().put("type", 0).put("infor", piece));
                }
            }
            // Mentions come after all content items, each holding the friend's id and "@" plus the
            // nickname.
            if (mentionedFriends != null) {
                for (UserInfoModel friend : mentionedFriends) {
                    items.put(new JSONObject().put("type", 4).put("uid", friend.getUserId())
                            .put("infor", "@" + friend.getNickname()));
                }
            }
        } catch (Exception e) {
            // Any failure while building gives null rather than a partial array.
            return null;
        }
        return items.toString();
    }

    /**
     * Every value is sent as a string: numbers go through String.valueOf, so longitude 0 becomes
     * "0.0". A null title, location or aid is stored as a null value in the map.
     */
    public static HashMap<String, String> publishParams(long boardId, String title, String contentJson,
            double longitude, double latitude, String locationStr, int requireLocation, String aid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("boardId", String.valueOf(boardId));
        params.put("title", title);
        params.put("content", contentJson);
        params.put("longitude", String.valueOf(longitude));
        params.put("latitude", String.valueOf(latitude));
        params.put("location", locationStr);
        params.put("requireLocation", String.valueOf(requireLocation));
        params.put("aid", aid);
        return params;
    }

    public static UserInfoPermModel getPublishPermission(String json) {
        UserInfoPermModel model = new UserInfoPermModel();
        String rs = formJsonRS(json);
        if (!rs.equals("")) {
            model.setErrorCode(rs);
            return model;
        }
        JSONObject jsonObject = parse(json);
        // rs is set to 1 once the server code is empty, even if the body then fails to parse and
        // every flag reads 0.
        model.setRs(1);
        model.setTopic(jsonObject.optInt("topic"));
        model.setSpecil(jsonObject.optInt("specil"));
        model.setClassify(jsonObject.optInt("classify"));
        return model;
    }

    /** The uploaded picture; on failure a model with only the error code. */
    public static UploadPictureModel getUploadPicture(String json) {
        UploadPictureModel model = new UploadPictureModel();
        String rs = formJsonRS(json);
        if (!rs.equals("")) {
            model.setErrorCode(rs);
            return model;
        }
        JSONObject jsonObject = parse(json);
        // On success rs is left unset here, unlike getPublishPermission. aid 0 or an empty picPath
        // mean the field was absent.
        model.setAid(jsonObject.optLong("aid"));
        model.setPicPath(jsonObject.optString("pic_path"));
        return model;
    }

    /** The fields of a classification; the error code, if any, on element 0. */
    public static List<ClassifiedModel> getClassifiedModelList(String json) {
        List<ClassifiedModel> list = new ArrayList<ClassifiedModel>();
        String rs = formJsonRS(json);
        if (!rs.equals("")) {
            ClassifiedModel model = new ClassifiedModel();
            model.setErrorCode(rs);
            list.add(model);
            return list;
        }
        JSONArray array = parse(json).optJSONArray("list");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject field = array.optJSONObject(i);
            ClassifiedModel model = new ClassifiedModel();
            model.setClassifiedName(field.optString("name"));
            model.setClassifiedTitle(field.optString("title"));
            model.setClassifiedType(field.optInt("type"));
            model.setClassifiedRequired(field.optInt("required"));
            // Choices become plain strings in server order. A field without choices gets an empty
            // list, never null.
            List<String> rules = new ArrayList<String>();
            JSONArray choices = field.optJSONArray("choices");
            for (int j = 0; choices != null && j < choices.length(); j++) {
                rules.add(choices.optString(j));
            }
            model.setClassifiedRules(rules);
            list.add(model);
        }
        return list;
    }

    public static List<UserInfoModel> getUserList(String json) {
        List<UserInfoModel> list = new ArrayList<UserInfoModel>();
        // Unlike the other readers, a server error gives an empty list, so the error code does not
        // reach callers.
        if (!formJsonRS(json).equals("")) {
            return list;
        }
        JSONArray array = parse(json).optJSONArray("list");
        for (int i = 0; array != null && i < array.length(); i++) {
            UserInfoModel user = new UserInfoModel();
            user.setUserId(array.optJSONObject(i).optLong("uid"));
            user.setNickname(array.optJSONObject(i).optString("name"));
            list.add(user);
        }
        return list;
    }

    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
