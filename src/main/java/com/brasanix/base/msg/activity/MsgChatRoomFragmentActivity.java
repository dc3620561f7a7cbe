/*
 * Opens a one-to-one chat screen for the user named in the intent extras. initData reads the chat
 * partner's id, nickname, icon, block status and module, and asks HeartMsgServiceImpl to create
 * the message table for this partner and the current user. initViews attaches
 * MsgChatRoom1FragmentVer and passes it those values, but only when the stored discus version is
 * not "2.0". No widget actions are set.
 */
package com.brasanix.base.msg.activity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.brasanix.base.activity.BaseFragmentActivity;
import com.brasanix.base.msg.activity.fragment.MsgChatRoom1FragmentVer;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.ModuleModel;
import com.brasanix.forum.android.service.impl.HeartMsgServiceImpl;

public class MsgChatRoomFragmentActivity extends BaseFragmentActivity {

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private MsgChatRoom1FragmentVer fragmentVer25;
    private String chatUserNickname = null;
    private long chatUserId = 0;
    private String chatUserIcon = "";
    private int blackStatus = 0;

    @Override
    protected void initData() {
        fragmentManager = getSupportFragmentManager();
        Intent intent = getIntent();
        // A missing extra leaves the id at 0, and that 0 is also passed to createTable and the
        // fragment.
        chatUserId = intent.getLongExtra("chatUserId", 0);
        chatUserIcon = intent.getStringExtra("chatUserIcon");
        chatUserNickname = intent.getStringExtra("chatUserNickname");
        blackStatus = intent.getIntExtra("blackUserStatus", 0);
        moduleModel = (ModuleModel) intent.getSerializableExtra("moduleModel");

        // 创建聊天记录数据库
        HeartMsgServiceImpl msgService = new HeartMsgServiceImpl(this);
        // The table is keyed by both the partner's id and the logged-in user's id from
        // sharedPreferencesDB.
        msgService.createTable(chatUserId, sharedPreferencesDB.getUserId());
    }

    @Override
    protected void initViews() {
        setContentView(resource.getLayoutId("mc_forum_msg_chat_room_activity"));
        fragmentTransaction = fragmentManager.beginTransaction();
        // This local instance shadows the sharedPreferencesDB field used in initData.
        SharedPreferencesDB sharedPreferencesDB = SharedPreferencesDB.getInstance(this);
        // When the version is "2.0" no fragment is added and the container stays empty.
        if (!sharedPreferencesDB.getdiscusVersion().equals("2.0")) {
            fragmentVer25 = new MsgChatRoom1FragmentVer();
            fragmentTransaction.replace(resource.getViewId("mc_forum_fragment"), fragmentVer25);
            fragmentTransaction.commit();
            // commit only schedules the transaction, so these setters run before the fragment's
            // own lifecycle callbacks on this pass.
            fragmentVer25.setChatUserId(chatUserId);
            fragmentVer25.setChatUserNickname(chatUserNickname);
            fragmentVer25.setChatUserIcon(chatUserIcon);
            fragmentVer25.setBlackStatus(blackStatus);
            fragmentVer25.setFlag(true);
        }
    }

    @Override
    protected void initWidgetActions() {
    }

}
