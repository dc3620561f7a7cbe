/*
 * Edits the user returned by UserService.getUser. A background load fills the email, nickname,
 * gender and icon views and keeps the fetched user as a baseline in userInfoModel. Taps on the
 * gender boxes, nickname edits and the inherited photo actions build a second model,
 * currUserInfoModel. The save button sends that model through UserService.updateUser in another
 * background task. exitCheckChanged compares the two models plus the uploaded icon path to decide
 * whether leaving needs confirmation. A load error offers a reload, and onDestroy cancels any task
 * still running.
 */
package com.brasanix.base.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.base.activity.utils.MCForumErrorUtil;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.forum.android.util.StringUtil;

public class UserMyInfoActivity extends BasePhotoPreviewActivity {
    
    private Button backBtn;
    
    private Button saveBtn;
    
    private Button takePhotoBtn;
    
    private Button localPhotoBtn;
    
    private ImageView headerImg; 
    
    private Button maleRadio;
    
    private Button femaleRadio;
    
    private Button secrecyRadio;
    
    private TextView emailText;
    
    private TextView nicknameEdit;
    
    /**
     * Baseline user: the last successful load, or after a successful save the values just sent.
     * Change checks compare against it.
     */
    private UserInfoModel userInfoModel;
    
    /**
     * Edits in progress. Gender is set by the gender boxes, while nickname and icon are copied in
     * just before a save or a change check.
     */
    private UserInfoModel currUserInfoModel;
    
    /**
     * Latest save task, kept so that a new save or onDestroy can cancel it.
     */
    private UpdateAsyncTask updateAsyncTask;
    
    private LoadAsyncTask loadAsyncTask;
    
    /**
     * Bounds passed to the StringUtil nickname checks when saving; the nickname must pass both
     * before anything is sent.
     */
    private int nickNameMaxLen = 20;

    private int nickNameMinLen = 3;
    
    private LinearLayout maleBox;
    
    private LinearLayout femaleBox;
    
    private LinearLayout secrecyBox;
    
    /**
     * Built once in initReloadDialog and shown each time a load returns a non-empty error code.
     */
    private AlertDialog.Builder reloadDialog;

