/*
 * Collects and submits the profile details for an account created through a third-party platform
 * login. initData reads a serialized UserInfoModel from the launching intent and copies its fields
 * into this activity. initViews prefills the email, the nickname and the gender choice from those
 * fields and loads the avatar, so it depends on initData having run first. The submit listener
 * validates the input, writes it back into the same model and hands it to UpdateAsyncTask. That
 * task registers the user in the background and then either shows an error or sets result 1 and
 * leaves the screen.
 */
package com.brasanix.base.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brasanix.base.activity.adapter.RegLoginListAdapter;
import com.brasanix.base.activity.constant.EmailResourceConstant;
import com.brasanix.base.activity.constant.MCConstant;
import com.brasanix.base.activity.utils.MCForumErrorUtil;
import com.brasanix.forum.android.constant.UserConstant;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.forum.android.util.MCLogUtil;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;

/**
 * 第三方帐号注册提交资料类
 */
public class AuthorizationSuccActivity extends BasePhotoPreviewActivity implements MCConstant, UserConstant {

    private Button saveInfoSubmitBtn;
    private Button takePhotoBtn;
    private Button localPhotoBtn;

    private EditText nickNameEdit;
    private EditText userEmailText;
    private EditText userPwdEdit;
    private ImageView headerImg;

    /**
     * The three buttons act as radio indicators: the chosen one gets the mc_forum_select2_2
     * background and the other two get mc_forum_select2_1.
     */
    private Button maleRadio;
    private Button femaleRadio;
    private Button secrecyRadio;
    
    private LinearLayout maleBox;
    private LinearLayout femaleBox;
    private LinearLayout secrecyBox;
    private LinearLayout emailBox;

    private RelativeLayout regEmailBox;
    private ListView regEmailList;
    private RegLoginListAdapter regLoginListAdapter;

    private Intent intent;
    private UserInfoModel userInfoModel;
    private UpdateAsyncTask updateAsyncTask;
    
    private String userEmail;
    private String userBaseUrl;
	private String userIcon;
	/**
	 * Starts with the gender from the model, is replaced by taps on the gender boxes, and is the
	 * value sent on submit.
	 */
	private int userGender;
	private String nickName;
	private String openId;
	private String autoToken;
	private String platformUserId;
	private long platformId;

    /**
     * Inclusive bounds for the submit check; the password bounds below are tested with the same
     * helpers as the nickname.
     */
    private int nickNameMaxLen = 20;
    private int nickNameMinLen = 3;

    private int pwdMinLen = 6;
    private int pwdMaxLen = 20;

    private int emailMaxLen = 64;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void initData() {
        super.initData();

        this.uploadType = 1;

        intent = getIntent();
        // The launching intent must carry a UserInfoModel under the key "userInfoModel", because
        // the getters below dereference it without a null check.
        userInfoModel = (UserInfoModel) intent
                .getSerializableExtra("userInfoModel");

        userEmail = userInfoModel.getEmail();
		userBaseUrl = userInfoModel.getBaseUrl();
		userIcon = userInfoModel.getIcon();
		userGender = userInfoModel.getGender();
		nickName = userInfoModel.getNickname();
		openId = userInfoModel.getOpenId();
		autoToken = userInfoModel.getAutoToken();
		platformUserId = userInfoModel.getPlatformUserId();
		platformId = userInfoModel.getPlatformId();
		
        // The suggestion list starts empty and is filled by notifyData as the email is typed.
        regLoginListAdapter = new RegLoginListAdapter(this,
                new ArrayList<String>(), resource);

    }

