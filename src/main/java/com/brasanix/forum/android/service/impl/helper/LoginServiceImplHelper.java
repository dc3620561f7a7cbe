package com.brasanix.forum.android.service.impl.helper;

import android.content.Context;

import com.brasanix.forum.android.constant.UserConstant;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.UserInfoModel;

import org.json.JSONObject;

/**
 * Reads the sign-in answers and keeps the user they log in.
 */
public class LoginServiceImplHelper extends BaseJsonHelper implements UserConstant {

    /**
     * The user of a login or registration answer, stored as the logged-in user; the error code
     * set when it failed; rs 0 when a third-party identity has no forum account yet.
     */
    public static UserInfoModel getLoginUser(Context context, String json) {
        // The order matters. An error code returns before any parsing, and register == 1 returns a
        // model whose rs was never set to 1. A missing id, token or secret throws before
        // saveLoginUser runs, so nothing is saved and the server error is set.
        UserInfoModel model = new UserInfoModel();
        String rs = formJsonRS(json);
        if (!"".equals(rs)) {
            model.setErrorCode(rs);
            return model;
        }
        try {
            JSONObject object = new JSONObject(json);
            if (object.optInt(REGISTER) == 1) {
                return model;
            }
            model.setRs(1);
            model.setUserId(object.getLong(USER_ID));
            model.setNickname(object.optString(NICKNAME));
            model.setIcon(object.optString(ICON));
            SharedPreferencesDB.getInstance(context).saveLoginUser(model.getUserId(), object.getString(TOKEN),
                    object.getString(SECRET), model.getIcon());
        } catch (Exception e) {
            model.setErrorCode("mc_forum_server_error");
        }
        return model;
    }
}
