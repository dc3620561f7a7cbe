/*
 * Lets the user write a new reply to a topic or edit an existing reply, then sends it in the
 * background through PostsService. initData reads the board, topic and target reply from the
 * launching Intent. In edit mode initViews fills the editor from the ReplyModel, and each picture
 * appears as an image span over a "ßá" path "ß" marker. publicTopic uses getPicPath to pull the
 * marked paths back out of the text, matches them against uploaded pictures to build
 * comma-separated attachment ids, and starts ReplyAsyncTask or UpdateReplyAsyncTask. One draft
 * slot, keyed by draftId, is offered on create, saved on exit or after a failed reply, and deleted
 * after a successful one.
 */
package com.brasanix.base.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brasanix.base.activity.constant.MCConstant;
import com.brasanix.base.activity.delegate.ReplyRetrunDelegate;
import com.brasanix.base.activity.helper.MCSelectImageHelper;
import com.brasanix.base.activity.utils.MCForumErrorUtil;
import com.brasanix.forum.android.db.TopicDraftDBUtil;
import com.brasanix.forum.android.model.ReplyModel;
import com.brasanix.forum.android.model.TopicDraftModel;
import com.brasanix.forum.android.model.UploadPictureModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.forum.android.util.MCLibIOUtil;
import com.brasanix.forum.android.util.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ReplyTopicActivity extends BasePublishWithFriendActivity implements MCConstant {
    /**
     * Static, so one delegate is shared by every instance and stays set until
     * setReplyRetrunDelegate replaces it; ReplyAsyncTask calls replyReturn on it after a new reply
     * succeeds.
     */
    private static ReplyRetrunDelegate replyRetrunDelegate;

    private String boardName;

    /**
     * 主题Id.
     */

    private long topicId;

    /**
     * Post being replied to; stays -1 when the Intent has no "toReplyId", and updateReplyView
     * overwrites it with the edited reply's own post id.
     */
    private long toReplyId = -1;

    private long pageFrom;

    /**
     * Marked picture paths found in the editor text at the last publishTopic call; getAid counts
     * only uploads whose path is in this list, unless the list is empty.
     */
    private List<String> picPath;
    /**
     * Comma-separated attachment ids rebuilt by getAid; sent with a new reply or an update, stored
     * in a draft, and reloaded from the draft by restoreView.
     */
    private String aid = "";
    /**
     * Comma-separated ids of the edited reply's original pictures whose URLs still appear in the
     * text; built only in edit mode.
     */
    private String updateAid = "";
    private boolean isQuoteTopic = true;

    private ReplyAsyncTask replyAsyncTask;
    /**
     * Fixed key for every draft read, write and delete on this screen, so only one reply draft is
     * kept at a time.
     */
    protected long draftId = 3L;
    private ArrayList<UserInfoModel> postsUserList;
    private UpdateReplyAsyncTask updateReplyAsyncTask;

    private boolean isUpdateReply = false;
    private ReplyModel replyModel;
    private String quoteContent;
    /**
     * updateReplyView appends to this list and to updatePicPath together, so index i refers to the
     * same picture in both, and publicTopic relies on that pairing.
     */
    private List<UploadPictureModel> updatePicList;
    private List<String> updatePicPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shows the restore prompt only when a draft is stored under draftId.
        getDraft(draftId);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras fall back to defaults: boardId, topicId and pageFrom 0, toReplyId -1,
            // isQuoteTopic true, update_reply false.
            boardId = intent.getLongExtra("boardId", 0);
            boardName = intent.getStringExtra("boardName");
            topicId = intent.getLongExtra("topicId", 0);
            toReplyId = intent.getLongExtra("toReplyId", -1);
            pageFrom = intent.getLongExtra("pageFrom", 0);
            isQuoteTopic = intent.getBooleanExtra("isQuoteTopic", true);
            postsUserList = (ArrayList<UserInfoModel>) intent.getSerializableExtra("postsUserList");
            if (postsUserList != null) {
                // Users passed by the caller are appended to the inherited userInfoModels list.
                userInfoModels.addAll(postsUserList);
            }
            isUpdateReply = intent.getBooleanExtra("update_reply", false);
            replyModel = (ReplyModel) intent.getSerializableExtra("replyModel");
        }

        picPath = new ArrayList<String>();
        // The picker helper is a singleton shared across screens; onDestroy resets most of its
        // lists.
        MCSelectImageHelper.getInstance().setCurrentActivityName("reply");
        updatePicList = new ArrayList<UploadPictureModel>();
        updatePicPath = new ArrayList<String>();
    }

    @Override
    protected void initViews() {
        setContentView(resource.getLayoutId("mc_forum_publish_topic_activity"));
        super.initViews();
        this.titleEdit.setVisibility(View.GONE);
        findViewById(resource.getViewId("mc_forum_init_title_edit")).setVisibility(View.GONE);
        findViewById(resource.getViewId("mc_forum_publish_board_edit")).setVisibility(View.GONE);
        findViewById(resource.getViewId("mc_froum_line_image")).setVisibility(View.GONE);
        this.adView.showAd(REPLY_TOPIC_POSITION);
        // In edit mode replyModel must be present, otherwise updateReplyView throws on its first
        // call to reply.
        if (isUpdateReply) {
            updateReplyView(replyModel);
            this.titleLabelText.setText(resource.getStringId("mc_forum_reply_update"));
        } else {
            this.titleLabelText.setText(resource.getStringId("mc_forum_warn_photo_reply_topic"));
        }

    }

    /**
     * Rebuilds an existing reply in the editor. Items of type 0 are text and are inserted at the
     * cursor with a newline. Any other item is a picture: its relative path is joined to the base
     * request URL and loaded as a small preview, and its attachment id and URL are recorded. Loads
     * finish later and insert at whatever the cursor position is then, so pictures can land after
     * text that came later in the list.
     */
    private void updateReplyView(ReplyModel reply) {
        toReplyId = reply.getReplyPostsId();
        quoteContent = reply.getQuoteContent();
        if (reply.getReplyContentList() != null) {
            for (int i = 0; i < reply.getReplyContentList().size(); i++) {
                if (reply.getReplyContentList().get(i).getType() == 0) {
                    getContentEditText().getText().insert(getContentEditText().getSelectionEnd(),
                            reply.getReplyContentList().get(i).getInfor() + "\n");
                } else {
                    String picPath = resource.getString("mc_discuz_base_request_url")
                            + reply.getReplyContentList().get(i).getInfor();
                    asyncTaskLoaderImage.loadAsync(
                            AsyncTaskLoaderImage.formatUrl(picPath, "brasanixSmallPreview"),
                            new AsyncTaskLoaderImage.BitmapImageCallback() {
                                @Override
                                public void onImageLoaded(Bitmap bitmap, String picPath) {
                                    // Builds the same marker that getPicPath and restoreView split
                                    // on. The span covers the whole marker so it is drawn as one
                                    // image.
                                    String s = "ßá" + picPath + "ß";
                                    SpannableStringBuilder spannable = new SpannableStringBuilder(s);
                                    ImageSpan span;
                                    if (bitmap != null) {
                                        span = new ImageSpan(ReplyTopicActivity.this, bitmap, DynamicDrawableSpan.ALIGN_BASELINE);
                                    } else {
                                        // A failed load shows a placeholder drawable instead of
                                        // leaving the marker as plain text.
                                        span = new ImageSpan(ReplyTopicActivity.this,
                                                resource.getDrawableId("mc_forum_x_img3"),
                                                DynamicDrawableSpan.ALIGN_BASELINE);
                                    }
                                    spannable.setSpan(span, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    getContentEditText().getText().insert(getContentEditText().getSelectionEnd(),
                                            spannable);
                                    getContentEditText().getText().insert(getContentEditText().getSelectionEnd(), "\n");
                                }
                            });

                    UploadPictureModel model = new UploadPictureModel();
                    model.setAid(reply.getReplyContentList().get(i).getAid());
                    // The full URL is stored, not the relative path; publicTopic searches the text
                    // for this string to decide which original attachments remain.
                    model.setPicPath(picPath);
                    updatePicList.add(model);
                    updatePicPath.add(picPath);

                }
            }
        }

    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
    }

    @Override
    protected boolean publicTopic() {
        // The base result is ignored; only the checks below decide the return value.
        super.publicTopic();
        boolean publishResult;
        String content = contentEdit.getText().toString();
        // Empty text and text over 7000 characters are rejected with a warning, and nothing is
        // sent.
        if (StringUtil.isEmpty(content)) {
            warnMessageById("mc_forum_publish_min_length_error");
            publishResult = false;
        } else if (content.length() > 7000) {
            warnMessageById("mc_forum_publish_max_length_error");
            publishResult = false;
        } else {
            canPublishTopic = true;
            // For example, "hißá/a.jpgß" yields ["/a.jpg"], and getAid then keeps only the upload
            // whose path is "/a.jpg".
            picPath = getPicPath(content, "ß", "á");
            aid = getAid();
            // Until locationComplete is true nothing is sent and false is returned, with no
            // message shown here.
            if (locationComplete) {

                PostsService postsService = new PostsServiceImpl(this);
                // Turns the text, its picture markers and the mentioned friends into the content
                // string the service sends.
                String contentStr = postsService.createPublishTopicJson(content.trim(), "ß", "á", mentionedFriends);
                if (isUpdateReply) {
                    updateAid = "";
                    // For example, if updatePicPath holds URLs A and B with ids 11 and 12 and only
                    // B is still in the text, updateAid becomes "12"; if both are there, it
                    // becomes "11,12".
                    for (int i = 0; i < updatePicPath.size(); i++) {
                        if (content.contains(updatePicPath.get(i))) {
                            if (updateAid.equals("")) {
                                updateAid = updatePicList.get(i).getAid() + "";

                            } else {
                                updateAid = updateAid + "," + updatePicList.get(i).getAid();

                            }
                        }
                    }
                    updateReplyAsyncTask = new UpdateReplyAsyncTask();
                    updateReplyAsyncTask.execute(boardId, contentStr, quoteContent);
                } else {
                    // A reply task still in progress is cancelled before a new one starts.
                    if (replyAsyncTask != null) {
                        replyAsyncTask.cancel(true);
                    }
                    replyAsyncTask = new ReplyAsyncTask();
                    // Values go as strings in the order doInBackground parses them back: board,
                    // topic, content, an empty title, target reply, quote flag, page.
                    replyAsyncTask.execute(boardId + "", topicId + "", contentStr, "", toReplyId + "", isQuoteTopic + "",
                            pageFrom + "");
                }

                publishResult = true;
            } else {
                publishResult = false;
            }
        }

        return publishResult;

    }

    /**
     * Sends a new reply. Before the request it hides the keyboard, shows progress and disables the
     * publish button; afterwards it restores them. A null result means success, an empty string
     * shows nothing, and any other string is treated as an error code.
     */
    class ReplyAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
            try {
                // Failures from the progress dialog are ignored so the reply is still sent.
                showProgressDialog("mc_forum_warn_reply", this);
            } catch (Exception e) {

            }
            publishIng = true;
            publishBtn.setEnabled(false);
        }

        @Override
        protected String doInBackground(String... params) {
            PostsService postsService = new PostsServiceImpl(ReplyTopicActivity.this);
            long boardId = Long.parseLong(params[0]);
            long topicId = Long.parseLong(params[1]);
            String rContent = params[2];
            String rTitle = params[3];
            long toReplyId = Long.parseLong(params[4]);
            boolean isQuote = Boolean.parseBoolean(params[5]);
            long pageFrom = Long.parseLong(params[6]);
            // Location fields come from the base class, and aid is read from the field when the
            // task runs, as publicTopic set it.
            return postsService.replyTopic(boardId, topicId, rContent, rTitle, toReplyId, isQuote, pageFrom, longitude,
                    latitude, locationStr, requireLocation, aid);
        }

        @Override
        protected void onPostExecute(String result) {
            publishBtn.setEnabled(true);
            publishIng = false;
            try {
                hideProgressDialog();
            } catch (Exception e) {
            }
            if (result != null) {
                // On failure the converted error is shown and the text is saved as a draft so it
                // is not lost.
                if (!result.equals("")) {
                    String s = MCForumErrorUtil.convertErrorCode(ReplyTopicActivity.this, result)
                            + "\n"
                            + getString(resource.getStringId("mc_forum_warn_publish_fail"));
                    warnMessageByStr(s);
                    saveAsDraft(draftId);
                }
            } else {
                if (getReplyRetrunDelegate() != null) {
                    replyRetrunDelegate.replyReturn();
                }

                // On success the shared upload list and the draft are cleared, then the screen
                // closes.
                warnMessageById("mc_forum_reply_succ");
                MCSelectImageHelper.getInstance().getUploadReplyTotalList().clear();
                deleteDraft(draftId);
                finish();
            }

        }
    }

    /**
     * Saves edits to an existing reply. The params are the boardId (boxed as Long), the content
     * and the quote text; the post id, topic id and both id lists are read from fields. An error
     * only shows a message: no draft is saved and the publish button state is not changed.
     */
    class UpdateReplyAsyncTask extends AsyncTask<Object, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("mc_forum_warn_update", this);
        }

        @Override
        protected String doInBackground(Object... params) {
            long boardId = (Long) params[0];
            String content = (String) params[1];
            String quoteContent = (String) params[2];
            PostsService postsService = new PostsServiceImpl(ReplyTopicActivity.this);
            // TOPIC_OR_REPLY_UPDTE selects the update operation of deleteOrUpdateReply.
            return postsService.deleteOrUpdateReply(boardId, toReplyId, content, TOPIC_OR_REPLY_UPDTE, topicId,
                    aid, updateAid, quoteContent);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            hideProgressDialog();
            // Same result rule as ReplyAsyncTask: null means success and an empty string shows
            // nothing.
            if (result != null) {
                if (!result.equals("")) {
                    warnMessageByStr(MCForumErrorUtil.convertErrorCode(ReplyTopicActivity.this, result));
                }
            } else {

                MCSelectImageHelper.getInstance().getUploadReplyTotalList().clear();
                warnMessageById("mc_forum_update_succ");
                finish();

            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels an unfinished reply task.
        if (replyAsyncTask != null && replyAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            replyAsyncTask.cancel(true);
        }

        // Resets the shared picker state for the next screen; getUploadReplyTotalList is left
        // alone, and restoreView looks up draft pictures in it.
        MCSelectImageHelper.getInstance().getSelectedMap().clear();
        MCSelectImageHelper.getInstance().getUploadList().clear();
        MCSelectImageHelper.getInstance().getPictureAlbumList().clear();
        MCSelectImageHelper.getInstance().getUploadPictureMap().clear();
        MCSelectImageHelper.getInstance().setUploaded(false);

    }

    @Override
    protected boolean exitCheckChanged() {
        // Reports unsaved changes only while no draft has been saved and the trimmed text is
        // non-empty.
        return !isSave && !contentEdit.getText().toString().trim().equals("");
    }

    /**
     * Collects the ids of uploads with a non-zero aid from the helper's reply list and also writes
     * them to the aid field. When picPath has entries, an upload counts once for each entry equal
     * to its path; when picPath is empty, every upload counts. For example, uploads (p1, 5) and
     * (p2, 7) give "7" for picPath [p2] and "5,7" for an empty picPath. saveAsDraft calls this
     * without refreshing picPath.
     */
    private String getAid() {
        aid = "";
        List<UploadPictureModel> uploadPicList = MCSelectImageHelper.getInstance().getUploadReplyTotalList();
        if (uploadPicList != null) {
            for (int i = 0; i < uploadPicList.size(); i++) {
                UploadPictureModel model = uploadPicList.get(i);
                if (model.getAid() != 0) {
                    if (picPath.size() > 0) {
                        for (int j = 0; j < picPath.size(); j++) {
                            if (picPath.get(j).equals(model.getPicPath())) {
                                if (aid.equals("")) {
                                    aid = model.getAid() + "";
                                } else {
                                    aid = aid + "," + model.getAid();
                                }
                            }
                        }
                    } else {
                        if (aid.equals("")) {
                            aid = model.getAid() + "";
                        } else {
                            aid = aid + "," + model.getAid();
                        }
                    }

                }
            }
        }

        return aid;

    }

    /**
     * Splits content on splitChar and keeps each piece that starts with tagImg, minus its first
     * character. For example, with "ß" and "á", "hißá/a.jpgß" gives ["/a.jpg"]. Empty content
     * gives an empty list.
     */
    public static List<String> getPicPath(String content, String splitChar, String tagImg) {
        List<String> list = new ArrayList<String>();
        // splitChar is used as a regular expression; "ß" has no special meaning there, so it
        // splits on the literal character.
        String[] s = content.split(splitChar);
        try {
            for (int i = 0; i < s.length; i++) {
                if (s[i].startsWith(tagImg)) {
                    // Drops the leading tag character.
                    list.add(s[i].substring(1, s[i].length()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    public static ReplyRetrunDelegate getReplyRetrunDelegate() {
        return replyRetrunDelegate;
    }

    /**
     * Replaces the delegate for all instances at once, since the field is static.
     */
    public static void setReplyRetrunDelegate(ReplyRetrunDelegate replyRetrunDelegate) {
        ReplyTopicActivity.replyRetrunDelegate = replyRetrunDelegate;
    }

    /**
     * When the user chooses to save on exit, the draft is written before the screen closes.
     */
    @Override
    protected void exitSaveEvent() {
        saveAsDraft(draftId);
        finish();
    }

    /**
     * Sets isSave so exitCheckChanged stops reporting changes, then stores the raw text with its
     * markers and the current attachment ids under draftId. Each cached bitmap still held by its
     * weak reference and not recycled is written as a JPEG under LOCAL_PUBLISH_POSITION_DIR plus
     * its cache key; cleared or recycled entries are skipped.
     */
    protected void saveAsDraft(long draftId) {
        isSave = true;
        String content = contentEdit.getText().toString();
        TopicDraftModel draft = new TopicDraftModel();
        draft.setId(draftId);
        draft.setContent(content);
        draft.setAid(getAid());
        TopicDraftDBUtil.getInstance(this).updateDraft(draft);

        Set<String> key = imageCache.keySet();
        String basePath = MCLibIOUtil.getBaseLocalLocation(this);
        for (String imgPath : key) {
            WeakReference<Bitmap> weakReference = imageCache.get(imgPath);
            if (weakReference != null) {
                Bitmap bitmap = weakReference.get();
                if (bitmap != null && !bitmap.isRecycled()) {
                    String relativePath = LOCAL_PUBLISH_POSITION_DIR + imgPath;
                    MCLibIOUtil.saveImageFile(this, bitmap, Bitmap.CompressFormat.JPEG, relativePath, basePath);
                }
            }
        }
    }

    /**
     * Confirm loads the draft into the editor. Cancel deletes it and empties the shared upload
     * list, so its pictures are not reused later.
     */
    protected void getDraft(final long draftId) {
        final TopicDraftModel draft = TopicDraftDBUtil.getInstance(this).getTopicDraft(draftId);
        if (draft != null) {
            AlertDialog.Builder draftAlert = new AlertDialog.Builder(this).setTitle(resource.getStringId("mc_forum_dialog_tip")).setMessage(
                    resource.getStringId("mc_forum_warn_load_reply_draft"));

            draftAlert.setPositiveButton(resource.getStringId("mc_forum_dialog_confirm"),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            restoreView(draft);
                        }
                    });

            draftAlert.setNegativeButton(resource.getStringId("mc_forum_dialog_cancel"),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            deleteDraft(draftId);
                            MCSelectImageHelper.getInstance().getUploadReplyTotalList().clear();
                        }
                    });
            draftAlert.show();
        }
    }

    protected void deleteDraft(long draftId) {
        // Clearing isSave makes exitCheckChanged report edits again.
        isSave = false;
        TopicDraftDBUtil.getInstance(this).deleteDraft(draftId);
    }

    /**
     * Splits the saved text on "ß". Each piece beginning with "á" is a picture path: every upload
     * with that path is shown through updateUIAfterUpload, with a placeholder when no bitmap is
     * found. A path with no matching upload is dropped. Other pieces are inserted as text at the
     * cursor.
     */
    protected void restoreView(TopicDraftModel draft) {
        String[] s = draft.getContent().split("ß");
        aid = draft.getAid();
        List<UploadPictureModel> uploadTotalList = MCSelectImageHelper.getInstance().getUploadReplyTotalList();
        for (int i = 0; i < s.length; i++) {
            // "á" is the image tag used in the markers.
            if (s[i].indexOf('á') == 0) {
                String imgPath = s[i].substring(1, s[i].length());
                for (UploadPictureModel model : uploadTotalList) {
                    if (model.getPicPath().equals(imgPath)) {
                        Bitmap tBitmap = getPreviewBitmap(model.getFolderPath() + model.getName());
                        tBitmap = getUploadedBitmap(tBitmap);
                        if (tBitmap == null) {
                            tBitmap = BitmapFactory.decodeResource(getResources(),
                                    resource.getDrawableId("mc_forum_x_img3"));
                        }

                        updateUIAfterUpload(imgPath, tBitmap);
                    }
                }
            } else {
                int p = getContentEditText().getSelectionEnd();
                getContentEditText().getText().insert(p, s[i]);
            }
        }
    }
}
