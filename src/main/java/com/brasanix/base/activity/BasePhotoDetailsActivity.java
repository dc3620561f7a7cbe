/*
 * Shows the pictures of one album folder in a grid, lets the user pick up to five, and uploads the
 * picks. Grid taps add or remove entries in the selected map held by MCSelectImageHelper, refresh
 * the finish button's count and rebuild the selected-picture strip, which is handed the same
 * Handler so count messages reach the button. Grid image loading is switched off while the grid
 * scrolls and runs for the visible cells once it stops. Finish copies the selected map into a list
 * for UploadAsyncTask, which compresses and uploads each picture off the UI thread, files the
 * results into the helper's lists and then goes back.
 */
package com.brasanix.base.activity;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.base.activity.adapter.PhotoGalleryAdapter;
import com.brasanix.base.activity.adapter.PhotoGridViewAdapter;
import com.brasanix.base.activity.adapter.holder.PhotoGridViewAdapterHolder;
import com.brasanix.base.activity.helper.MCSelectImageHelper;
import com.brasanix.base.activity.utils.MCForumErrorUtil;
import com.brasanix.base.activity.utils.MCStringBundleUtil;
import com.brasanix.base.activity.view.MCPhotoLayout;
import com.brasanix.forum.android.model.UploadPictureModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.ImageUtil;
import com.brasanix.forum.android.util.PhoneUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BasePhotoDetailsActivity extends BasePhotoActivity implements
        OnScrollListener {

    protected final int imageMaxWidth = 640;
    protected final int imageWidth = 200;

    private String albumPath;

    private Button cancelBtn;
    private Button listBtn;
    private Button finishBtn;
    private MCPhotoLayout selectGallery;
    private HorizontalScrollView scrollView;

    private GridView pictureGridView;
    private TextView pictureNumText;

    private PhotoGridViewAdapter adapter;
    private PhotoGalleryAdapter galleryAdapter;
    private Handler handler;

    private PostsService postsService = null;
    private UserService userService = null;
    /**
     * Pixel width of one item in the selected strip, 70dp converted by PhoneUtil.getRawSize;
     * together with scrollWidth it decides where the strip scrolls after each tap.
     */
    private int itemWidth;
    private int scrollWidth;

    private UploadAsyncTask uploadAsyncTask;

    @Override
    protected void initData() {
        super.initData();
        albumPath = getIntent().getStringExtra("ALBUM_PATH");
        userService = new UserServiceImpl(this);
        postsService = new PostsServiceImpl(this);
        itemWidth = PhoneUtil.getRawSize(getApplicationContext(),
                TypedValue.COMPLEX_UNIT_DIP, 70);
        // Display width minus one item. For example, if 70dp comes to 140px on a 720px-wide
        // screen, scrollWidth is 580.
        scrollWidth = PhoneUtil.getDisplayWidth(getApplicationContext())
                - itemWidth;
    }

    @Override
    protected void initViews() {
        // The layout is set first so that every findViewById below resolves against it.
        setContentView(resource
                .getLayoutId("mc_forum_photo_details_activity"));
        super.initViews();
        cancelBtn = (Button) findViewById(resource
                .getViewId("mc_forum_photo_cancel_btn"));
        pictureGridView = (GridView) findViewById(resource
                .getViewId("mc_forum_photo_grid_view"));
        pictureNumText = (TextView) findViewById(resource
                .getViewId("mc_forum_photo_num_text"));
        listBtn = (Button) findViewById(resource
                .getViewId("mc_forum_photo_list_btn"));

        finishBtn = (Button) findViewById(resource
                .getViewId("mc_forum_photo_finish_btn"));
        selectGallery = (MCPhotoLayout) findViewById(resource
                .getViewId("mc_forum_photo_selected_gallery"));
        scrollView = (HorizontalScrollView) findViewById(resource
                .getViewId("mc_forum_photo_scroll_view"));
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        // The starting count comes from the helper's shared map, so it may include picks made
        // earlier in another album.
        finishBtn.setText(MCStringBundleUtil.resolveString(resource
                .getStringId("mc_forum_publish_photo_finish"),
                String.valueOf(MCSelectImageHelper.getInstance().getSelectedMap().size()),
                getApplicationContext()));
        // Keeps only the last path segment as the title, so "/sdcard/DCIM/Camera" shows as
        // "Camera".
        pictureNumText.setText(albumPath.substring(
                albumPath.lastIndexOf("/") + 1, albumPath.length()));

        // Only messages with what == 0 are handled, and their obj is shown as the new selected
        // count; the handler must exist before the grid listener and the strip's setAdapter calls,
        // which pass it on.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    finishBtn.setText(MCStringBundleUtil.resolveString(
                            resource.getStringId("mc_forum_publish_photo_finish"),
                            String.valueOf(msg.obj), getApplicationContext()));
                }
            }
        };

        pictureGridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                Map<String, UploadPictureModel> selectedMap = MCSelectImageHelper
                        .getInstance().getSelectedMap();
                PhotoGridViewAdapterHolder holder = (PhotoGridViewAdapterHolder) view
                        .getTag();
                UploadPictureModel uploadPictureModel = (UploadPictureModel) pictureGridView
                        .getAdapter().getItem(position);
                // selection is keyed by album path plus grid position
                if (holder.getIndicatorImg().getVisibility() == View.VISIBLE) {
                    // The visible indicator is the sign that this cell is already selected, so a
                    // second tap removes both the map entry and the mark.
                    selectedMap.remove(albumPath + position);
                    holder.getIndicatorImg().setVisibility(View.GONE);
                } else {
                    // With five entries already present the sixth pick is refused with a toast and
                    // nothing else changes.
                    if (selectedMap.size() >= 5) {
                        Toast.makeText(
                                getApplicationContext(),
                                resource.getString("mc_forum_publish_choose_photo_num_max"),
                                Toast.LENGTH_LONG).show();
                        return;
                    }

                    selectedMap.put(albumPath + position, uploadPictureModel);
                    holder.getIndicatorImg().setVisibility(View.VISIBLE);
                }

                finishBtn.setText(MCStringBundleUtil.resolveString(resource
                        .getStringId("mc_forum_publish_photo_finish"),
                        String.valueOf(selectedMap.size()), getApplicationContext()));
                selectGallery.setAdapter(galleryAdapter, pictureGridView,
                        handler);
                // Scrolls so the newest strip item is in view. With 5 items and the numbers above,
                // 140 × 5 − 580 = 120; with 2 items the target is −300, which HorizontalScrollView
                // clamps to 0.
                scrollView.scrollTo(itemWidth
                        * selectGallery.getChildCount() - scrollWidth, 0);
            }
        });

        // The grid adapter loads its pictures from albumPath.
        adapter = new PhotoGridViewAdapter(this, albumPath);
        pictureGridView.setAdapter(adapter);
        pictureGridView.setOnScrollListener(this);
        
        galleryAdapter = new PhotoGalleryAdapter(this);
        selectGallery.setAdapter(galleryAdapter, pictureGridView,
                handler);

        cancelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel drops every pick, across all albums, before leaving this screen and
                // closing the album list screens.
                MCSelectImageHelper.getInstance().getSelectedMap().clear();
                back();
                BasePhotoListActivity.finishActivity();
            }
        });

        listBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                back();
            }
        });

        finishBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The album list screens are closed and the previous upload results are emptied
                // before any new upload starts.
                BasePhotoListActivity.finishActivity();
                MCSelectImageHelper.getInstance().getUploadList().clear();
                // With nothing selected, only a warning is shown and no task starts.
                if (MCSelectImageHelper.getInstance().getSelectedMap().size() > 0) {
                    MCSelectImageHelper.getInstance().setUploaded(true);
                    BasePhotoListActivity.finishActivity();
                    Map<String, UploadPictureModel> map = MCSelectImageHelper
                            .getInstance().getSelectedMap();
                    List<UploadPictureModel> uploadList = new ArrayList<UploadPictureModel>();
                    // The upload order follows the map's key iteration, not the order of tapping.
                    for (String key : map.keySet()) {
                        uploadList.add(map.get(key));
                    }
                    // A fresh task is created on each press and kept so onDestroy can cancel it.
                    uploadAsyncTask = new UploadAsyncTask();
                    uploadAsyncTask.execute(uploadList);
                } else {
                    warnMessageByStr(resource
                            .getString("mc_forum_publish_photo_not_choose"));
                }
            }
        });
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

    }

    /**
     * While the grid is flung or dragged the adapter stops loading images; when it settles,
     * loading is switched back on and each visible cell that carries a PhotoGridViewAdapterHolder
     * tag gets its picture loaded.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        case OnScrollListener.SCROLL_STATE_IDLE:
            adapter.setLoad(true);

            int count = view.getChildCount();
            for (int i = 0; i < count; i++) {
                View conView = view.getChildAt(i);
                Object tag = conView.getTag();
                if (tag instanceof PhotoGridViewAdapterHolder) {
                    PhotoGridViewAdapterHolder holder = (PhotoGridViewAdapterHolder) conView
                            .getTag();
                    adapter.loadImageByTag(holder.getPictureImg());
                }
            }

            break;
        case OnScrollListener.SCROLL_STATE_FLING:
            adapter.setLoad(false);
            break;
        case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            adapter.setLoad(false);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Temporary files are removed on every exit, and a running upload is cancelled so it does
        // not post results to a destroyed screen.
        clearTempFile();
        if (uploadAsyncTask != null) {
            uploadAsyncTask.cancel(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // back() runs for the back key, and the event is still passed on to the default
            // handling.
            back();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void doSomethingAfterSelectedPhoto() {

    }
    
    class UploadAsyncTask extends
            AsyncTask<List<UploadPictureModel>, Void, List<UploadPictureModel>> {

        /**
         * Collects one result per input picture: either the server's model or an error model,
         * returned to onPostExecute.
         */
        private List<UploadPictureModel> uploadList = new ArrayList<UploadPictureModel>();

        @Override
        protected void onPreExecute() {
            showProgressDialog("mc_forum_warn_upload_img", this);
        }

        @Override
        protected List<UploadPictureModel> doInBackground(
                List<UploadPictureModel>... params) {

            // Each picture is compressed to 800 before upload; if compression throws, that picture
            // comes back with an error code, so the user is told, and the rest still go.
            for (UploadPictureModel uploadPictureModel : params[0]) {
                try {

                    // The full path is the folder plus the name; since the list screen keeps the
                    // leading "/" on names, "/sdcard/DCIM" and "/a.jpg" give "/sdcard/DCIM/a.jpg".
                    String folderPath = ImageUtil.compressBitmap(
                            uploadPictureModel.getFolderPath()
                                    + uploadPictureModel.getName(), 800,
                            BasePhotoDetailsActivity.this);
                    // From here on the model points at the compressed copy's folder, and the
                    // upload below reads that folder with the original name.
                    uploadPictureModel.setFolderPath(folderPath);

                } catch (Exception e) {
                    UploadPictureModel unreadable = new UploadPictureModel();
                    unreadable.setErrorCode("mc_forum_user_photo_select_error");
                    uploadList.add(unreadable);
                    continue;
                }

                UploadPictureModel resultUpload = postsService.uploadImage(
                        uploadPictureModel.getFolderPath()
                                + uploadPictureModel.getName(),
                        userService.getLoginUserId(), boardId);
                // The local folder and name are copied onto the server result so later screens can
                // still find the picture on disk.
                resultUpload.setFolderPath(uploadPictureModel.getFolderPath());
                resultUpload.setName(uploadPictureModel.getName());
                uploadList.add(resultUpload);
            }
            return uploadList;
        }

        @Override
        protected void onPostExecute(List<UploadPictureModel> result) {

            hideProgressDialog();
            // Results are filed by error code: a non-empty code shows its converted message and
            // clears temp files, an empty string is skipped, and a null code counts as a
            // successful upload.
            if (result != null && result.size() > 0) {
                for (UploadPictureModel uploadPictureModel : result) {
                    String errorCode = uploadPictureModel.getErrorCode();
                    if (errorCode != null) {
                        if (!errorCode.equals("")) {
                            warnMessageByStr(MCForumErrorUtil
                                    .convertErrorCode(
                                            BasePhotoDetailsActivity.this,
                                            errorCode));
                            clearTempFile();
                        }
                    } else {
                        MCSelectImageHelper.getInstance().getUploadList()
                                .add(uploadPictureModel);
                        // A successful upload also goes to the publish or the reply total list,
                        // depending on the helper's current activity name; any other name adds it
                        // only to the upload list.
                        if (MCSelectImageHelper.getInstance()
                                .getCurrentActivityName().equals("publish")) {
                            MCSelectImageHelper.getInstance()
                                    .getUploadPublishTotalList()
                                    .add(uploadPictureModel);
                        } else if (MCSelectImageHelper.getInstance()
                                .getCurrentActivityName().equals("reply")) {
                            MCSelectImageHelper.getInstance()
                                    .getUploadReplyTotalList()
                                    .add(uploadPictureModel);
                        }
                    }
                }
            }
            // Leaves the screen whether or not any upload succeeded.
            back();
        }
    }

}
