package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.HeartMsgModel;
import com.brasanix.forum.android.model.UserInfoModel;

import java.util.List;

public interface HeartMsgService {

    /**
     * Creates the conversation table for the pair. getHeartBeat calls it for each sender before
     * saving messages.
     */
    boolean createTable(long chatUserId, long userId);

    List<HeartMsgModel> getMessageInfoList(long fromUserId, long userId, long time, int pageSize, int pageState);

    int getTotalCount(long userId);

    /**
     * The number of messages stored for one sender. The heartbeat uses it as that chat's badge
     * number.
     */
    int getMsgListCount(long fromUid, long userId);

    long getMsgListTime(long fromUid, long userId);

    /** Sends the message and stores it with its result status; null on success, else the error code. */
    String sendMessage(HeartMsgModel msgModel, long chatUserId, long currUserId);

    /** blackStatus 1 blocks, 0 unblocks; null on success, else the error code. */
    String setUserBlack(int blackStatus, long currUserId, long chatUserId);

    /** The chat partners; element 0 carries the error code when the request fails. */
    List<UserInfoModel> getMsgUserList();

    /**
     * Fetches what is new since the last heartbeat and stores the received messages; fills counts
     * with the new reply, @, private message and push counts and returns the senders of the new
     * messages, or null when the request fails.
     */
    List<Long> getHeartBeat(long userId, int[] counts);
}
