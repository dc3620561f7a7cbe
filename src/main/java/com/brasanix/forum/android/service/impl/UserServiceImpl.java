/*
 * Implements UserService over the login and user-info requesters. Reads that produce models go
 * through UserInfoServiceImplHelper with the base request URL. Actions reduce the answer to null
 * or an error code through BaseJsonHelper.getResult. Login answers go to LoginServiceImplHelper
 * together with the context. Login state lives in SharedPreferencesDB: isLogin checks the stored
 * access token, getLoginUserId reads the stored id, and logout removes the stored user.
 */
package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.forum.android.api.LoginRestfulApiRequester;
import com.brasanix.forum.android.api.UserInfoRestfulApiRequester;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.BaseModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.helper.BaseJsonHelper;
import com.brasanix.forum.android.service.impl.helper.LoginServiceImplHelper;
import com.brasanix.forum.android.service.impl.helper.UserInfoServiceImplHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserServiceImpl implements UserService {

    private Context context;

    public UserServiceImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean isLogin() {
        // Login is judged only by whether an access token is stored, without asking the server.
        return SharedPreferencesDB.getInstance(context).getAccessToken() != null;
    }

    @Override
    public long getLoginUserId() {
        return SharedPreferencesDB.getInstance(context).getUserId();
    }

    @Override
    public UserInfoModel getUser() {
        // Fetches the logged-in user's profile from the server, using the stored id.
        return getUserInfo(getLoginUserId());
    }

    @Override
    public UserInfoModel getUserInfo(long userId) {
        return UserInfoServiceImplHelper.getUser(UserInfoRestfulApiRequester.getUser(context, userId), baseUrl());
    }

    @Override
    public String updateUser(String nickname, String icon, int gender, String signature, long location) {
        return BaseJsonHelper.getResult(UserInfoRestfulApiRequester.updateUser(context, nickname, icon, gender, signature));
    }

    @Override
    public List<UserInfoModel> getUserFanList(long userId, int page, int pageSize) {
        // Fan, follow and recommend lists share one request, chosen by its key.
        return UserInfoServiceImplHelper.getUserList(UserInfoRestfulApiRequester.getUserList(context, "mc_forum_request_fan_list", userId, page, pageSize), baseUrl());
    }

    @Override
    public List<UserInfoModel> getUserFriendList(long userId, int page, int pageSize, boolean isLocal) {
        return UserInfoServiceImplHelper.getUserList(UserInfoRestfulApiRequester.getUserList(context, "mc_forum_request_follow_list", userId, page, pageSize), baseUrl());
    }

    @Override
    public List<UserInfoModel> getRecommendUserList(long userId, int page, int pageSize) {
        return UserInfoServiceImplHelper.getUserList(UserInfoRestfulApiRequester.getUserList(context, "mc_forum_request_recommend_list", userId, page, pageSize), baseUrl());
    }

    @Override
    public List<UserInfoModel> getSurroundUserList(double longitude, double latitude, int page, int pageSize) {
        return UserInfoServiceImplHelper.getUserList(UserInfoRestfulApiRequester.getSurroundUserList(context, longitude, latitude, page, pageSize), baseUrl());
    }

    @Override
    public String followUser(long userId, long followUserId) {
        // Follow and unfollow share the relation request. It sends the target id with 1 to follow
        // and 0 to unfollow.
        return BaseJsonHelper.getResult(UserInfoRestfulApiRequester.relation(context, "mc_forum_request_follow", followUserId, 1));
    }

    @Override
    public String unfollowUser(long userId, long followUserId) {
        return BaseJsonHelper.getResult(UserInfoRestfulApiRequester.relation(context, "mc_forum_request_unfollow", followUserId, 0));
    }

    private String baseUrl() {
        // The URL is read from the app's resources on each call.
        return MCResource.getInstance(context).getString("mc_discuz_base_request_url");
    }

    /** Logs in with name and password; the user is kept when the answer has no error code. */
    public UserInfoModel login(String userName, String password) {
        return LoginServiceImplHelper.getLoginUser(context,
                LoginRestfulApiRequester.login(context, userName, password));
    }

    /** Logs in with a third-party identity; rs 0 when it has no forum account yet. */
    public UserInfoModel loginByPlatform(String openId, long platformId) {
        return LoginServiceImplHelper.getLoginUser(context,
                LoginRestfulApiRequester.platformLogin(context, openId, platformId));
    }

    public void logout() {
        SharedPreferencesDB.getInstance(context).removeLoginUser();
    }

    /** Registers a third-party identity as a forum user and logs it in. */
    @Override
    public UserInfoModel saveWebRegisteUser(String nickname, UserInfoModel userInfoModel, long platformId) {
        // Every account field except the nickname and the platform id comes from userInfoModel, so
        // userInfoModel must not be null.
        return LoginServiceImplHelper.getLoginUser(context, LoginRestfulApiRequester.saveWebRegisteUser(context,
                nickname, userInfoModel.getEmail(), userInfoModel.getPassword(), userInfoModel.getGender(),
                userInfoModel.getIcon(), userInfoModel.getSignature(), userInfoModel.getOpenId(),
                userInfoModel.getAutoToken(), platformId));
    }

    /** null on success, else the error code. */
    public String updateUserPwd(String oldPwd, String newPwd) {
        return BaseJsonHelper.getResult(LoginRestfulApiRequester.updateUserPwd(context, oldPwd, newPwd));
    }

    /** location: 1 shows the user's location to others, 0 hides it. */
    public String createLocationJson(int location) {
        try {
            // For example, 1 gives {"location":1}, which is the text locationSetting sends.
            return new JSONObject().put("location", location).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /** null on success, else the error code. */
    public String locationSetting(String json) {
        return BaseJsonHelper.getResult(LoginRestfulApiRequester.locationSetting(context, json));
    }

    /** Uploads an avatar: the stored path in pathOrContent, or the error code. */
    public BaseModel uploadIcon(byte[] picture) {
        BaseModel model = new BaseModel();
        String json = LoginRestfulApiRequester.uploadIcon(context, picture);
        // The error code is null on success. An answer that is not JSON leaves pathOrContent
        // unset, and an answer without an icon field sets it to "".
        model.setErrorCode(BaseJsonHelper.getResult(json));
        try {
            model.setPathOrContent(new JSONObject(json).optString("icon"));
        } catch (Exception e) {
        }
        return model;
    }
}
