/*
 * Lets a user compose and publish a poll topic, building on the topic publishing screen it
 * extends. The option edit bars are kept in pollList in the same order as their views in pollBox,
 * and adding and deleting options keep that list between 2 and 20 entries. After each change the
 * bars are renumbered and the delete buttons on the first two bars are refreshed. publicTopic
 * validates the form, builds the content and poll JSON, may run a permission check first, and then
 * starts PublishPollAsyncTask. Its result either warns and saves a draft, or deletes the draft and
 * leaves. saveAsDraft and restoreView carry the options through a draft as a JSON array.
 */
package com.brasanix.base.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brasanix.base.activity.asyncTaskLoader.PublishPermissionAsynTask;
import com.brasanix.base.activity.constant.MCConstant;
import com.brasanix.base.activity.delegate.TaskExecuteDelegate;
import com.brasanix.base.activity.helper.MCSelectImageHelper;
import com.brasanix.base.activity.utils.MCForumErrorUtil;
import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.base.activity.utils.MCStringBundleUtil;
import com.brasanix.base.activity.view.MCPollEditBar;
import com.brasanix.forum.android.model.TopicDraftModel;
import com.brasanix.forum.android.model.UserInfoPermModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PublishPollTopicActivity extends PublishTopicActivity implements MCConstant {
    /**
     * Raw text of the deadline field, read in publicTopic and sent as-is by the background
     * publish.
     */
    private String overtime;

    private LinearLayout addBox;
    private LinearLayout pollLayout;

    private Button addBtn;

    private LinearLayout pollBox;

    private LinearLayout dropdownSelectBox;


    /**
     * Edit bars in display order; index i holds the bar labelled i+1 and matches child i of
     * pollBox.
     */
    private List<MCPollEditBar> pollList = new ArrayList<MCPollEditBar>();

    protected boolean isShowPublicSelBox = false;
    private PublishPermissionAsynTask permissionAsynTask;

    private String contentStr;

    private PublishPollAsyncTask publishPollAsyncTask;

    private String pollContent;

    /**
     * Raw text of the choice count field; the background task sends this string, not the parsed
     * pollType.
     */
    private String pollCount;

    private EditText pollCountEdt;

    private EditText deatimeEdt;

    /**
     * Minimum number of options; also the number of bars created on first display and after a
     * failed draft restore.
     */
    private final int INIT_POLL_NUM = 2;

    /**
     * Parsed choice count, used only to check it does not exceed the option count; 0 when the
     * field is empty.
     */
    private int pollType = 0;

    private int pollVisible = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // draftId is assigned before super.onCreate and is used again by getDraft and by the draft
        // calls after publishing.
        draftId = 2;
        super.onCreate(savedInstanceState);
        // The listeners attach to addBtn and addBox, which initViews assigns, so this must run
        // after views are found.
        initViewActions();
        getDraft(draftId);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initViews() {
        super.initViews();

        
        //隐藏其他布局组件
        titleLabelText.setText(getResources().getString(resource.getStringId("mc_forum_publish_vote")));
        contentTransparentLayout.setVisibility(View.GONE);
        // The flag starts false, so this call changes nothing; that matters because
        // dropdownSelectBox is not assigned until the next lines.
        showPublicSelectBox(false);
        
        dropdownSelectBox = (LinearLayout) findViewById(resource.getViewId("mc_forum_dropdown_select_box"));
        
        pollBox = (LinearLayout) findViewById(resource.getViewId("mc_forum_poll_item"));
        pollLayout = (LinearLayout) findViewById(resource.getViewId("mc_forum_poll_layout"));
        pollLayout.setVisibility(View.VISIBLE);
        addBtn = (Button)findViewById(resource.getViewId("mc_froum_add_btn"));
        addBox = (LinearLayout) findViewById(resource.getViewId("mc_froum_add_box"));
        pollCountEdt = (EditText) findViewById(resource.getViewId("mc_forum_poll_count_edt"));
        deatimeEdt = (EditText) findViewById(resource.getViewId("mc_forum_poll_deatime_edt"));
        
        // Starts with the two required options, with delete buttons hidden because the list may
        // not go below INIT_POLL_NUM.
        for(int i=0; i < INIT_POLL_NUM; i++){
            MCPollEditBar voteItem = createPollBar(0, "");
            voteItem.hideDeleteBtn();
            pollBox.addView(voteItem.getView());
            pollList.add(voteItem);
        }
        
        updatePollItemNum();
    }

    private void initViewActions() {
        // Tapping the transparent overlay closes whichever dropdown is open: the board list when
        // pageFromNotBoard is set, otherwise the public selection box. It returns false so the
        // touch still reaches other handlers.
        transparentLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (transparentLayout.getVisibility() == View.VISIBLE) {
                    if (pageFromNotBoard) {
                        if (isShowBoardBox) {
                            showBoardListBox(false);
                        }
                    } else {
                        if (isShowPublicSelBox) {
                           showPublicSelectBox(false);
                        }
                    }
                }
                return false;
            }
        });
        
        // The button and the box around it both add an option, so a tap on either has the same
        // effect.
        addBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                addPollItemEvent();
            }
        });
        
        addBox.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                addPollItemEvent();
            }
        });
    }

    protected void showPublicSelectBox(boolean isShowPublicSelBox) {
        // Acts only when the requested state differs from the current one, keeping the overlay and
        // dropdown visibility in step with the flag.
        if (this.isShowPublicSelBox != isShowPublicSelBox) {
            this.isShowPublicSelBox = isShowPublicSelBox;
            if (isShowPublicSelBox) {
                transparentLayout.setVisibility(View.VISIBLE);
                dropdownSelectBox.setVisibility(View.VISIBLE);
            } else {
                transparentLayout.setVisibility(View.GONE);
                dropdownSelectBox.setVisibility(View.GONE);
            }

        }

    }
    
    private void addPollItemEvent(){
        // addBtn sits inside addBox, so hiding the box at 20 options stops further adds.
        if(pollList.size() < 20){
            // New bars keep their delete button visible; updateInitPollItemView then shows the
            // buttons on the first two bars as well once there are more than two. For example,
            // with 19 options a tap adds the 20th and hides addBox.
            MCPollEditBar voteItem = createPollBar(0, "");
            pollBox.addView(voteItem.getView());
            pollList.add(voteItem);
            if(pollList.size() >= 20){
                addBox.setVisibility(View.GONE);
            }
            updateInitPollItemView();
            updatePollItemNum();
        }
    }
    private MCPollEditBar createPollBar(int number, String editContent){
        // The delegate refuses deletion at INIT_POLL_NUM options, so the list cannot drop below
        // two. A deletion always leaves room for another option, so addBox is shown again.
        return new MCPollEditBar(this, number, editContent, new MCPollEditBar.PollEditBarDelegate() {
            @Override
            public void deletePollBar(View view, MCPollEditBar pollBar) {
                if(pollList.size() > INIT_POLL_NUM){
                    pollBox.removeView(view);
                    pollList.remove(pollBar);
                    updatePollItemNum();
                    updateInitPollItemView();
                    addBox.setVisibility(View.VISIBLE);
                }
            }
            
            @Override
            public void onEditClick(View view) {
                // Edit taps go through the shared keyboard handling with mode 1.
                changeKeyboardState(1);
            }
        });
    }
    
    /**
     * Returns the option texts in order, or null after showing a toast at the first bad option. An
     * empty option reports its 1-based position, so a blank third option shows "3"; any option
     * over 20 characters gets the length message.
     */
    private List<String> getPollcontent(){
        List<String> pollContet = new ArrayList<String>();
        for(int i=0; i<pollList.size(); i++){
            MCPollEditBar pollBar = pollList.get(i);
            if(pollBar.getEditContent() == null || pollBar.getEditContent().equals("")){
                Toast.makeText(this, MCStringBundleUtil.resolveString(MCResource.getInstance(this).getStringId("mc_forum_poll_item_not_null"), (i+1)+"", this), 
                        Toast.LENGTH_SHORT).show();
                return null;
            }
            else if(pollBar.getEditContent().length() > 20){
                Toast.makeText(this, getResources().getString(resource.getStringId("mc_forum_poll_item_len")), 
                        Toast.LENGTH_SHORT).show();
                return null;
            }else{
                pollContet.add(pollBar.getEditContent());
            }
        }
        return pollContet;
    }
    
    
    private void updatePollItemNum(){
        // Labels run from 1 to size. For example, deleting the middle of three bars relabels the
        // remaining two as 1 and 2.
        for(int i=1; i<=pollList.size(); i++){
            MCPollEditBar pollBar = pollList.get(i-1);
            pollBar.getNum().setText(i+"");
        }
    }
    
    private void updateInitPollItemView(){
        // At exactly two options, both delete buttons are hidden to match the deletion guard;
        // above two, both are shown. With an empty list, or one with a single option, nothing
        // changes.
        if(!pollList.isEmpty() && pollList.size()==INIT_POLL_NUM){
            pollList.get(0).hideDeleteBtn();
            pollList.get(1).hideDeleteBtn();
        }else if(!pollList.isEmpty() && pollList.size()>INIT_POLL_NUM){
            pollList.get(0).showDeleteBtn();
            pollList.get(1).showDeleteBtn();
        }
    }

    @Override
    protected boolean publicTopic() {
        boolean flag = true;
        // Checks run in order and stop at the first failure: board selected, title, content length
        // of at most 7000, choice count numeric and not above the option count, deadline empty or
        // numeric, then the option texts.
        getMentionedFriend();
        content = contentEdit.getText().toString();
        pollCount= pollCountEdt.getText().toString();
        overtime= deatimeEdt.getText().toString();
        if (boardId <= 0) {
            Toast.makeText(this, getResources().getString(resource.getStringId("mc_forum_publish_select_board")), Toast.LENGTH_SHORT).show();
            flag = false;
        }
        else if (!checkTitle()) {
            flag = false;
        }else if(!StringUtil.isEmpty(content) && content.length() > 7000){
            warnMessageById("mc_forum_publish_max_length_error");
            flag = false;
        }else{
            // An empty count field resets pollType, so a count from an earlier attempt takes no
            // part in the comparison below.
            if(!StringUtil.isEmpty(pollCount)){
              if(!StringUtil.isNumeric(pollCount)){
                  warnMessageById("mc_forum_select_poll_count");
                  // A non-numeric count returns at once, before the board and title checks' flag
                  // is returned.
                  return false;
              } else{
                  pollType = Integer.parseInt(pollCount);
              }
            } else {
              pollType = 0;
            }
            // For example, a count of 3 with two options is rejected; a count of 0, or an empty
            // field, always passes.
            if(pollType > pollList.size()){
                warnMessageById("mc_forum_error_select_poll_count");
                flag = false;
            }else if(!StringUtil.isEmpty(overtime) && !StringUtil.isNumeric(overtime)){
                warnMessageById("mc_forum_poll_overtime");
                flag = false;
            }
            else{
                // This local list of option strings hides the pollList field of edit bars for the
                // rest of the block.
                List<String> pollList = getPollcontent();
                
                PostsService postsService = new PostsServiceImpl(this);
                 if (content != null) {
                     // The two marker arguments are passed through to createPublishTopicJson, and
                     // the trimmed content goes with the mentioned friends.
                     contentStr = postsService.createPublishTopicJson(content.trim(), "\u00df", "\u00e1", mentionedFriends);
                 }
                 // getPollcontent has already shown its own toast when it returns null, so no
                 // further warning is given here.
                 if(pollList != null){
                     canPublishTopic = true;
                     // Publishing starts only once locationComplete is set; otherwise the
                     // validated state is left for a later attempt.
                     if (locationComplete) {
                         pollContent = postsService.createPublishPollTopicJson(pollList);
               
                         // When no board id was supplied on entry, the board chosen on this screen
                         // is checked for permission first. Any earlier check or publish task is
                         // cancelled so that only one request is active.
                         if (initBoardId <= 0) {
                             if (permissionAsynTask != null) {
                                 permissionAsynTask.cancel(true);
                             }
                             permissionAsynTask = new PublishPermissionAsynTask(this, boardId);
                             permissionAsynTask.setTaskExecuteDelegate(new TaskExecuteDelegate() {
                                 @Override
                                 public void executeSuccess(UserInfoPermModel perModel) {
                                     // Publishing starts only when getTopic returns 1; any other
                                     // value, or a failed check, shows the no-permission warning.
                                     if (perModel.getTopic() == 1) {
                                         if (publishPollAsyncTask != null) {
                                             publishPollAsyncTask.cancel(true);
                                         }
                                         publishPollAsyncTask = new PublishPollAsyncTask();
                                         // Parameter order is board id, title, content JSON, poll
                                         // JSON; doInBackground reads them by index.
                                         publishPollAsyncTask.execute(new String[] { boardId + "", title, contentStr, pollContent });
                                     } else {
                                         warnMessageById("mc_forum_error_no_permission");
                                     }
                                 }
            
                                 @Override
                                 public void executeSuccess(String urlStr) {
                                    
                                 }
            
                                 @Override
                                 public void executeFail() {
                                     warnMessageById("mc_forum_error_no_permission");
                                 }
            
                             });
                             permissionAsynTask.execute();
                         } else {
                             if (publishPollAsyncTask != null) {
                                 publishPollAsyncTask.cancel(true);
                             }
                             publishPollAsyncTask = new PublishPollAsyncTask();
                             publishPollAsyncTask.execute(new String[] { boardId + "", title, contentStr, pollContent });
                         }
                     }
                 }
            }
        }
        return flag;
    }
    
    @Override
    protected void saveAsDraft(long userId, TopicDraftModel draft) {
        // Empty options are stored as a marker string so the array keeps its length and positions;
        // restoreView turns the marker back into an empty option.
        List<String> pollContet = new ArrayList<String>();
        for(int i=0; i<pollList.size(); i++){
            MCPollEditBar pollBar = pollList.get(i);
            String content = pollBar.getEditContent();
            if(!StringUtil.isEmpty(content)){
                pollContet.add(content);
            }else{
                pollContet.add("\u00df");
            }
        }
        // The vote string is set on the draft before the base class saves it, so the options are
        // stored along with the other fields.
        draft.setVoteString(new JSONArray(pollContet).toString());
        super.saveAsDraft(userId, draft);
    }
    
    @Override
    protected void restoreView(TopicDraftModel draft) {
        super.restoreView(draft);
        // Existing bars are discarded so that the draft's options replace, rather than add to, the
        // current ones.
        pollBox.removeAllViews();
        pollList.clear();
        try{
            // The draft stores the options as a JSON array; a parse failure falls through to the
            // two-empty-option reset below.
            JSONArray ja = new JSONArray(draft.getVoteString());
            int j = ja.length();
            for(int i=0; i<j; i++){
                String pollContent = ja.getString(i);
                if(pollContent.equals("\u00df")){
                    pollContent = "";
                }
                // Bars are created with delete buttons visible; updateInitPollItemView then hides
                // the first two when the draft holds exactly two options.
                MCPollEditBar voteItem = createPollBar(0, pollContent);
                pollBox.addView(voteItem.getView());
                pollList.add(voteItem);
            }
            updatePollItemNum();
            updateInitPollItemView();
            // Matches the limit in addPollItemEvent, so a draft restored with 20 options cannot be
            // extended.
            if(pollList.size() >= 20){
                addBox.setVisibility(View.GONE);
            }
        }catch(Exception e){
            e.printStackTrace();
            pollBox.removeAllViews();
            pollList.clear();
            // Falls back to the same two-option layout that initViews builds.
            for(int i=0; i<INIT_POLL_NUM; i++){
                MCPollEditBar voteItem = createPollBar(0, "");
                voteItem.hideDeleteBtn();
                pollBox.addView(voteItem.getView());
                pollList.add(voteItem);
            }
            updatePollItemNum();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling stops onPostExecute from touching views after the activity is gone, and a
        // pending permission check from starting a publish.
        if (publishPollAsyncTask != null) {
            publishPollAsyncTask.cancel(true);
        }
        if (permissionAsynTask != null) {
            permissionAsynTask.cancel(true);
        }

    }
    class PublishPollAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // Hides the keyboard for both the title and content fields before the progress dialog
            // appears.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
            try {
                // Any exception from showing the dialog is ignored, so the publish still proceeds.
                showProgressDialog("mc_forum_warn_publish", this);
            } catch (Exception e) {
            }
            // publishIng and the disabled button block a second publish until onPostExecute resets
            // them.
            publishIng = true;
            publishBtn.setEnabled(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // pollCount, pollVisible and overtime are read from the activity fields, not from
            // params.
            PostsService postsService = new PostsServiceImpl(PublishPollTopicActivity.this);
            String result = null;
            // The service call is made only when board id, title and content are all non-null;
            // otherwise null is returned.
            if (params[0] != null && params[1] != null && params[2] != null) {
                long boardId = Long.parseLong(params[0]);
                result = postsService.publishPollTopic(boardId, params[1], params[2], pollCount, pollVisible, params[3],
                                                      overtime, longitude, latitude, locationStr, requireLocation,getAid());
            }
            return result;
        }

        @Override
        protected void onPostExecute(String resultStr) {
            publishBtn.setEnabled(true);
            publishIng = false;
            hideProgressDialog();
            // A null result means success, a non-empty string is an error code turned into a
            // message, and an empty string produces no warning and keeps the draft.
            if(resultStr != null){
                if (!resultStr.equals("")) {
                    warnMessageByStr(MCForumErrorUtil.convertErrorCode(PublishPollTopicActivity.this, resultStr));
                    // On failure the current form, options included, is saved as a draft through
                    // the overridden saveAsDraft.
                    saveAsDraft(draftId, new TopicDraftModel());
                }
            } else {
                warnMessageById("mc_forum_publish_succ");
                // On success the cached forum data is flagged, the draft is deleted, the screen is
                // closed and the pending upload list is cleared.
                application.getForumCacheData().setSelectClasssificetion(true);
                deleteDraft(draftId);
                exitNoSaveEvent();
                MCSelectImageHelper.getInstance().getUploadPublishTotalList().clear();
            }
            // When an exit was requested while the task ran, the screen closes whatever the
            // result.
            if (isExit) {
                exitNoSaveEvent();
            }
        }

    }
}
