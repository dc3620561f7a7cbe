/*
 * Runs one relation change with the server on a worker thread, then on the main thread shows a
 * toast and, only after success, updates the shared UserInfoModel and calls onSuccess. A null
 * result from the service means success, and any other string is an error code that is turned into
 * a message. The model is changed only after success, so doInBackground still reads the old black
 * status.
 */
package com.brasanix.base.activity.asyncTaskLoader;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.brasanix.base.activity.constant.MCConstant;
import com.brasanix.base.activity.utils.MCForumErrorUtil;
import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.HeartMsgServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

/**
 * Unfollows a user (UNFOLLOW) or blocks / unblocks one (BLACK, by its blackStatus); on success
 * the model is changed and onSuccess runs.
 */
public class UserRelationAsyncTask extends AsyncTask<Void, Void, String> {

    /**
     * These are the action values for the constructor; any action other than UNFOLLOW takes the
     * block path.
     */
    public static final int UNFOLLOW = 0;
    public static final int BLACK = 1;

    private Context context;
    private UserInfoModel userInfo;
    private int action;
    private Runnable onSuccess;

    public UserRelationAsyncTask(Context context, UserInfoModel userInfo, int action, Runnable onSuccess) {
        this.context = context;
        this.userInfo = userInfo;
        this.action = action;
        this.onSuccess = onSuccess;
    }

    @Override
    protected String doInBackground(Void... params) {
        UserService userService = new UserServiceImpl(context.getApplicationContext());
        if (action == UNFOLLOW) {
            return userService.unfollowUser(userService.getLoginUserId(), userInfo.getUserId());
        }
        // 1 - status swaps 0 and 1, so a user with status 0 is sent 1 and a user with status 1 is
        // sent 0; this needs the status to be 0 or 1.
        return new HeartMsgServiceImpl(context.getApplicationContext()).setUserBlack(1 - userInfo.getBlackStatus(), userService.getLoginUserId(), userInfo.getUserId());
    }

    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            Toast.makeText(context, MCForumErrorUtil.convertErrorCode(context, result), Toast.LENGTH_SHORT).show();
            return;
        }
        String message;
        if (action == UNFOLLOW) {
            userInfo.setIsFollow(0);
            message = "mc_forum_unfollow_succ";
        } else {
            // The same swap as the request, applied to the model so that it matches what was sent.
            userInfo.setBlackStatus(1 - userInfo.getBlackStatus());
            message = userInfo.getBlackStatus() == MCConstant.BLACK_STATE ? "mc_forum_black_user_succ" : "mc_forum_un_black_user_succ";
        }
        Toast.makeText(context, MCResource.getInstance(context).getString(message), Toast.LENGTH_SHORT).show();
        // onSuccess is optional and runs only after the model has been changed.
        if (onSuccess != null) {
            onSuccess.run();
        }
    }
}
