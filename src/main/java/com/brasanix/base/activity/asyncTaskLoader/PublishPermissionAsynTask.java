/*
 * Fetches publish permissions for boardId on a background thread and hands the result to an
 * optional TaskExecuteDelegate. doInBackground asks PostsService for a UserInfoPermModel, and
 * onPostExecute splits three cases. A null result calls executeFail, or shows a permission toast
 * when no delegate is set. A result with an error code always shows the converted error and also
 * calls executeFail; any other result goes to executeSuccess. The delegate is only read in
 * onPostExecute, so it must be set before the task finishes, in practice before execute.
 */
package com.brasanix.base.activity.asyncTaskLoader;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.brasanix.base.activity.delegate.TaskExecuteDelegate;
import com.brasanix.base.activity.utils.MCForumErrorUtil;
import com.brasanix.forum.android.model.UserInfoPermModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.forum.android.util.StringUtil;

public class PublishPermissionAsynTask extends AsyncTask<String, Void, UserInfoPermModel> {

    private Context context;
    private long boardId;
    private TaskExecuteDelegate taskExecuteDelegate;

    public PublishPermissionAsynTask(Context context, long boardId) {
        this.boardId = boardId;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected UserInfoPermModel doInBackground(String... params) {
        PostsService postsService = new PostsServiceImpl(context);
        return postsService.getPublishPermission(boardId);
    }

    @Override
    protected void onPostExecute(UserInfoPermModel result) {
        super.onPostExecute(result);

        if (result == null) {
            if (taskExecuteDelegate != null) {
                taskExecuteDelegate.executeFail();
            } else {
                Toast.makeText(context,
                        MCResource.getInstance(context).getString("mc_forum_publish_permission"),
                        Toast.LENGTH_SHORT).show();
            }
            return;
        }

        if (!StringUtil.isEmpty(result.getErrorCode())) {

            Toast.makeText(context,
                    MCForumErrorUtil.convertErrorCode(context, result.getErrorCode()),
                    Toast.LENGTH_SHORT).show();

            // Unlike the null case, the error toast here appears whether or not a delegate is set.
            if (taskExecuteDelegate != null) {
                taskExecuteDelegate.executeFail();
            }
            return;

        }

        // Without a delegate, a successful result is dropped with no feedback.
        if (taskExecuteDelegate != null) {
            taskExecuteDelegate.executeSuccess(result);
        }
    }

    public TaskExecuteDelegate getTaskExecuteDelegate() {
        return taskExecuteDelegate;
    }

    public void setTaskExecuteDelegate(TaskExecuteDelegate taskExecuteDelegate) {
        this.taskExecuteDelegate = taskExecuteDelegate;
    }

}
