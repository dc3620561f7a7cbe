/*
 * Reads user answers into UserInfoModel: a single profile, a page of users, and a location.
 * getUser and getUserList both map entries through parseUser. On error they return a model holding
 * only the error code, while getLocation returns null instead.
 */
package com.brasanix.forum.android.service.impl.helper;

import com.brasanix.forum.android.model.LocationModel;
import com.brasanix.forum.android.model.UserInfoModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the answers of the user requests into UserInfoModel.
 */
public class UserInfoServiceImplHelper extends BaseJsonHelper {

    /** The user, or a model holding only the error code. */
    public static UserInfoModel getUser(String json, String baseUrl) {
        UserInfoModel model = new UserInfoModel();
        String rs = formJsonRS(json);
        if (!"".equals(rs)) {
            model.setErrorCode(rs);
            return model;
        }
        try {
            // A parse error gives the generic server error code in place of the user.
            return parseUser(new JSONObject(json), baseUrl);
        } catch (Exception e) {
            model.setErrorCode("mc_forum_server_error");
            return model;
        }
    }

    /** The page of users; element 0 carries the paging fields, or the error code alone. */
    public static List<UserInfoModel> getUserList(String json, String baseUrl) {
        List<UserInfoModel> list = new ArrayList<UserInfoModel>();
        String rs = formJsonRS(json);
        try {
            if ("".equals(rs)) {
                JSONObject jsonObject = new JSONObject(json);
                // getJSONArray throws when "list" is absent, which turns into the server error
                // element instead of an empty page.
                JSONArray array = jsonObject.getJSONArray("list");
                for (int i = 0; i < array.length(); i++) {
                    list.add(parseUser(array.getJSONObject(i), baseUrl));
                }
                // An empty page returns an empty list with no element to carry paging.
                if (!list.isEmpty()) {
                    list.get(0).setPage(jsonObject.optInt("page"));
                    list.get(0).setTotalNum(jsonObject.optInt("total_num"));
                    list.get(0).setHasNext(jsonObject.optInt("has_next"));
                }
                return list;
            }
        } catch (Exception e) {
            rs = "mc_forum_server_error";
        }
        UserInfoModel model = new UserInfoModel();
        model.setErrorCode(rs);
        list.add(model);
        return list;
    }

    public static LocationModel getLocation(String json) {
        if (!"".equals(formJsonRS(json))) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            LocationModel model = new LocationModel();
            // getDouble throws on a missing or non-numeric coordinate, so both values must be
            // present or the result is null.
            model.setLongitude(jsonObject.getDouble("longitude"));
            model.setLatitude(jsonObject.getDouble("latitude"));
            return model;
        } catch (Exception e) {
            return null;
        }
    }

    private static UserInfoModel parseUser(JSONObject json, String baseUrl) {
        UserInfoModel model = new UserInfoModel();
        model.setUserId(json.optLong("uid"));
        model.setNickname(json.optString("name"));
        // Any non-empty icon gets baseUrl prepended, so "u/1.png" becomes baseUrl + "u/1.png". An
        // empty icon stays "".
        model.setIcon(json.optString("icon").length() == 0 ? "" : baseUrl + json.optString("icon"));
        model.setGender(json.optInt("gender"));
        model.setSignature(json.optString("signature"));
        model.setEmail(json.optString("email"));
        model.setLevel(json.optInt("level"));
        model.setCredits(json.optInt("credits"));
        model.setFansNum(json.optInt("fans_num"));
        model.setFollowNum(json.optInt("follow_num"));
        model.setIsFollow(json.optInt("is_follow"));
        model.setBlackStatus(json.optInt("is_black"));
        model.setDistance(json.optInt("distance"));
        return model;
    }
}
