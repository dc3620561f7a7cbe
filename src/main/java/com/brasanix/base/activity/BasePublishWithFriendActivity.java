/*
 * Shared base of the writing screens. It finds the title, content, publish and location views,
 * wires the back, camera, gallery, album and mention buttons, and turns each uploaded picture into
 * a marker string in the content that is shown as an inline image. A picture taken or picked here
 * is compressed and uploaded by doSomethingAfterSelectedPhoto, while pictures uploaded from the
 * album screen wait in the MCSelectImageHelper singleton and are inserted in onResume. When the
 * user's stored location flag is set, initData creates a LocationUtil that initWidgetActions
 * starts. Both the back key and the back button go through exitEvent.
 */
package com.brasanix.base.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.brasanix.ad.android.ui.widget.AdView;
import com.brasanix.base.activity.helper.MCSelectImageHelper;
import com.brasanix.base.activity.utils.MCForumErrorUtil;
import com.brasanix.forum.android.model.LocationModel;
import com.brasanix.forum.android.model.UploadPictureModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.impl.MentionFriendServiceImpl;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.ImageUtil;
import com.brasanix.forum.android.util.LocationUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Base of the writing screens: the editor with pictures (camera, gallery, albums) and mentions of
 * friends, the user's location when the location flag is on, and leaving with or without saving.
 */
public abstract class BasePublishWithFriendActivity extends BasePhotoActivity {

    protected static final int REPLY_TOPIC_POSITION = 0;

    protected EditText titleEdit;
    protected TextView titleLabelText;
    protected EditText contentEdit;
    protected Button publishBtn;
    protected AdView adView;
    protected TextView locationText;

    /**
     * Read by exitEvent and by the location callback; subclasses set it while a publish runs.
     */
    protected boolean publishIng;
    /**
     * The location callback publishes only when this is true and publishIng is false.
     */
    protected boolean canPublishTopic;
    /**
     * Starts true so that screens without a location lookup never wait; initData sets it false
     * when a lookup is created.
     */
    protected boolean locationComplete = true;
    /**
     * Once true, exitCheckChanged reports no unsaved change, so leaving asks nothing.
     */
    protected boolean isSave;
    /**
     * Set when leaving is asked for during a publish; subclasses read it.
     */
    protected boolean isExit;

    /**
     * Rebuilt from scratch on each getMentionedFriend call.
     */
    protected List<UserInfoModel> mentionedFriends = new ArrayList<UserInfoModel>();
    /**
     * Mention candidates gathered by MentionFriendTask across openings, with no user id added
     * twice.
     */
    protected List<UserInfoModel> userInfoModels = new ArrayList<UserInfoModel>();
    /**
     * Keyed by the server picture path; weak references let the garbage collector reclaim the
     * bitmaps.
     */
    protected Map<String, WeakReference<Bitmap>> imageCache = new HashMap<String, WeakReference<Bitmap>>();

    protected double longitude;
    protected double latitude;
    /**
     * Stays empty until a location arrives, at which point requireLocation also becomes 1.
     */
    protected String locationStr = "";
    protected int requireLocation;
    private LocationUtil locationUtil;

    @Override
    protected void initData() {
        super.initData();
        if (sharedPreferencesDB.getColseLocationFlag(sharedPreferencesDB.getUserId())) {
            // Set false before the lookup starts so that a publish can wait for the result.
            locationComplete = false;
            locationUtil = new LocationUtil(this, true, new LocationUtil.LocationDelegate() {
                public void locationResults(BDLocation location) {
                    LocationModel model = locationUtil.getLocation();
                    if (model != null) {
                        longitude = model.getLongitude();
                        latitude = model.getLatitude();
                        // Locale.US keeps a dot as the decimal separator on any device; latitude
                        // 12.34567 with longitude 98.76543 shows as "12.3457, 98.7654".
                        locationStr = String.format(Locale.US, "%.4f, %.4f", latitude, longitude);
                        requireLocation = 1;
                        // The view already exists here because the lookup starts only in
                        // initWidgetActions, after initViews.
                        locationText.setText(locationStr);
                    }
                    // Set even when no location was found, so a waiting publish is not held back
                    // forever.
                    locationComplete = true;
                    // A publish that waited for the location goes ahead now.
                    if (canPublishTopic && !publishIng) {
                        publicTopic();
                    }
                }

                public void onReceivePoi(boolean hasPoi, List<String> poi) {
                }
            });
        }
    }

    @Override
    protected void initViews() {
        titleEdit = (EditText) findViewById(resource.getViewId("mc_forum_title_edit"));
        titleLabelText = (TextView) findViewById(resource.getViewId("mc_forum_title_label_text"));
        contentEdit = (EditText) findViewById(resource.getViewId("mc_forum_content_edit"));
        publishBtn = (Button) findViewById(resource.getViewId("mc_forum_publish_btn"));
        adView = (AdView) findViewById(resource.getViewId("mc_forum_ad_view"));
        locationText = (TextView) findViewById(resource.getViewId("mc_forum_location_text"));
    }

