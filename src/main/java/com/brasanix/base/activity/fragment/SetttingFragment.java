/*
 * Builds the forum settings screen, in which each switch row shows mc_forum_select3_2 or
 * mc_forum_select3_1 depending on a stored flag, and each click writes the flipped flag back.
 * initData creates the posts service and reads the login user id. initViews then inflates the
 * layout, paints every switch from storage and calls updateView to fit the rows to the login
 * state, while initWidgetActions wires the clicks. The two location flags are stored per user id,
 * and changing them while logged in uploads a 1 or 0 to the server through LocationSettingTask.
 * Cache clearing and the thread that handles the update-check result come from a listener and a
 * Handler supplied from outside.
 */
package com.brasanix.base.activity.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.base.activity.LoginActivity;
import com.brasanix.base.activity.UserMyPwdActivity;
import com.brasanix.base.activity.helper.MCForumHelper;
import com.brasanix.base.activity.helper.MCForumLaunchShareHelper;
import com.brasanix.base.activity.utils.MCForumErrorUtil;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.MCLogUtil;
import com.brasanix.forum.android.util.StringUtil;
import com.brasanix.update.android.os.service.UpdateNoticeOSService;
import com.brasanix.update.android.os.service.helper.UpdateOSServiceHelper;

public class SetttingFragment extends BaseFragment {

    private ImageView                hideLineImg;

    private TextView                 hideDescText;

    private TextView                 logoutText;

    private Button                   backBtn;

    private Button                   RecomAppBtn;

    private Button                   updateBtn;

    private Button                   clearCacheBth;

    private Button                   modificationPasswordBtn;

    private Button                   replyNotificationFlagBtn;

    private Button                   MentionFriendNotificationFlagBtn;

    private Button                   picModeBtn;

    private Button                   messageVoiceFlagBtn;

    private Button                   closeLocationBtn;

    private Button                   hideLocationBtn;

    /**
     * Host activity, captured in initData and used as the Context for every service, dialog, toast
     * and intent below.
     */
    private Activity                 activity;

    /**
     * Optional; while it is null the clear-cache button does nothing.
     */
    private ClearCacheClickListener  clearCacheClickListener;

    /**
     * Created in initData; holds the reply, mention and message-voice flags that are painted and
     * toggled here.
     */
    private PostsService             postsService;

    /**
     * Never assigned inside this class; it must be set through setmHandler before the update check
     * reports back, because the callback posts its result through it.
     */
    private Handler                  mHandler;

    /**
     * Each location click replaces this with a new task, so it refers only to the most recently
     * started upload.
     */
    private LocationSettingTask      locationSettingTask;

    // 1 shows the location, 0 hides it
    private int                      location;

    /**
     * Read in initData and again in updateView. Both location flags are stored per user under
     * this id.
     */
    private long                     currentUserId;

    /**
     * Returns the view field rather than the superclass's return value; initViews is what assigns
     * that field.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    /**
     * Must run before initViews, which reads the postsService and currentUserId set here.
     */
    protected void initData() {
        super.initData();
        activity = getActivity();
        postsService = new PostsServiceImpl(activity);

        currentUserId = new UserServiceImpl(activity).getLoginUserId();
    }

