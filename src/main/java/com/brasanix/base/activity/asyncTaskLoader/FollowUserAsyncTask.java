/*
 * Follows one user on a background thread and reports the outcome with a toast. The constructor
 * packs the followed user's id and nickname into a UserInfoModel. doInBackground asks UserService
 * to follow that id for userId and, only when the call returns null, adds the same model to the
 * local mention-friend list. onPostExecute treats null as success and shows a long toast; any
 * other string is converted as an error code and shown briefly.
 */
package com.brasanix.base.activity.asyncTaskLoader;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.brasanix.base.activity.utils.MCForumErrorUtil;
import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.MentionFriendService;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.MentionFriendServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

public class FollowUserAsyncTask extends AsyncTask<Void, Void, String> {

    private Context context;
    private MCResource resource;
    private long userId;
    protected UserInfoModel userInfo;

    public FollowUserAsyncTask(Context context, MCResource resource, long userId,
            long attentionUserId, String attentionUserName) {
        this.context = context;
        this.resource = resource;
        this.userId = userId;

        userInfo = new UserInfoModel();
        userInfo.setUserId(attentionUserId);
        userInfo.setNickname(attentionUserName);

    }

    @Override
    protected String doInBackground(Void... params) {
        // Services get the application context, while the context passed in is kept for the
        // toasts.
        UserService userService = new UserServiceImpl(context.getApplicationContext());
        String rs = userService.followUser(userId, userInfo.getUserId());
        // A null return means the follow succeeded; any other string is an error code, and then
        // the local mention list is left untouched.
        if (rs == null) {
            MentionFriendService mentionFriendService = new MentionFriendServiceImpl(context.getApplicationContext());
            mentionFriendService.addLocalForumMentionFriend(userId, userInfo);
        }
        return rs;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result == null) {
            Toast.makeText(context, resource.getStringId("mc_forum_follow_succ"),
                            Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context,
                    MCForumErrorUtil.convertErrorCode(context, result),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
