/*
 * Fetches the plug-sign result from PostsService off the main thread and reports it to the user.
 * onPostExecute does nothing for a null result, treats rs equal to 1 as success and any other rs
 * as failure. On success, a non-empty content string is first shown in a dialog, and the success
 * toast appears only after the confirm button is pressed; an empty string gives the toast at once.
 * On failure, a toast appears only when an error code is present.
 */
package com.brasanix.base.activity.asyncTaskLoader;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.brasanix.base.activity.utils.MCForumErrorUtil;
import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.forum.android.model.BaseModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

public class PlugSignAsyncTask extends AsyncTask<Void, Void, BaseModel> {
    
    private MCResource resource;
    private Context context;
    
    public PlugSignAsyncTask(Context context) {
        this.context = context;
        // The resource lookup is created once here and reused for the dialog texts and both toast
        // helpers.
        resource = MCResource.getInstance(context);
    }
    
    @Override
    protected BaseModel doInBackground(Void... params) {
        PostsService postsService = new PostsServiceImpl(context);
        return postsService.getThePlugsignForResult();
    }

    @Override
    protected void onPostExecute(BaseModel result) {
        super.onPostExecute(result);
        if(result == null) {
            return;
        }
            if(result.getRs() == 1) {
                if (!result.getPathOrContent().equals("")) {
                    new AlertDialog.Builder(context)
                                   .setTitle(resource.getStringId("mc_forum_dialog_tip"))
                                   .setMessage(result.getPathOrContent())
                                   .setNegativeButton(resource.getStringId("mc_forum_dialog_confirm"), 
                                           new DialogInterface.OnClickListener() {
                                       @Override
                                       public void onClick(DialogInterface dialog, int which) {
                                           warnMessageById("mc_forum_plug_sign_succees");
                                       }
                                   })
                                   .show();
                 } else {
                     warnMessageById("mc_forum_plug_sign_succees");
                 }
            } else {
                // With an empty error code nothing is shown, so a failed result without a code
                // ends silently.
                if (!StringUtil.isEmpty(result.getErrorCode())) {
                    String errorName = result.getErrorName();
                    String errorMessage = MCForumErrorUtil.convertErrorCode(context,
                            result.getErrorCode());
                
                    if (!StringUtil.isEmpty(errorName)) {
                        // Name and converted message are joined with no separator: name "A" and
                        // message "B" give the toast text "AB".
                        warnMessageByStr(errorName+errorMessage);
                    } else {
                        warnMessageByStr(errorMessage);
                    }
                }
            }
    }
    /**
     * Shows a short toast whose text is looked up by resource name through MCResource.
     */
    private void warnMessageById(String warnMessId){
        Toast.makeText(context, resource.getStringId(warnMessId), 
                Toast.LENGTH_SHORT).show();
    }
    
    private void warnMessageByStr(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