    /**
     * Inflates the layout, looks up every control and paints each switch from its stored value,
     * then hands over to updateView for the parts that depend on being logged in.
     */
    protected View initViews(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflated with a null parent, so the root element's layout parameters are not resolved
        // against a container here.
        view = inflater.inflate(
                mcResource.getLayoutId("mc_forum_settting_fragment"), null);

        modificationPasswordBtn = (Button) view.findViewById(mcResource
                .getViewId("mc_forum_modification_password_btn"));

        replyNotificationFlagBtn = (Button) view.findViewById(mcResource
                .getViewId("mc_forum_user_reply_notification_flag_btn"));

        picModeBtn = (Button) view.findViewById(mcResource
                .getViewId("mc_forum_pic_mode_btn"));

        clearCacheBth = (Button) view.findViewById(mcResource
                .getViewId("mc_forum_clear_cache_btn"));
        backBtn = (Button) view.findViewById(mcResource
                .getViewId("mc_forum_back_btn"));

        RecomAppBtn = (Button) view.findViewById(mcResource
                .getViewId("mc_forum_recom_app_btn"));

        MentionFriendNotificationFlagBtn = (Button) view
                .findViewById(mcResource
                        .getViewId("mc_forum_mention_friend_notification_flag_btn"));

        updateBtn = (Button) view.findViewById(mcResource
                .getViewId("mc_forum_update_btn"));

        logoutText = (TextView) view.findViewById(mcResource
                .getViewId("mc_forum_user_logout_text"));

        messageVoiceFlagBtn = (Button) view.findViewById(mcResource
                .getViewId("mc_forum_message_voice_flag_btn"));

        closeLocationBtn = (Button) view.findViewById(mcResource
                .getViewId("mc_forum_close_location_flag_btn"));

        hideLocationBtn = (Button) view.findViewById(mcResource
                .getViewId("mc_forum_hide_location_flag_btn"));

        hideLineImg = (ImageView) view.findViewById(mcResource
                .getViewId("mc_forum_hide_location_voice_line"));

        hideDescText = (TextView) view.findViewById(mcResource
                .getViewId("mc_forum_hide_location_text"));

        // Convention for most switches: a true flag shows mc_forum_select3_2 and a false flag
        // shows mc_forum_select3_1.
        if (postsService.getReplyNotificationFlag()) {
            replyNotificationFlagBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                    0, mcResource.getDrawableId("mc_forum_select3_2"), 0);
        } else {
            replyNotificationFlagBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                    0, mcResource.getDrawableId("mc_forum_select3_1"), 0);
        }

        if (postsService.getMentionFriendNotificationFlag()) {
            MentionFriendNotificationFlagBtn
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, mcResource
                            .getDrawableId("mc_forum_select3_2"), 0);

        } else {
            MentionFriendNotificationFlagBtn
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, mcResource
                            .getDrawableId("mc_forum_select3_1"), 0);

        }

        if (postsService.getMessageVoiceFlag()) {
            messageVoiceFlagBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    mcResource.getDrawableId("mc_forum_select3_2"), 0);

        } else {
            messageVoiceFlagBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    mcResource.getDrawableId("mc_forum_select3_1"), 0);

        }

        // Picture mode uses the reverse mapping: a true flag shows mc_forum_select3_1. The click
        // handler keeps the same reversed mapping.
        if (SharedPreferencesDB.getInstance(getActivity()).getPicModeFlag()) {
            picModeBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    mcResource.getDrawableId("mc_forum_select3_1"), 0);

        } else {
            picModeBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, mcResource
                    .getDrawableId("mc_forum_select3_2"), 0);
        }
        // Both location flags are looked up under currentUserId, so each account keeps its own
        // location choices.
        if (sharedPreferencesDB.getColseLocationFlag(currentUserId)) {
            closeLocationBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    mcResource.getDrawableId("mc_forum_select3_2"), 0);
        } else {
            closeLocationBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    mcResource.getDrawableId("mc_forum_select3_1"), 0);
        }
        if (sharedPreferencesDB.getHideLocationFlag(currentUserId)) {
            hideLocationBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    mcResource.getDrawableId("mc_forum_select3_2"), 0);
        } else {
            hideLocationBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    mcResource.getDrawableId("mc_forum_select3_1"), 0);
        }
        // The hide-location row is shown only for a logged-in user whose close flag is true. For
        // example, a guest whose stored close flag is true still has the row hidden.
        if (new UserServiceImpl(activity).isLogin()
                && sharedPreferencesDB.getColseLocationFlag(currentUserId)) {
            showHideLocation(true);
        } else {
            showHideLocation(false);
        }
        // For a logged-in user, updateView reads the login id again and repaints both location
        // switches and the hide row, overwriting what was painted just above.
        updateView();
        return view;
    }

    /**
     * Switches the screen between guest and logged-in layouts. For a guest the password button is
     * relabelled as a login entry and the per-user rows are hidden. For a guest the hide-location
     * rows are left as initViews set them.
     */
    public void updateView() {
        // Re-read on every call, because this public method can run again after the login state
        // changes, and every flag read below must follow the current account.
        currentUserId = new UserServiceImpl(activity).getLoginUserId();

        // Guests lose the reply, mention and logout rows with their dividers, and the password
        // button is relabelled as a login entry. Its click handler makes the same isLogin check to
        // choose between the two screens.
        if (!new UserServiceImpl(activity).isLogin()) {
            view.findViewById(mcResource.getViewId("mc_forum_logout_line"))
                    .setVisibility(View.GONE);
            view.findViewById(
                    mcResource.getViewId("mc_forum_mention_friend_line"))
                    .setVisibility(View.GONE);
            view.findViewById(mcResource.getViewId("mc_forum_reply_line"))
                    .setVisibility(View.GONE);

            modificationPasswordBtn.setText(mcResource
                    .getString("mc_forum_user_login"));
            replyNotificationFlagBtn.setVisibility(View.GONE);
            MentionFriendNotificationFlagBtn.setVisibility(View.GONE);
            logoutText.setVisibility(View.GONE);
        } else {
            // Makes visible again every row the guest branch hides, so a call after logging in
            // undoes an earlier guest layout.
            view.findViewById(mcResource.getViewId("mc_forum_logout_line"))
                    .setVisibility(View.VISIBLE);
            view.findViewById(
                    mcResource.getViewId("mc_forum_mention_friend_line"))
                    .setVisibility(View.VISIBLE);
            view.findViewById(mcResource.getViewId("mc_forum_reply_line"))
                    .setVisibility(View.VISIBLE);

            replyNotificationFlagBtn.setVisibility(View.VISIBLE);
            MentionFriendNotificationFlagBtn.setVisibility(View.VISIBLE);
            logoutText.setVisibility(View.VISIBLE);

            modificationPasswordBtn.setText(mcResource
                    .getString("mc_forum_password_setting"));

            // Recomputes the location switches and the hide-location row for the stored user,
            // because the login state may have changed since the screen was built.
            closeLocationBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, mcResource.getDrawableId(
                    sharedPreferencesDB.getColseLocationFlag(currentUserId) ? "mc_forum_select3_2" : "mc_forum_select3_1"), 0);
            hideLocationBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, mcResource.getDrawableId(
                    sharedPreferencesDB.getHideLocationFlag(currentUserId) ? "mc_forum_select3_2" : "mc_forum_select3_1"), 0);
            if (sharedPreferencesDB.getColseLocationFlag(currentUserId)) {
                showHideLocation(true);
            } else {
                showHideLocation(false);
            }
        }
    }

    /**
     * Each toggle handler reads the stored flag on every click instead of keeping a copy, then
     * sets the drawable for the opposite state and writes that opposite value.
     */
    protected void initWidgetActions() {

        logoutText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing is changed until the positive button is pressed; the cancel button has a
                // null listener, so it only dismisses the dialog.
                new AlertDialog.Builder(activity)
                        .setMessage(
                                getResources().getString(
                                        mcResource
                                                .getStringId("mc_forum_logout_dialog")))
                        .setNegativeButton(
                                getResources().getString(
                                        mcResource
                                                .getStringId("mc_forum_dialog_cancel")),
                                null)
                        .setPositiveButton(
                                mcResource.getStringId("mc_forum_dialog_confirm"),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        // Order on confirm: notifications are cleared, the session
                                        // is logged out, the helper's logout hook runs, and only
                                        // then is the login screen opened. The host activity is
                                        // not finished here.
                                        clearNotification();
                                        new UserServiceImpl(activity).logout();

                                        MCForumHelper.onLogoutClick(activity);

                                        Intent intent = new Intent(activity,
                                                LoginActivity.class);

                                        activity.startActivity(intent);

                                    }
                                }).show();
            }
        });

        modificationPasswordBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (new UserServiceImpl(activity).isLogin()) {
                    Intent intent = new Intent(activity,
                            UserMyPwdActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    // Launched from the host activity, so the result with request code 101 goes to
                    // the activity's onActivityResult, not to this fragment's.
                    activity.startActivityForResult(intent, 101);
                }

            }
        });

        replyNotificationFlagBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For example, a stored true shows mc_forum_select3_1 and saves false, and a
                // stored false shows mc_forum_select3_2 and saves true.
                if (postsService.getReplyNotificationFlag()) {
                    replyNotificationFlagBtn
                            .setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                    mcResource
                                            .getDrawableId("mc_forum_select3_1"),
                                    0);
                    postsService.setReplyNotificationFlag(false);
                } else {
                    replyNotificationFlagBtn
                            .setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                    mcResource
                                            .getDrawableId("mc_forum_select3_2"),
                                    0);
                    postsService.setReplyNotificationFlag(true);
                }
            }
        });

        clearCacheBth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after the views were built still
                // takes effect.
                if (getClearCacheClickListener() != null) {
                    clearCacheClickListener.onClearCacheClick(v);
                }
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });

        RecomAppBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each resource is read in its own try block, so a missing string leaves only that
                // value empty instead of stopping the share.
                String shareURL = "";
                try {
                    shareURL = getString(mcResource
                            .getStringId("mc_share_download_url"));
                } catch (Exception e) {
                }

                String shareContent = "";
                try {
                    shareContent = getString(mcResource
                            .getStringId("mc_forum_default_share_content"));
                } catch (Exception e) {
                }

                String sharePicUrl = "";
                try {
                    sharePicUrl = getString(mcResource
                            .getStringId("mc_forum_default_share_pic_url"));
                } catch (Exception e) {
                }

                MCForumLaunchShareHelper.getDefaultShareUrl(activity);

                Bitmap shareAppBitmap = null;

                // A decoding failure leaves the bitmap null, which sends the share down the
                // text-only branch.
                try {
                    shareAppBitmap = BitmapFactory.decodeResource(
                            getResources(),
                            mcResource.getDrawableId("mc_forum_share_img"));
                } catch (Exception e) {

                }

                // Sharing with a picture needs both a non-empty picture URL and a decoded image.
                // For example, a picture URL with a null bitmap still shares text and link only.
                if (StringUtil.isEmpty(sharePicUrl) || shareAppBitmap == null) {
                    MCForumLaunchShareHelper.shareAppContent(shareContent,
                            shareURL, "", activity);

                } else {
                    MCForumLaunchShareHelper.shareContentWithBitmapAndUrl(
                            shareContent, shareAppBitmap, sharePicUrl,
                            shareURL, "", activity);
                }
            }
        });

        MentionFriendNotificationFlagBtn
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Same toggle pattern as the reply switch, using the mention-friend flag
                        // in postsService.
                        if (postsService.getMentionFriendNotificationFlag()) {

                            MentionFriendNotificationFlagBtn
                                    .setCompoundDrawablesWithIntrinsicBounds(0,
                                            0, mcResource
                                                    .getDrawableId("mc_forum_select3_1"),
                                            0);
                            postsService.setMentionFriendNotificationFlag(false);

                        } else {
                            MentionFriendNotificationFlagBtn
                                    .setCompoundDrawablesWithIntrinsicBounds(0,
                                            0, mcResource
                                                    .getDrawableId("mc_forum_select3_2"),
                                            0);
                            postsService.setMentionFriendNotificationFlag(true);
                        }
                    }
                });

        messageVoiceFlagBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same toggle pattern, using the message-voice flag in postsService.
                if (postsService.getMessageVoiceFlag()) {

                    messageVoiceFlagBtn
                            .setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                    mcResource
                                            .getDrawableId("mc_forum_select3_1"),
                                    0);
                    postsService.setMessageVoiceFlag(false);

                } else {
                    messageVoiceFlagBtn
                            .setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                    mcResource
                                            .getDrawableId("mc_forum_select3_2"),
                                    0);
                    postsService.setMessageVoiceFlag(true);
                }
            }
        });

        picModeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Reversed mapping as in initViews: a stored true shows mc_forum_select3_2 and
                // saves false, and a stored false shows mc_forum_select3_1 and saves true.
                if (SharedPreferencesDB.getInstance(getActivity())
                        .getPicModeFlag()) {

                    picModeBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            mcResource.getDrawableId("mc_forum_select3_2"), 0);
                    SharedPreferencesDB.getInstance(getActivity())
                            .setPicModeFlag(false);
                } else {
                    picModeBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            mcResource.getDrawableId("mc_forum_select3_1"), 0);
                    SharedPreferencesDB.getInstance(getActivity())
                            .setPicModeFlag(true);
                }

            }
        });

        updateBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog stays open until the update service calls back, and both outcomes
                // close it.
                final ProgressDialog dialog = new ProgressDialog(activity);
                dialog.setMessage(getResources().getString(
                        mcResource.getStringId("mc_forum_update_loding")));
                dialog.show();

                UpdateOSServiceHelper.startUpdateNoticeService(activity,
                        new UpdateNoticeOSService.UpdateCallBack() {

                            @Override
                            public void updateResult(final boolean isUpdate) {
                                // The result is handled in a Runnable posted to mHandler, so the
                                // dialog and toast code runs on the thread of that Handler's
                                // Looper rather than on the callback's thread.
                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Only the no-update outcome shows a message, the long
                                        // toast mc_forum_update_new; when isUpdate is true the
                                        // dialog is just cancelled.
                                        if (isUpdate) {
                                            dialog.cancel();
                                        } else {
                                            dialog.cancel();
                                            Toast.makeText(
                                                    activity,
                                                    getResources()
                                                            .getString(
                                                                    mcResource
                                                                            .getStringId("mc_forum_update_new")),
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });

                            }
                        });
            }
        });
        closeLocationBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Switching off clears the flag and always hides the hide-location row. Switching
                // on shows that row only when a user is logged in.
                if (sharedPreferencesDB.getColseLocationFlag(currentUserId)) {
                    closeLocationBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                            0, mcResource.getDrawableId("mc_forum_select3_1"),
                            0);
                    sharedPreferencesDB.setColseLocationFlag(false,
                            currentUserId);
                    showHideLocation(false);

                } else {
                    closeLocationBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                            0, mcResource.getDrawableId("mc_forum_select3_2"),
                            0);
                    sharedPreferencesDB
                            .setColseLocationFlag(true, currentUserId);
                    if (new UserServiceImpl(activity).isLogin()) {
                        showHideLocation(true);
                    } else {
                        showHideLocation(false);
                    }
                }
                // Every click of the close button also sets the hide flag to the opposite of the new
                // close flag and sends it to the server: switching the location on sends location
                // 1, switching it off sends 0. The hide button's drawable follows the flag.
                if (new UserServiceImpl(activity).isLogin()) {
                    if (sharedPreferencesDB.getColseLocationFlag(currentUserId)) {
                        location = 1;
                        sharedPreferencesDB.setHideLocationFlag(false,
                                currentUserId);
                        hideLocationBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                                0, mcResource.getDrawableId("mc_forum_select3_1"),
                                0);

                    } else {

                        sharedPreferencesDB
                                .setHideLocationFlag(true, currentUserId);
                        location = 0;
                        hideLocationBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                                0, mcResource.getDrawableId("mc_forum_select3_2"),
                                0);
                    }
                    // A new task is built on every click because an AsyncTask instance can be
                    // executed only once.
                    locationSettingTask = new LocationSettingTask();
                    locationSettingTask.execute();
                }
            }
        });

        hideLocationBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Hide flag true becomes false and sends location 1; false becomes true and sends
                // 0. This handler does not check the login state itself.
                if (sharedPreferencesDB.getHideLocationFlag(currentUserId)) {
                    sharedPreferencesDB.setHideLocationFlag(false,
                            currentUserId);
                    location = 1;
                    hideLocationBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                            0, mcResource.getDrawableId("mc_forum_select3_1"),
                            0);
                } else {
                    sharedPreferencesDB.setHideLocationFlag(true, currentUserId);
                    location = 0;
                    hideLocationBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                            0, mcResource.getDrawableId("mc_forum_select3_2"),
                            0);
                }
                locationSettingTask = new LocationSettingTask();
                locationSettingTask.execute();
            }
        });
    }

    /**
     * True makes the hide-location button, its divider and its description visible, and false
     * removes them from layout.
     */
    private void showHideLocation(boolean show) {

        if (show) {
            hideLocationBtn.setVisibility(View.VISIBLE);
            hideLineImg.setVisibility(View.VISIBLE);
            hideDescText.setVisibility(View.VISIBLE);

        } else {
            hideLocationBtn.setVisibility(View.GONE);
            hideLineImg.setVisibility(View.GONE);
            hideDescText.setVisibility(View.GONE);

        }
    }

    public ClearCacheClickListener getClearCacheClickListener() {
        return clearCacheClickListener;
    }

    public void setClearCacheClickListener(
            ClearCacheClickListener clearCacheClickListener) {
        this.clearCacheClickListener = clearCacheClickListener;
    }

    public Handler getmHandler() {
        return mHandler;
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    /**
     * Implemented by whoever owns this fragment to do the actual cache clearing; it receives the
     * clicked button.
     */
    public interface ClearCacheClickListener {
        public void onClearCacheClick(View view);
    }

    /**
     * Uploads the current location value: the JSON is built in onPreExecute on the UI thread, the
     * request runs in doInBackground, and a non-null result is converted and shown as a warning.
     */
    private class LocationSettingTask extends AsyncTask<Void, Void, String> {

        String locationJson = "";

        protected void onPreExecute() {
            super.onPreExecute();
            // Runs synchronously inside execute, so the value captured is the one the click that
            // started this task has just set.
            MCLogUtil.e("test", "hidden==" + location);
            locationJson = new UserServiceImpl(activity)
                    .createLocationJson(location);
        }

        @Override
        protected String doInBackground(Void... params) {
            return new UserServiceImpl(activity)
                    .locationSetting(locationJson);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result shows nothing; any other string is passed through
            // MCForumErrorUtil.convertErrorCode before it is shown.
            if (result != null) {
                warnMessageByStr(MCForumErrorUtil.convertErrorCode(activity,
                        result));
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the most recently started task is cancelled. After cancel, onPostExecute is not
        // called for it, and true allows its running background thread to be interrupted.
        if (locationSettingTask != null) {
            locationSettingTask.cancel(true);
        }
    }
}