    @Override
    protected void initViews() {
    	// The layout is set before super.initViews() and before every findViewById below, since
    	// those lookups search this layout.
    	setContentView(resource.getLayoutId("mc_forum_authorization_succ_activity"));

        super.initViews();

        saveInfoSubmitBtn = (Button) findViewById(resource
                .getViewId("mc_forum_user_save_info_submit_btn"));
        takePhotoBtn = (Button) findViewById(resource
            .getViewId("mc_forum_user_take_photo_btn"));
        localPhotoBtn = (Button) findViewById(resource
            .getViewId("mc_forum_user_local_photo_btn"));
        
        userEmailText = (EditText) findViewById(resource
                .getViewId("mc_forum_user_input_user_email_edit"));
        userPwdEdit = (EditText) findViewById(resource
                .getViewId("mc_forum_user_input_user_password_edit"));
        nickNameEdit = (EditText) findViewById(resource
                .getViewId("mc_forum_user_input_username_btn"));
        
        maleRadio = (Button) findViewById(resource
                .getViewId("mc_forum_gender_male_btn"));
        femaleRadio = (Button) findViewById(resource
                .getViewId("mc_forum_gender_female_btn"));
        secrecyRadio = (Button) findViewById(resource
                .getViewId("mc_forum_gender_secrecy_btn"));
        
        maleBox = (LinearLayout) findViewById(resource
                .getViewId("mc_forum_gender_male_box"));
        femaleBox = (LinearLayout) findViewById(resource
                .getViewId("mc_forum_gender_female_box"));
        secrecyBox = (LinearLayout) findViewById(resource
                .getViewId("mc_forum_gender_secrecy_box"));
        
        emailBox = (LinearLayout) findViewById(resource.getViewId("mc_forum_user_email_box"));

        headerImg = (ImageView) findViewById(resource
                .getViewId("mc_forum_head_img"));
        regEmailBox = (RelativeLayout) findViewById(resource
                .getViewId("mc_forum_user_register_email_box"));
        regEmailList = (ListView) findViewById(resource
                .getViewId("mc_forum_user_register_email_list"));
        regEmailList.setAdapter(regLoginListAdapter);

        // Prefilled text gets its cursor moved to the end, so further typing appends to it.
        if (!StringUtil.isEmpty(userEmail)) {
            userEmailText.setText(userEmail);
            Editable emailEdit = userEmailText.getText();
            Selection.setSelection(emailEdit, emailEdit.length());
        }
        
        if (!StringUtil.isEmpty(nickName)) {
            nickNameEdit.setText(nickName);
            Editable nickEdit = nickNameEdit.getText();
            Selection.setSelection(nickEdit, nickEdit.length());
        }
        
        // Any gender value other than none or male, including an unrecognized one, highlights
        // female; for example, a model gender equal to GENDER_MALE marks only the male button as
        // selected.
        if (userGender == GENDER_DESCUZ_NONE) {
            secrecyRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_2")));
            maleRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_1")));
            femaleRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_1")));
        } else if (userGender == GENDER_MALE) {
            maleRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_2")));
            femaleRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_1")));
            secrecyRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_1")));
        } else{
            femaleRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_2")));
            maleRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_1")));
            secrecyRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_1")));
        }

        showUserIcon();

    }