    /**
     * Set by exitSaveEvent so that the save task finishes the activity once it returns, whatever
     * the result.
     */
    private boolean isExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        super.initData();
        uploadType = 1;
        userInfoModel = new UserInfoModel();
        currUserInfoModel = new UserInfoModel();
        // GENDER_NONE marks gender as not picked yet. exitCheckChanged ignores gender while it
        // holds this value, and updateView replaces it with the loaded gender.
        currUserInfoModel.setGender(GENDER_NONE);
        // The load starts after the models are created; a successful load then replaces
        // userInfoModel with the fetched user.
        loadAsyncTask = new LoadAsyncTask();
        loadAsyncTask.execute();
    }

    @Override
    protected void initViews() {
        setContentView(resource.getLayoutId("mc_forum_user_info_setting_activity"));
        
        super.initViews();
        
        backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
        saveBtn = (Button) findViewById(resource.getViewId("mc_forum_save_btn"));
        
        takePhotoBtn = (Button) findViewById(resource.getViewId("mc_forum_take_photo_btn"));
        localPhotoBtn = (Button) findViewById(resource.getViewId("mc_forum_gallery_pic_btn"));
        
        emailText = (TextView) findViewById(resource.getViewId("mc_forum_email_text"));
        nicknameEdit = (TextView) findViewById(resource.getViewId("mc_forum_nickname_edit"));
        headerImg = (ImageView) findViewById(resource.getViewId("mc_forum_user_icon_img"));
        maleRadio = (Button) findViewById(resource.getViewId("mc_forum_gender_male_btn"));
        femaleRadio = (Button) findViewById(resource.getViewId("mc_forum_gender_female_btn"));
        secrecyRadio = (Button) findViewById(resource.getViewId("mc_forum_gender_secrecy_btn"));
        
        maleBox = (LinearLayout) findViewById(resource.getViewId("mc_forum_gender_male_box"));
        femaleBox = (LinearLayout) findViewById(resource.getViewId("mc_forum_gender_female_box"));
        secrecyBox = (LinearLayout) findViewById(resource.getViewId("mc_forum_gender_secrecy_box"));
        
        
        initReloadDialog();
    }
    
    
    /**
     * Builds the two dialogs this screen uses: one offering a reload after a failed load, and one
     * confirming exit when there are unsaved changes.
     */
    protected void initReloadDialog(){
        reloadDialog = new AlertDialog.Builder(this)
        .setTitle(resource.getStringId("mc_forum_dialog_tip"))
        .setMessage(resource.getStringId("mc_forum_warn_error"));
        
        reloadDialog.setPositiveButton(resource.getStringId("mc_forum_dialog_confirm"), new DialogInterface.OnClickListener() { 
            @Override 
            public void onClick(DialogInterface dialog, int whichButton) { 
                // A fresh task is created on every retry because an AsyncTask instance can be
                // executed only once.
                loadAsyncTask = new LoadAsyncTask();
                loadAsyncTask.execute();
            } 
        }); 
        reloadDialog.setNegativeButton(resource.getStringId("mc_forum_dialog_cancel"), new DialogInterface.OnClickListener() { 
            @Override 
            public void onClick(DialogInterface dialog, int whichButton) { 
                finish();
            } 
        });
        
        // Back closes the whole screen instead of only the dialog. Returning true consumes every
        // key, so no other key dismisses the dialog.
        reloadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    finish();
                }
                return true;
            }
        });
        
        myDialog.show();
        
        exitAlertDialog = new AlertDialog.Builder(this)
        .setTitle(resource.getStringId("mc_forum_dialog_tip"))
        .setMessage(resource.getStringId("mc_forum_user_back_warn"));
        
        // Confirming leaves without saving; the cancel button only lets the dialog close.
        exitAlertDialog.setPositiveButton(resource.getStringId("mc_forum_dialog_confirm"), new DialogInterface.OnClickListener() {
            @Override 
            public void onClick(DialogInterface dialog, int whichButton) { 
                finish();
            }
        });
        
        exitAlertDialog.setNegativeButton(resource.getStringId("mc_forum_dialog_cancel"), new DialogInterface.OnClickListener() {
            @Override 
            public void onClick(DialogInterface dialog, int whichButton) {
            } 
        });
    }
    
    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any difference from the loaded user asks for confirmation first; otherwise the
                // screen closes at once.
                if(exitCheckChanged()){
                    exitAlertDialog.create();
                    exitAlertDialog.show();
                }else{
                    exitNoSaveEvent();
                }
            }
            
        });
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickName = nicknameEdit.getText().toString();
                // A nickname failing either bound shows the length warning, and no update is sent.
                if(StringUtil.checkNickNameMinLen(nickName, nickNameMinLen) 
                        && StringUtil.checkNickNameMaxLen(nickName, nickNameMaxLen)){
                    
                    currUserInfoModel.setNickname(nickName);
                    currUserInfoModel.setIcon(iconPath);
                    // The signature is always sent empty from this screen.
                    currUserInfoModel.setSignature("");
                    
                    // A save still running is cancelled before the new one starts, so only the
                    // latest save's result is handled.
                    if(updateAsyncTask != null){
                        updateAsyncTask.cancel(true);
                    }
                    updateAsyncTask = new UpdateAsyncTask();
                    updateAsyncTask.execute(currUserInfoModel);
                }else{
                    warnMessageById("mc_forum_user_nickname_length_error");
                }
            }
        });
        takePhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraPhotoListener();
            }
        });
        localPhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                localPhotoListener();
            }
        });
        
        // gender values: 0 secrecy, 1 male, 2 female
        maleBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each gender box records its value, gives the chosen button the select2_2
                // drawable and gives the other two select2_1.
                currUserInfoModel.setGender(GENDER_MALE);
                maleRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_2")));
                femaleRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_1")));
                secrecyRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_1")));
            }
        });
        femaleBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currUserInfoModel.setGender(GENDER_FEMALE);
                femaleRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_2")));
                maleRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_1")));
                secrecyRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_1")));
            }
        });
        secrecyBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currUserInfoModel.setGender(GENDER_DESCUZ_NONE);
                secrecyRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_2")));
                maleRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_1")));
                femaleRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_1")));
            }
        });
        nicknameEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Turning focusable off drops the field's focus before the keyboard is hidden.
                // Focusability is restored right after, and returning false lets the key reach the
                // field as usual.
                if( keyCode == KeyEvent.KEYCODE_ENTER ){
                    nicknameEdit.setFocusable(false);
                    nicknameEdit.setFocusableInTouchMode(true);
                    hideSoftKeyboard();
                }
                nicknameEdit.setFocusable(true);
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Cancelling unfinished tasks stops their onPostExecute, which touches views and dialogs,
        // from running after the activity is destroyed.
        if(updateAsyncTask != null && updateAsyncTask.getStatus() != AsyncTask.Status.FINISHED){
            updateAsyncTask.cancel(true);
        }
        if(loadAsyncTask != null && loadAsyncTask.getStatus() != AsyncTask.Status.FINISHED){
            loadAsyncTask.cancel(true);
        }
    }
    
    /**
     * Copies a loaded user into the views: email, nickname, the gender buttons and, when pictures
     * are enabled, the icon.
     */
    private void updateView(UserInfoModel userModel){
        emailText.setText(userModel.getEmail());
        nicknameEdit.setText(userModel.getNickname());
        
        int gender = userModel.getGender();
        // Any value other than GENDER_DESCUZ_NONE and GENDER_MALE falls to the last branch and
        // highlights female.
        if(gender == GENDER_DESCUZ_NONE){
            secrecyRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_2")));
            maleRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_1")));
            femaleRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_1")));
        }else if(gender == GENDER_MALE){
            maleRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_2")));
            femaleRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_1")));
            secrecyRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_1")));
        }else {
            femaleRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_2")));
            maleRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_1")));
            secrecyRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_1")));
        }
        // Copying the loaded gender into the edit model means exitCheckChanged sees no gender
        // change until a box is tapped.
        currUserInfoModel.setGender(gender);
        
        // The icon is fetched only when the picture-mode preference is set; otherwise the header
        // image is left as it is.
        if(SharedPreferencesDB.getInstance(this).getPicModeFlag()){
            asyncTaskLoaderImage.loadAsync(
                    AsyncTaskLoaderImage.formatUrl(userModel.getIcon(), "brasanixSmallPreview"),
                    new AsyncTaskLoaderImage.BitmapImageCallback(){
                        @Override
                        public void onImageLoaded(final Bitmap image, String url) {
                            // The bitmap is applied through mHandler. If the activity is finishing
                            // by then, the bitmap is recycled instead of shown.
                            mHandler.post(new Runnable(){
                                @Override
                                public void run() {
                                    if(!isFinishing()){
                                        if(image != null && !image.isRecycled()){
                                            headerImg.setBackgroundDrawable(new BitmapDrawable(image));
                                        }                                        
                                    }else{
                                       if(image != null && !image.isRecycled()){
                                            image.recycle();
                                       }
                                    }
                                }
                            });
                        }
                    });
        }
    }

    @Override
    protected void exitNoSaveEvent() {
        finish();
    }

    @Override
    protected void exitSaveEvent() {
        // The edit model is sent as it stands; isExit makes the task close the screen when it
        // returns.
        isExit = true;
        new UpdateAsyncTask().execute(currUserInfoModel);
    }

    @Override
    protected boolean exitCheckChanged() {
        // Nickname and icon are refreshed from the views first, so the comparison uses what is on
        // screen. For example, a loaded null nickname and an empty field compare as "" to "", so
        // the nickname alone counts as unchanged.
        getCurrUserInfoModel();
        // True when the nickname or the picked gender differs from the loaded user, or a new icon
        // was uploaded.
        return !currUserInfoModel.getNickname().equals(userInfoModel.getNickname() == null ? "" : userInfoModel.getNickname())
                || (currUserInfoModel.getGender() != GENDER_NONE && currUserInfoModel.getGender() != userInfoModel.getGender())
                || iconPath != null;
    }
    
    /**
     * Pulls the nickname text and the uploaded icon path into the edit model; gender is already
     * kept current by the box handlers.
     */
    private void getCurrUserInfoModel(){
        currUserInfoModel.setNickname(nicknameEdit.getText().toString());
        currUserInfoModel.setIcon(iconPath);
        currUserInfoModel.setSignature("");
    }
    
    /**
     * Copies the edit model into the baseline after a successful save, so later change checks
     * compare against the saved values.
     */
    private void getUserInfoModel(){
        userInfoModel.setNickname(currUserInfoModel.getNickname());
        userInfoModel.setIcon(currUserInfoModel.getIcon());
        userInfoModel.setSignature(currUserInfoModel.getSignature());
        userInfoModel.setGender(currUserInfoModel.getGender());
    }
    

    @Override
    protected void updateUIAfterUpload() {
        // The uploaded bitmap is shown only when the upload succeeded and the bitmap has not been
        // recycled.
        if(bitmap != null && this.uploadSucc && !bitmap.isRecycled()){
            headerImg.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }
    }

    /**
     * Sends one model to UserService.updateUser. onPostExecute treats a null result as success and
     * a non-empty string as an error code.
     */
    private class UpdateAsyncTask extends AsyncTask<UserInfoModel, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("mc_forum_warn_update", this);
        }

        @Override
        protected String doInBackground(UserInfoModel... params) {
            UserService userService = new UserServiceImpl(UserMyInfoActivity.this);
            if(params[0] == null){
                return null;
            }
            UserInfoModel userInfoModel = params[0];
            return userService.updateUser(userInfoModel.getNickname(), 
                    userInfoModel.getIcon(), 
                    userInfoModel.getGender(),
                    userInfoModel.getSignature(),
                    -1L);
            
        }

        @Override
        protected void onPostExecute(String result) {
            hideProgressDialog();
            // A non-empty result is turned into a message by MCForumErrorUtil; an empty string
            // shows nothing.
            if(result != null){
                if(!result.equals("")){
                    warnMessageByStr(MCForumErrorUtil.convertErrorCode(UserMyInfoActivity.this, result));
                }
            }else{
                // The cached small preview is dropped for the baseline icon, which still holds the
                // old value here because getUserInfoModel runs only afterwards.
                String imgUrl = AsyncTaskLoaderImage.formatUrl(userInfoModel.getIcon(), "brasanixSmallPreview");
                AsyncTaskLoaderImage.getInstance(UserMyInfoActivity.this).deleteImg(imgUrl);
                warnMessageById("mc_forum_user_update_succ");
                getUserInfoModel();
                exitNoSaveEvent();
            }
            
            if(isExit){
                exitNoSaveEvent();
            }
        }
    }
    
    /**
     * Fetches the current user through UserService.getUser, then either loads it into the views or
     * offers a reload.
     */
    public class LoadAsyncTask extends AsyncTask<String, Void, UserInfoModel>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("mc_forum_warn_load", this);
        }
        @Override
        protected UserInfoModel doInBackground(String... params) {
            UserService userService = new UserServiceImpl(UserMyInfoActivity.this);
            return userService.getUser();
        }

        @Override
        protected void onPostExecute(UserInfoModel result) {
            hideProgressDialog();
            // A null result only hides the progress dialog and leaves the form as it is.
            if( result != null ){
                // A non-empty error code opens the reload dialog, whose confirm button starts a
                // new load.
                if( result.getErrorCode() != null && !"".equals(result.getErrorCode())){
                    reloadDialog.create();
                    reloadDialog.show();
                }else{
                    // The fetched user becomes the baseline for change checks.
                    userInfoModel = result;
                    updateView(result);
                }
            }
        }
    }
}