    @Override
    protected void initWidgetActions() {
        publishBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                publicTopic();
            }
        });
        findViewById(resource.getViewId("mc_forum_back_btn")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                exitEvent();
            }
        });
        findViewById(resource.getViewId("mc_forum_camera_btn")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cameraPhotoListener();
            }
        });
        findViewById(resource.getViewId("mc_forum_local_photo_btn")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                localPhotoListener();
            }
        });
        findViewById(resource.getViewId("mc_forum_album_btn")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The album screen uploads pictures itself and leaves them in MCSelectImageHelper,
                // where onResume picks them up.
                startActivity(new Intent(BasePublishWithFriendActivity.this, BasePhotoListActivity.class));
            }
        });
        findViewById(resource.getViewId("mc_forum_at_friend_btn")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new MentionFriendTask().execute();
            }
        });
        // Started only after the views exist, because the callback writes to locationText.
        if (locationUtil != null) {
            locationUtil.startLocation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pictures uploaded from the album screens are put into the text on coming back.
        MCSelectImageHelper helper = MCSelectImageHelper.getInstance();
        if (helper.isUploaded()) {
            for (UploadPictureModel model : helper.getUploadList()) {
                Bitmap bitmap = getUploadedBitmap(getPreviewBitmap(model.getFolderPath() + model.getName()));
                updateUIAfterUpload(model.getPicPath(), bitmap);
            }
            // Clearing the lists and the flag stops the same pictures from being inserted again on
            // the next resume.
            helper.getUploadList().clear();
            helper.getSelectedMap().clear();
            helper.setUploaded(false);
        }
    }

    public EditText getContentEditText() {
        return contentEdit;
    }

    /** The picture file decoded small enough for the editor, or null. */
    protected Bitmap getPreviewBitmap(String localPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass only fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(localPath, options);
        // For example, 1600x1200 gives 1600/200 = 8 and decodes at 200x150, and any image up to
        // 399 pixels gives 1. An unreadable file leaves outWidth at -1, so the sample size falls
        // to 1 and the second decode returns null.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 200);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(localPath, options);
    }

    /** The picture as the editor shows it: at most 200 pixels wide. */
    protected Bitmap getUploadedBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() <= 200) {
            return bitmap;
        }
        // For example, 400x300 becomes 200x150 by integer math (300*200/400). Math.max keeps very
        // wide pictures at least one pixel high: 1000x3 gives 0, which becomes 1.
        return Bitmap.createScaledBitmap(bitmap, 200, Math.max(1, bitmap.getHeight() * 200 / bitmap.getWidth()), true);
    }

    /** Puts the picture's marker "ßá" + path + "ß" at the cursor, shown as the picture. */
    protected void updateUIAfterUpload(String picPath, Bitmap bitmap) {
        String s = "\u00df\u00e1" + picPath + "\u00df";
        SpannableStringBuilder spannable = new SpannableStringBuilder(s);
        ImageSpan span;
        if (bitmap != null) {
            // Only a real bitmap is cached; otherwise a stock drawable stands in for the picture.
            imageCache.put(picPath, new WeakReference<Bitmap>(bitmap));
            span = new ImageSpan(this, bitmap, DynamicDrawableSpan.ALIGN_BASELINE);
        } else {
            span = new ImageSpan(this, resource.getDrawableId("mc_forum_x_img3"), DynamicDrawableSpan.ALIGN_BASELINE);
        }
        // The span covers the whole marker, so the editor draws the picture while getText still
        // holds the marker string.
        spannable.setSpan(span, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Inserted at the end of the selection without replacing any selected text.
        contentEdit.getText().insert(contentEdit.getSelectionEnd(), spannable);
    }

    /** The friends whose "@name" is in the text. */
    protected List<UserInfoModel> getMentionedFriend() {
        // A new list on each call, so friends whose "@name" was deleted drop out.
        mentionedFriends = new ArrayList<UserInfoModel>();
        String content = contentEdit.getText().toString();
        for (UserInfoModel user : userInfoModels) {
            // The match is a plain substring test on "@" plus the nickname; the contains check
            // stops the same model object from being listed twice.
            if (content.contains("@" + user.getNickname()) && !mentionedFriends.contains(user)) {
                mentionedFriends.add(user);
            }
        }
        return mentionedFriends;
    }

    /** Gathers the mentions; subclasses check and send. */
    protected boolean publicTopic() {
        getMentionedFriend();
        hideSoftKeyboard();
        // Always true here; overriding subclasses decide the real result.
        return true;
    }

    protected boolean exitCheckChanged() {
        // Content that is empty or only whitespace counts as unchanged, and the title is not
        // looked at.
        return !isSave && !contentEdit.getText().toString().trim().equals("");
    }

    protected void exitSaveEvent() {
        finish();
    }

    protected void exitNoSaveEvent() {
        finish();
    }

    /** Leaving: asks whether to keep the text as a draft when it changed. */
    protected void exitEvent() {
        if (publishIng) {
            // During a publish, leaving is only recorded; no dialog is shown.
            isExit = true;
        } else if (exitCheckChanged()) {
            new AlertDialog.Builder(this).setTitle(resource.getStringId("mc_forum_dialog_tip"))
                    .setMessage(resource.getStringId("mc_forum_warn_save_draft"))
                    .setPositiveButton(resource.getStringId("mc_forum_save"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            exitSaveEvent();
                        }
                    }).setNeutralButton(resource.getStringId("mc_forum_not_save"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            exitNoSaveEvent();
                        }
                    }).setNegativeButton(resource.getStringId("mc_forum_dialog_cancel"), null).show();
        } else {
            exitNoSaveEvent();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back key goes through exitEvent, so the base class's tab handling never applies on
        // these screens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitEvent();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Compresses and uploads the photo just taken or picked, then puts it into the text. */
    @Override
    protected void doSomethingAfterSelectedPhoto() {
        new AsyncTask<String, Void, UploadPictureModel>() {
            private String localPath;

            @Override
            protected void onPreExecute() {
                showProgressDialog("mc_forum_warn_upload_img", this);
            }

            @Override
            protected UploadPictureModel doInBackground(String... params) {
                try {
                    // The compressed copy is expected at the returned folder plus the original
                    // file name; if compressing throws, the original file is uploaded instead.
                    localPath = ImageUtil.compressBitmap(params[0], 800, BasePublishWithFriendActivity.this)
                            + File.separator + new File(params[0]).getName();
                } catch (Exception e) {
                    localPath = params[0];
                }
                return new PostsServiceImpl(BasePublishWithFriendActivity.this).uploadImage(localPath,
                        sharedPreferencesDB.getUserId(), boardId);
            }

            @Override
            protected void onPostExecute(UploadPictureModel result) {
                hideProgressDialog();
                // On error nothing is recorded or inserted into the text.
                if (result.getErrorCode() != null) {
                    warnMessageByStr(MCForumErrorUtil.convertErrorCode(BasePublishWithFriendActivity.this,
                            result.getErrorCode()));
                    return;
                }
                // For example, "/a/b/pic.jpg" gives folder "/a/b" and name "/pic.jpg"; the name
                // keeps its slash, so folder plus name rebuilds the path, as onResume does.
                int nameIndex = localPath.lastIndexOf("/");
                result.setFolderPath(localPath.substring(0, nameIndex));
                result.setName(localPath.substring(nameIndex));
                MCSelectImageHelper helper = MCSelectImageHelper.getInstance();
                (helper.getCurrentActivityName().equals("reply") ? helper.getUploadReplyTotalList()
                        : helper.getUploadPublishTotalList()).add(result);
                // The preview is decoded from the local file that was uploaded, not fetched from
                // the server.
                updateUIAfterUpload(result.getPicPath(), getUploadedBitmap(getPreviewBitmap(localPath)));
            }
        }.execute(selectedPhotoPath);
    }

    /** Offers the user's friends and the people of the topic; the one chosen is put in as "@name ". */
    class MentionFriendTask extends AsyncTask<Void, Void, List<UserInfoModel>> {

        @Override
        protected List<UserInfoModel> doInBackground(Void... params) {
            return new MentionFriendServiceImpl(BasePublishWithFriendActivity.this)
                    .getForumMentionFriend(sharedPreferencesDB.getUserId());
        }

        @Override
        protected void onPostExecute(List<UserInfoModel> friends) {
            // Friends are merged by user id, so opening the dialog again adds only new people.
            for (UserInfoModel friend : friends) {
                boolean known = false;
                for (UserInfoModel user : userInfoModels) {
                    // Once any existing user matches, known stays true.
                    known = known || user.getUserId() == friend.getUserId();
                }
                if (!known) {
                    userInfoModels.add(friend);
                }
            }
            // Names follow the order of userInfoModels, so the index the dialog returns maps back
            // to the same user.
            final String[] names = new String[userInfoModels.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = userInfoModels.get(i).getNickname();
            }
            new AlertDialog.Builder(BasePublishWithFriendActivity.this)
                    .setTitle(resource.getStringId("mc_forum_mention_friend"))
                    .setItems(names, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The trailing space ends the name; getMentionedFriend later finds the
                            // friend by "@" plus the nickname.
                            contentEdit.getText().insert(contentEdit.getSelectionEnd(), "@" + names[which] + " ");
                        }
                    }).show();
        }
    }
}