    protected void initWidgetActions() {
        super.initWidgetActions();

        userEmailText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
                // Reads the field itself rather than the callback arguments; any non-empty text
                // shows the suggestion box and rebuilds it, and clearing the field hides it.
                Editable emailStr = userEmailText.getText();
                int emailStrLen = emailStr.length();
                if (emailStrLen > 0) {
                    regEmailBox.setVisibility(View.VISIBLE);
                    notifyData(emailStr.toString());
                } else {
                    regEmailBox.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s,
                    int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        regEmailList
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // The position indexes the list the adapter currently holds, which
                        // notifyData last replaced. setText fires onTextChanged, which shows the
                        // box again, so the box has to be hidden after setText, as the next lines
                        // do.
                        userEmailText.setText(regLoginListAdapter
                                .getEmailSections().get(position));
                        Editable regEmail = userEmailText.getText();
                        Selection.setSelection(regEmail, regEmail.length());
                        regEmailBox.setVisibility(View.GONE);
                    }
                });

        saveInfoSubmitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The nickname and the email are trimmed but the password is not, so spaces count
                // toward its 6 to 20 characters.
                nickName = nickNameEdit.getText().toString().trim();
                userEmail = userEmailText.getText().toString().trim();
                String userPwd = userPwdEdit.getText().toString();
                
                MCLogUtil.e("tag", "userEmail=" + userEmail);

                // The nickname must have 3 to 20 characters and the password 6 to 20. The email
                // limit declared above is not applied here.
                if (!StringUtil.checkNickNameMinLen(nickName, nickNameMinLen)
                        || !StringUtil.checkNickNameMaxLen(nickName,
                                nickNameMaxLen)) {
                    warnMessageById("mc_forum_user_nickname_length_error");
                } else if (!StringUtil.checkNickNameMinLen(userPwd, pwdMinLen)
                        || !StringUtil.checkNickNameMaxLen(userPwd, pwdMaxLen)) {
                    warnMessageById("mc_forum_user_password_length_error");
                } else {
                    // iconPath is inherited and holds the uploaded photo once one exists; without
                    // it the icon from the incoming model is kept.
                    if(iconPath != null){
                    	userIcon = iconPath;
                    }
                    
                    userInfoModel.setIcon(userIcon);
                    userInfoModel.setNickname(nickName);
                    userInfoModel.setGender(userGender);
                    userInfoModel.setEmail(userEmail);
                    userInfoModel.setPassword(userPwd);
                    // The signature is always submitted as an empty string. OpenId, autoToken and
                    // platformId are written back unchanged from initData.
                    userInfoModel.setSignature("");
                    userInfoModel.setOpenId(openId);
                    userInfoModel.setAutoToken(autoToken);
                    userInfoModel.setPlatformId(platformId);
                    
                    MCLogUtil.d("tag", "nickName3-->" + userInfoModel.getNickname());
                    // A task still running from an earlier tap is cancelled before the new one
                    // starts, so a cancelled task's onPostExecute is not run.
                    if(updateAsyncTask != null){
                    	updateAsyncTask.cancel(true);
                    }
					updateAsyncTask = new UpdateAsyncTask();
					updateAsyncTask.execute(userInfoModel);
                }
            }
        });
        
        takePhotoBtn.setOnClickListener(new View.OnClickListener(){
      	  public void onClick(View v){
      		  cameraPhotoListener();
      	  }
        });
        
        localPhotoBtn.setOnClickListener(new View.OnClickListener(){
      	  public void onClick(View v){
      		  localPhotoListener();
      	  }
        });
        
        maleBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				userGender = GENDER_MALE;
				maleRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_2")));
				femaleRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_1")));
				secrecyRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_1")));
			}
		});
        
        femaleBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				userGender = GENDER_FEMALE;
				femaleRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_2")));
				maleRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_1")));
				secrecyRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_1")));
			}
		});
        
        secrecyBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				userGender = GENDER_DESCUZ_NONE;
				secrecyRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_2")));
				maleRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_1")));
				femaleRadio.setBackgroundDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_1")));
			}
		});
        
        nickNameEdit.setOnKeyListener(new View.OnKeyListener() {
            
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter only hides the keyboard. Returning false leaves the key event to the
                // default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(nickNameEdit.getWindowToken(), 0);
                }
                return false;
            }
        }); 
    }
    
    /**
     * Loads the avatar only when the stored picture-mode flag is on. The URL is the base URL
     * joined directly to the icon path, formatted for the "brasanixSmallPreview" size.
     */
    private void showUserIcon() {
		if (SharedPreferencesDB.getInstance(this).getPicModeFlag()) {
			asyncTaskLoaderImage.loadAsync(AsyncTaskLoaderImage.formatUrl(userBaseUrl+ userIcon, "brasanixSmallPreview"),
					new AsyncTaskLoaderImage.BitmapImageCallback() {

						@Override
						public void onImageLoaded(final Bitmap image, String url) {
							// The bitmap is applied through mHandler. If the activity is finishing
							// by then, the bitmap is recycled instead of shown.
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									if (!isFinishing()) {

										if (image != null&& !image.isRecycled()) {
											headerImg.setBackgroundDrawable(new BitmapDrawable(
													image));
										}
									} else {
										if (image != null&& !image.isRecycled()) {
											image.recycle();
										}
									}
								}
							});
						}
					});
		}
	}
    
    /**
     * Back runs backEventClickListener and then back() and consumes the event by returning true;
     * every other key goes to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            	backEventClickListener();
                back();
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }
    
    /**
     * Suggestions come from convertEmail applied to the typed text. They replace the adapter's
     * list, and then both change notifications are sent so the list view redraws.
     */
    private void notifyData(String emailStr) {
        ArrayList<String> emailSections = EmailResourceConstant.getResourceConstant().convertEmail(emailStr);
        regLoginListAdapter.setEmailSections(emailSections);
        regLoginListAdapter.notifyDataSetChanged();
        regLoginListAdapter.notifyDataSetInvalidated();
    }
    
    /**
     * Runs the registration: a progress dialog is shown before, the service call runs off the UI
     * thread, and the result is handled after.
     */
    class UpdateAsyncTask extends AsyncTask<UserInfoModel, Void, UserInfoModel> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("mc_forum_warn_register", this);
		}

		@Override
		protected UserInfoModel doInBackground(UserInfoModel... params) {
			UserService userService = new UserServiceImpl(AuthorizationSuccActivity.this);
			// Logs the activity's userInfoModel, which is the same object the submit listener
			// passes as params[0].
			MCLogUtil.e("doInBackground", userInfoModel.getNickname());
			if(params[0] == null){
				return null;
			}else{
				// Sends the nickname separately alongside the whole model and the platformId read
				// from the intent. A null model skips the call and yields null, which is reported
				// as a failure.
				return userService.saveWebRegisteUser(params[0].getNickname(), params[0], platformId);
			}
		}

		@Override
		protected void onPostExecute(UserInfoModel infoModel) {
			hideProgressDialog();
			// There are three outcomes: null shows the generic failure message; a non-empty error
			// code shows the converted error text and keeps the screen open; otherwise success is
			// shown, result 1 is set for the caller and the screen closes.
			if (infoModel != null) {
				if (!StringUtil.isEmpty(infoModel.getErrorCode())) {
					warnMessageByStr(MCForumErrorUtil.convertErrorCode(
							AuthorizationSuccActivity.this, infoModel.getErrorCode()));
				} else {
					warnMessageById("mc_forum_user_register_succ");
					setResult(1);
					back();

				}

			} else {
				warnMessageById("mc_forum_user_register_fail");
			}
		}

	}
    
    /**
     * A pending registration is cancelled so that its onPostExecute does not touch dialogs or
     * views after destruction.
     */
    protected void onDestroy()
    {
    	super.onDestroy();
    	if(updateAsyncTask != null)
    	{
    		updateAsyncTask.cancel(true);
    	}
    }

	/**
	 * The exit hooks of the base class are left empty here.
	 */
	@Override
	protected void exitSaveEvent() {

	}

	@Override
	protected void exitNoSaveEvent() {
	}

	@Override
	protected boolean exitCheckChanged() {
		// Always returns false.
		return false;
	}

	@Override
	protected void updateUIAfterUpload() {
		 // Shows the inherited bitmap once an upload finishes, unless the bitmap is missing or
		 // already recycled.
		 if(bitmap != null && !bitmap.isRecycled()){
		       headerImg.setBackgroundDrawable(new BitmapDrawable(bitmap));
		 }
	}
}
