/*
 * Joins the private message server calls with the local message store. Read and table methods
 * forward to the HeartDBUtil instance for the context. sendMessage, setUserBlack and
 * getMsgUserList call the server and treat an empty BaseJsonHelper.formJsonRS result as success.
 * getHeartBeat runs from HeartBeatPoller's background task: it parses the new reply, @, message
 * and push data and saves each sender's messages locally. It reports what it stored through the
 * caller's counts array and the returned sender list.
 */
package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.base.activity.constant.MCConstant;
import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.forum.android.api.HeartMsgRestfulApiRequester;
import com.brasanix.forum.android.db.HeartDBUtil;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.HeartMsgModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.HeartMsgService;
import com.brasanix.forum.android.service.impl.helper.BaseJsonHelper;
import com.brasanix.forum.android.service.impl.helper.HeartMsgServiceImplHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class HeartMsgServiceImpl implements HeartMsgService {

    private Context context;

    public HeartMsgServiceImpl(Context context) {
        this.context = context;
    }

    /**
     * Looked up on each call rather than held in a field, so every method uses whatever instance
     * HeartDBUtil returns for this context.
     */
    private HeartDBUtil getDB() {
        return HeartDBUtil.getInstance(context);
    }

    @Override
    public boolean createTable(long chatUserId, long userId) {
        return getDB().createTable(chatUserId, userId);
    }

    @Override
    public List<HeartMsgModel> getMessageInfoList(long fromUserId, long userId, long time, int pageSize, int pageState) {
        return getDB().getMessageList(fromUserId, userId, time, pageSize, pageState);
    }

    @Override
    public int getTotalCount(long userId) {
        return getDB().getTotalCount(userId);
    }

    @Override
    public int getMsgListCount(long fromUid, long userId) {
        return getDB().getMsgListCount(fromUid, userId);
    }

    @Override
    public long getMsgListTime(long fromUid, long userId) {
        return getDB().getMsgListTime(fromUid, userId);
    }

    @Override
    public String sendMessage(HeartMsgModel msgModel, long chatUserId, long currUserId) {
        String json = HeartMsgRestfulApiRequester.sendMessage(context, chatUserId, msgModel.getContent());
        // Read before msg_id is parsed, so the return value follows the server's status code
        // whether or not an id comes back.
        String rs = BaseJsonHelper.formJsonRS(json);
        try {
            msgModel.setMsgId(new JSONObject(json).getLong("msg_id"));
            msgModel.setStatus(MCConstant.SEND_MESSAGE_SUCC);
        } catch (Exception e) {
            // a failed message keeps a key of its own in the conversation table
            msgModel.setMsgId(-System.currentTimeMillis());
            msgModel.setStatus(MCConstant.SEND_MESSAGE_FAIL);
        }
        // Saved whether the send worked or not, so a failed message stays in the conversation
        // marked with the fail status.
        getDB().saveSendMessage(msgModel, chatUserId, currUserId);
        // Maps the empty success code to null, as the interface promises.
        return "".equals(rs) ? null : rs;
    }

    @Override
    public String setUserBlack(int blackStatus, long currUserId, long chatUserId) {
        String rs = BaseJsonHelper.formJsonRS(HeartMsgRestfulApiRequester.setUserBlack(context, blackStatus, chatUserId));
        return "".equals(rs) ? null : rs;
    }

    @Override
    public List<UserInfoModel> getMsgUserList() {
        String json = HeartMsgRestfulApiRequester.getMsgUserList(context);
        String rs = BaseJsonHelper.formJsonRS(json);
        try {
            // Parsing happens only on success, and an exception while parsing replaces the empty
            // code with mc_forum_server_error.
            if ("".equals(rs)) {
                return HeartMsgServiceImplHelper.getMsgUserList(json,
                        MCResource.getInstance(context).getString("mc_discuz_base_request_url"));
            }
        } catch (Exception e) {
            rs = "mc_forum_server_error";
        }
        // Failure gives a one-element list whose element carries only the error code, so callers
        // must check element 0 before using it as a user.
        List<UserInfoModel> list = new ArrayList<UserInfoModel>();
        list.add(new UserInfoModel());
        list.get(0).setErrorCode(rs);
        return list;
    }

    @Override
    public List<Long> getHeartBeat(long userId, int[] counts) {
        String json = HeartMsgRestfulApiRequester.getHeartBeat(context);
        // On failure, null is returned before counts is touched.
        if (!"".equals(BaseJsonHelper.formJsonRS(json))) {
            return null;
        }
        List<Long> senders = new ArrayList<Long>();
        try {
            JSONObject object = new JSONObject(json);
            // optInt gives 0 when a key is absent, so a missing reply or @ count simply means
            // none.
            counts[0] = object.optInt("reply_count");
            counts[1] = object.optInt("at_count");
            // pm_list and push_list are required: getJSONArray throws if either is missing, and
            // the catch then returns null even though earlier senders' messages may already be
            // saved.
            JSONArray pmList = object.getJSONArray("pm_list");
            for (int i = 0; i < pmList.length(); i++) {
                long fromUid = pmList.getJSONObject(i).getLong("from_uid");
                List<HeartMsgModel> msgList = HeartMsgServiceImplHelper.getMsgList(
                        pmList.getJSONObject(i).getJSONArray("msg_list"));
                // The sender's table is created before saving into it. Only a save that succeeds
                // adds to the private message count and the sender list.
                getDB().createTable(fromUid, userId);
                if (getDB().saveMessageInfo(userId, fromUid, msgList)) {
                    // Adds to the caller's value, which must therefore start at 0. For example,
                    // senders with 3 and 2 saved messages give counts[2] of 5 and two senders.
                    counts[2] += msgList.size();
                    senders.add(fromUid);
                }
            }
            JSONArray pushList = object.getJSONArray("push_list");
            counts[3] = pushList.length();
            // An empty push list leaves the previously stored push JSON untouched.
            if (counts[3] > 0) {
                SharedPreferencesDB.getInstance(context).setPushMsgListJson(pushList.toString());
            }
        } catch (Exception e) {
            return null;
        }
        return senders;
    }
}
