/*
 * Lists the device's image folders as albums and keeps every live instance of this screen in a
 * static set. On start a background task reads all image file paths from MediaStore, newest first,
 * groups them by folder into MCSelectImageHelper's picture map and builds one album entry per
 * folder in the helper's album list, then attaches a PhotoListAdapter. The static finishActivity
 * closes every tracked instance; the details screen calls it on cancel and finish, and each new
 * instance calls it on create so that only one stays open.
 */
package com.brasanix.base.activity;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.brasanix.base.activity.adapter.PhotoListAdapter;
import com.brasanix.base.activity.helper.MCSelectImageHelper;
import com.brasanix.forum.android.model.PictureAlbumModel;
import com.brasanix.forum.android.model.UploadPictureModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BasePhotoListActivity extends BaseFragmentActivity {

    /**
     * Static set of live instances; each one leaves it when it is destroyed.
     */
    private static Set<BasePhotoListActivity> sets;

    private Button cancelBtn;
    private ListView pictureListView;
    private PhotoListAdapter adapter;

    private PictureAsyncTask pictureAsyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (sets == null) {
            sets = new HashSet<BasePhotoListActivity>();
        }
        // Any older instance is told to finish before this one joins the set, so this one is not
        // closed by its own call.
        finishActivity();
        sets.add(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {

        setContentView(resource.getLayoutId("mc_forum_photo_list_activity"));
        cancelBtn = (Button) findViewById(resource
                .getViewId("mc_forum_photo_cancel_btn"));
        pictureListView = (ListView) findViewById(resource
                .getViewId("mc_forum_photo_list"));
    }

    @Override
    protected void initWidgetActions() {
        cancelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel closes the album screens and empties the uploaded-picture list held by
                // the helper.
                finishActivity();
                MCSelectImageHelper.getInstance().getUploadList().clear();
            }
        });

        pictureAsyncTask = new PictureAsyncTask();
        pictureAsyncTask.execute();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An instance leaves the set only here; finish() in the loop below does not remove it, so
        // the set is not changed while being iterated.
        sets.remove(this);
        if (pictureAsyncTask != null) {
            pictureAsyncTask.cancel(true);
        }
    }

    // finishes every album list activity that has been opened
    public static void finishActivity() {
        for (BasePhotoListActivity act : sets) {
            act.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
        }

        return super.onKeyDown(keyCode, event);
    }

    private class PictureAsyncTask extends
            AsyncTask<String, Void, List<PictureAlbumModel>> {

        @Override
        protected void onPreExecute() {

            showProgressDialog("mc_forum_publish_load_photo", this);
        }

        @Override
        protected List<PictureAlbumModel> doInBackground(String... params) {

            // The shared picture map and album list are rebuilt on every load.
            Map<String, List<UploadPictureModel>> pictureMap = MCSelectImageHelper
                    .getInstance().getUploadPictureMap();
            pictureMap.clear();
            MCSelectImageHelper.getInstance().getPictureAlbumList().clear();

            Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            String[] proj = { MediaStore.Images.Media.DATA };
            // Only the file path column is read, ordered by DATE_TAKEN descending, so within each
            // folder list the first picture is the newest.
            Cursor cur = managedQuery(imageUri, proj, null, null,
                    MediaStore.Images.Media.DATE_TAKEN + " desc");

            if (cur != null) {
                List<String> pathList = new ArrayList<String>();

                String path;
                
                while (cur.moveToNext()) {
                    path = cur.getString(cur
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    pathList.add(path);
                }
                
                // group the images by their folder; the name keeps its leading "/"
                for (String pt : pathList) {
                    // Splits at the last "/": "/sdcard/DCIM/Camera/a.jpg" gives folder
                    // "/sdcard/DCIM/Camera" and name "/a.jpg".
                    int nameIndex = pt.lastIndexOf("/");
                    UploadPictureModel pictureModel = new UploadPictureModel();
                    String folderPath = pt.substring(0, nameIndex);
                    pictureModel.setFolderPath(folderPath);
                    pictureModel.setName(pt.substring(nameIndex, pt.length()));

                    List<UploadPictureModel> uploadPictureList = pictureMap
                            .get(folderPath);
                    if (uploadPictureList == null) {
                        uploadPictureList = new ArrayList<UploadPictureModel>();
                        pictureMap.put(folderPath, uploadPictureList);
                    }

                    uploadPictureList.add(pictureModel);
                }

                for (String key : pictureMap.keySet()) {
                    PictureAlbumModel pictureAlbumModel = new PictureAlbumModel();
                    // The album cover is the first picture of its folder, which the date order
                    // makes the newest one.
                    pictureAlbumModel.setPicturePath(pictureMap.get(key).get(0)
                            .getFolderPath()
                            + pictureMap.get(key).get(0).getName());
                    pictureAlbumModel.setPath(key);
                    // The album name is the folder's last segment, "Camera" in the example above,
                    // and the size is its picture count.
                    pictureAlbumModel.setName(key.substring(key.lastIndexOf("/") + 1,
                            key.length()));
                    pictureAlbumModel.setSize(pictureMap.get(key).size());

                    List<PictureAlbumModel> pictureAlbumList = MCSelectImageHelper
                            .getInstance().getPictureAlbumList();
                    pictureAlbumList.add(pictureAlbumModel);
                }
            }

            // Nothing is returned; the albums are read from the helper's list, not from this
            // result.
            return null;
        }

        @Override
        protected void onPostExecute(List<PictureAlbumModel> result) {

            hideProgressDialog();
            adapter = new PhotoListAdapter(getApplicationContext());
            pictureListView.setAdapter(adapter);
        }
    }

}
