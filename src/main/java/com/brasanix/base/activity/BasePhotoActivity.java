/*
 * Starts the camera or the gallery picker for a result, turns the returned picture into a local
 * file path, and calls the subclass hook only when that file exists. The camera writes into a
 * cache file whose name is fixed when cameraPhotoListener runs and kept in cameraFile, so
 * onActivityResult and clearTempFile address that same file.
 */
package com.brasanix.base.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * A screen that takes a photo with the camera or picks one from the gallery; the chosen file's
 * path is in selectedPhotoPath when doSomethingAfterSelectedPhoto runs.
 */
public abstract class BasePhotoActivity extends BaseFragmentActivity {

    /**
     * Request codes that tell the two kinds of result apart in onActivityResult.
     */
    protected static final int CAMERA_REQUEST = 1;
    protected static final int LOCAL_PHOTO_REQUEST = 2;

    /**
     * Not set here; subclasses set it, and it is sent along with each picture upload.
     */
    protected long boardId;
    protected String selectedPhotoPath;

    @Override
    protected void initViews() {
    }

    @Override
    protected void initWidgetActions() {
    }

    protected abstract void doSomethingAfterSelectedPhoto();

    private File cameraFile;

    private File getCameraFile() {
        if (cameraFile == null) {
            File folder = new File(getCacheDir(), "camera");
            folder.mkdirs();
            // The timestamp gives each capture its own name, for example camera12345.jpg inside
            // the cache's camera folder.
            cameraFile = new File(folder, "camera" + System.currentTimeMillis() + ".jpg");
        }
        return cameraFile;
    }

    protected void cameraPhotoListener() {
        // Clearing it forces a fresh file name, so a new photo does not overwrite the previous
        // one.
        cameraFile = null;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getCameraFile()));
        startActivityForResult(intent, CAMERA_REQUEST);
    }

    protected void localPhotoListener() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                LOCAL_PHOTO_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            // A cancelled or failed pick leaves selectedPhotoPath as it was.
            return;
        }
        // Reset so that a failed lookup below cannot reuse the previous photo's path.
        selectedPhotoPath = null;
        if (requestCode == CAMERA_REQUEST) {
            selectedPhotoPath = getCameraFile().getPath();
        } else if (requestCode == LOCAL_PHOTO_REQUEST && data != null && data.getData() != null) {
            Uri uri = data.getData();
            // A file URI carries the path directly; any other URI is asked for the MediaStore DATA
            // column of its first row.
            if ("file".equals(uri.getScheme())) {
                selectedPhotoPath = uri.getPath();
            } else {
                Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
                        null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        selectedPhotoPath = cursor.getString(0);
                    }
                    cursor.close();
                }
            }
        }
        // The hook runs only for a path that exists on disk, so a camera result with no written
        // file, or a content row without a path, ends here.
        if (selectedPhotoPath != null && new File(selectedPhotoPath).exists()) {
            doSomethingAfterSelectedPhoto();
        }
    }

    /** Deletes the camera's temporary file; the compressed copies that were uploaded stay. */
    protected void clearTempFile() {
        // If no capture was started, this names a new file that does not exist, and delete simply
        // returns false.
        getCameraFile().delete();
    }
}
