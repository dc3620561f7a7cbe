/*
 * Starts the camera or the gallery for an avatar and decodes the returned picture. The picture is
 * shrunk so its longer side is at most ICON_MAX_SIZE pixels, then uploaded as JPEG in the
 * background by UploadIconTask. On success the task stores the server path in iconPath and the
 * scaled bitmap in bitmap, sets uploadSucc and calls updateUIAfterUpload; on failure it shows the
 * converted error message instead. The request codes TAKE_PHOTO and LOCAL_PHOTO and the camera
 * file name come from MCConstant.
 */
package com.brasanix.base.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.brasanix.base.activity.constant.MCConstant;
import com.brasanix.base.activity.utils.MCForumErrorUtil;
import com.brasanix.forum.android.model.BaseModel;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Base of the screens that take an avatar from the camera or the gallery: the picture is scaled,
 * uploaded, and then handed to updateUIAfterUpload through iconPath and bitmap.
 */
public abstract class BasePhotoPreviewActivity extends BaseFragmentActivity implements MCConstant {

    /**
     * The longest side, in pixels, that an uploaded picture may keep.
     */
    private static final int ICON_MAX_SIZE = 320;

    /** 1 = an avatar. */
    protected int uploadType;
    /** The uploaded picture's path on the server, null before an upload. */
    protected String iconPath;
    protected Bitmap bitmap;
    /**
     * Set only by a successful upload; nothing in this class resets it.
     */
    protected boolean uploadSucc;
    protected AlertDialog.Builder exitAlertDialog;
    /**
     * Written by cameraPhotoListener and read back in onActivityResult for a TAKE_PHOTO result.
     */
    private File cameraFile;

    @Override
    protected void initViews() {
    }

    @Override
    protected void initWidgetActions() {
    }

    protected abstract void exitSaveEvent();

    protected abstract void exitNoSaveEvent();

    /** True when the screen has unsaved changes. */
    protected abstract boolean exitCheckChanged();

    /**
     * Called on the UI thread after a successful upload, when iconPath and bitmap already hold the
     * new picture.
     */
    protected abstract void updateUIAfterUpload();

    protected void cameraPhotoListener() {
        // getExternalCacheDir returns null when external storage is not available, so the internal
        // cache is used then.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        // The fixed name means each capture overwrites the file of the one before.
        cameraFile = new File(dir, MOB_CAMERA_FILE_NAME);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(intent, TAKE_PHOTO);
    }

    protected void localPhotoListener() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, LOCAL_PHOTO);
    }

    protected void backEventClickListener() {
        // Only hides the keyboard here; subclasses add their own leaving logic.
        hideSoftKeyboard();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code, and cancelled results, are ignored.
        if (resultCode != RESULT_OK || (requestCode != TAKE_PHOTO && requestCode != LOCAL_PHOTO)) {
            return;
        }
        Bitmap picked = null;
        // Any failure while opening or decoding leaves picked null, which is reported just below.
        try {
            InputStream in = requestCode == TAKE_PHOTO ? new FileInputStream(cameraFile)
                    : getContentResolver().openInputStream(data.getData());
            picked = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
        }
        if (picked == null) {
            warnMessageById("mc_forum_user_photo_select_error");
            return;
        }
        // For example, 1280x960 gives 320/1280 = 0.25 and a 320x240 upload, while 200x100 keeps
        // scale 1. Math.max(1, …) keeps a thin side at least one pixel: 4000x5 becomes 320x1.
        float scale = Math.min(1f, (float) ICON_MAX_SIZE / Math.max(picked.getWidth(), picked.getHeight()));
        new UploadIconTask().execute(Bitmap.createScaledBitmap(picked, Math.max(1, (int) (picked.getWidth() * scale)),
                Math.max(1, (int) (picked.getHeight() * scale)), true));
    }

    private class UploadIconTask extends AsyncTask<Bitmap, Void, BaseModel> {

        private Bitmap picture;

        @Override
        protected void onPreExecute() {
            // Passing the task lets cancelling the dialog cancel the upload.
            showProgressDialog("mc_forum_warn_upload_img", this);
        }

        @Override
        protected BaseModel doInBackground(Bitmap... params) {
            // Kept so that onPostExecute stores the very bitmap that was sent.
            picture = params[0];
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // JPEG at quality 90; the server receives these bytes.
            picture.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
            return new UserServiceImpl(BasePhotoPreviewActivity.this).uploadIcon(bytes.toByteArray());
        }

        @Override
        protected void onPostExecute(BaseModel result) {
            hideProgressDialog();
            // A non-null error code means failure, and iconPath, bitmap and uploadSucc keep their
            // earlier values.
            if (result.getErrorCode() != null) {
                warnMessageByStr(MCForumErrorUtil.convertErrorCode(BasePhotoPreviewActivity.this,
                        result.getErrorCode()));
                return;
            }
            iconPath = result.getPathOrContent();
            bitmap = picture;
            uploadSucc = true;
            updateUIAfterUpload();
        }
    }
}
