/*
 * Collects a new topic, validates it and sends it to the server on a background task. Unsent work
 * is stored in a draft slot. The text holds uploaded pictures as marker sequences, which
 * publicTopic passes to the JSON builder, getAid scans for attachment ids and restoreView turns
 * back into pictures. The shared MCSelectImageHelper upload list ties these steps together and is
 * cleared once the draft is discarded or the topic is sent. A failed send saves the draft, and a
 * successful one deletes it.
 */
package com.brasanix.base.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.brasanix.base.activity.helper.MCSelectImageHelper;
import com.brasanix.base.activity.utils.MCForumErrorUtil;
import com.brasanix.forum.android.db.TopicDraftDBUtil;
import com.brasanix.forum.android.model.ClassficationTypeModel;
import com.brasanix.forum.android.model.TopicDraftModel;
import com.brasanix.forum.android.model.UploadPictureModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes a new topic in a board: title, content with pictures and mentions, and the topic's type
 * when the board has types. Unsent text is kept in draft slot 1.
 */
public class PublishTopicActivity extends BasePublishWithFriendActivity {

    /**
     * The draft slot this screen reads and writes. The existing onCreate comment names slot 2 as
     * the poll screen's.
     */
    protected long draftId = 1;
    protected String title;
    protected String content;
    protected long initBoardId;
    protected String boardName;
    protected boolean pageFromNotBoard;
    protected boolean isShowBoardBox;
    protected int classificationTopId;
    protected String classificationTopName;
    protected List<ClassficationTypeModel> typeList;
    protected View transparentLayout;
    protected View contentTransparentLayout;
    private Spinner typeSpinner;
    private PublishTopicAsyncTask publishTopicAsyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The poll screen (slot 2) offers its own draft after its views are ready.
        if (draftId != 2) {
            // This runs after super.onCreate, so the dialog and restoreView act on a screen that
            // is already set up.
            getDraft(draftId);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initData() {
        super.initData();
        boardId = getIntent().getLongExtra("boardId", 0);
        initBoardId = boardId;
        // A missing or non-positive boardId marks a screen opened from outside a board.
        pageFromNotBoard = initBoardId <= 0;
        boardName = getIntent().getStringExtra("boardName");
        // -1 stands for no top classification when the extra is missing.
        classificationTopId = getIntent().getIntExtra("classificationTop_id", -1);
        classificationTopName = getIntent().getStringExtra("classificationTop_name");
        typeList = (List<ClassficationTypeModel>) getIntent().getSerializableExtra("classificationType_list");
        // This names the current screen in the shared image helper, whose upload list the methods
        // below read and clear.
        MCSelectImageHelper.getInstance().setCurrentActivityName("publish");
    }

    @Override
    protected void initViews() {
        // The layout is set before super.initViews and the lookups after it, so that they find
        // this layout's views.
        setContentView(resource.getLayoutId("mc_forum_publish_topic_activity"));
        super.initViews();
        transparentLayout = findViewById(resource.getViewId("mc_forum_transparent_box"));
        contentTransparentLayout = findViewById(resource.getViewId("mc_forum_content_transparent_box"));
        titleLabelText.setText(resource.getStringId("mc_forum_publish"));
        ((TextView) findViewById(resource.getViewId("mc_forum_board_name_text"))).setText(boardName);
        typeSpinner = (Spinner) findViewById(resource.getViewId("mc_forum_type_spinner"));
        // The type picker only appears when there are at least two types, and its entries follow
        // typeList order, so a spinner position is also a typeList index.
        if (typeList != null && typeList.size() > 1) {
            List<String> names = new ArrayList<String>();
            for (ClassficationTypeModel type : typeList) {
                names.add(type.getClassficationTypeName());
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
            typeSpinner.setAdapter(adapter);
            typeSpinner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * isShowBoardBox records the state set here, along with the overlay's visibility.
     */
    protected void showBoardListBox(boolean show) {
        isShowBoardBox = show;
        transparentLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** 1 shows the keyboard for the focused editor, 0 hides it. */
    protected void changeKeyboardState(int state) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any state other than 1 hides the keyboard.
        if (state == 1) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        } else {
            hideSoftKeyboard();
        }
    }

    /** The title must have 1 to 80 characters; it is kept in title. */
    protected boolean checkTitle() {
        // The trimmed title is stored in the field, which publicTopic then sends. For example, an
        // 81-character title fails and a 1-character title passes.
        title = titleEdit.getText().toString().trim();
        if (StringUtil.isEmpty(title)) {
            warnMessageById("mc_forum_publish_title_empty");
            return false;
        } else if (title.length() > 80) {
            warnMessageById("mc_forum_publish_title_max_length_error");
            return false;
        }
        return true;
    }

    protected int getTypeId() {
        // A hidden picker means no type was chosen, which is sent as 0. For example, with types of
        // ids 7 and 9 and the second one selected, the result is 9.
        if (typeSpinner.getVisibility() != View.VISIBLE) {
            return 0;
        }
        return typeList.get(typeSpinner.getSelectedItemPosition()).getClassficationTypeId();
    }

    /** Extra fields of the topic, as JSON; none for a plain topic. */
    protected String getClassifiedJson() {
        return "";
    }

    @Override
    protected boolean publicTopic() {
        // The base class's check runs first, and its result is not used here.
        super.publicTopic();
        // The checks below use the untrimmed text, but the trimmed text is what gets sent. A text
        // of 7001 characters is refused.
        content = contentEdit.getText().toString();
        if (!checkTitle()) {
            return false;
        } else if (StringUtil.isEmpty(content)) {
            warnMessageById("mc_forum_publish_min_length_error");
            return false;
        } else if (content.length() > 7000) {
            warnMessageById("mc_forum_publish_max_length_error");
            return false;
        }
        String classifiedJson = getClassifiedJson();
        // null from getClassifiedJson means the extra fields were refused, and the empty string
        // means there are none.
        if (classifiedJson == null) {
            return false;
        }
        // canPublishTopic records that the checks passed. The task starts only once
        // locationComplete is true, and the method still returns true while location is pending.
        canPublishTopic = true;
        if (locationComplete) {
            // A task already running is cancelled so that only one send is in flight.
            if (publishTopicAsyncTask != null) {
                publishTopicAsyncTask.cancel(true);
            }
            // The two marker characters that frame each picture in the text are passed so the
            // builder can pick the pictures out.
            String contentStr = new PostsServiceImpl(this).createPublishTopicJson(content.trim(), "\u00df", "\u00e1",
                    mentionedFriends);
            publishTopicAsyncTask = new PublishTopicAsyncTask();
            // All params travel as strings, so the type id is turned into text here and parsed
            // back with Integer.parseInt in doInBackground.
            publishTopicAsyncTask.execute(title, contentStr, getTypeId() + "", classifiedJson);
        }
        return true;
    }

    /** The aids of the uploaded pictures whose marker is still in the text, comma separated. */
    protected String getAid() {
        String aid = "";
        String text = contentEdit.getText().toString();
        for (UploadPictureModel model : MCSelectImageHelper.getInstance().getUploadPublishTotalList()) {
            // An upload counts only if it has a non-zero aid and its full marker sequence is still
            // in the text. For example, uploads with aids 12 and 15 both present give "12,15", and
            // a deleted picture's aid is left out.
            if (model.getAid() != 0 && text.contains("\u00df\u00e1" + model.getPicPath() + "\u00df")) {
                aid = aid.equals("") ? model.getAid() + "" : aid + "," + model.getAid();
            }
        }
        return aid;
    }

    @Override
    protected void exitSaveEvent() {
        // Leaving the screen this way always writes the current text into the draft slot before
        // closing.
        saveAsDraft(draftId, new TopicDraftModel());
        finish();
    }

    protected void saveAsDraft(long draftId, TopicDraftModel draft) {
        // isSave is set here and cleared by deleteDraft, so it follows whether the slot holds this
        // screen's draft.
        isSave = true;
        draft.setId(draftId);
        draft.setTitle(titleEdit.getText().toString());
        // The raw text is stored, markers included, so that restoreView can rebuild the pictures
        // from it.
        draft.setContent(contentEdit.getText().toString());
        draft.setAid(getAid());
        TopicDraftDBUtil.getInstance(this).updateDraft(draft);
    }

    protected void getDraft(final long draftId) {
        final TopicDraftModel draft = TopicDraftDBUtil.getInstance(this).getTopicDraft(draftId);
        // The dialog only appears when the slot holds a draft. Declining it deletes the draft and
        // empties the shared upload list, so stale uploads do not count toward getAid.
        if (draft != null) {
            new AlertDialog.Builder(this).setTitle(resource.getStringId("mc_forum_dialog_tip"))
                    .setMessage(resource.getStringId("mc_forum_warn_load_draft"))
                    .setPositiveButton(resource.getStringId("mc_forum_dialog_confirm"),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    restoreView(draft);
                                }
                            })
                    .setNegativeButton(resource.getStringId("mc_forum_dialog_cancel"),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteDraft(draftId);
                                    MCSelectImageHelper.getInstance().getUploadPublishTotalList().clear();
                                }
                            }).show();
        }
    }

    protected void deleteDraft(long draftId) {
        isSave = false;
        TopicDraftDBUtil.getInstance(this).deleteDraft(draftId);
    }

    /** Puts the draft's title and text back; each picture marker is shown as its picture. */
    protected void restoreView(TopicDraftModel draft) {
        titleEdit.setText(draft.getTitle());
        contentEdit.setText("");
        // Splitting on the first marker leaves each picture as a piece that starts with the second
        // marker. For example, "Hi[m1][m2]/a.jpg[m1] bye" splits into "Hi", "[m2]/a.jpg" and "
        // bye", and substring(1) yields "/a.jpg".
        for (String piece : draft.getContent().split("\u00df")) {
            if (piece.startsWith("\u00e1")) {
                String picPath = piece.substring(1);
                android.graphics.Bitmap bitmap = null;
                for (UploadPictureModel model : MCSelectImageHelper.getInstance().getUploadPublishTotalList()) {
                    if (picPath.equals(model.getPicPath())) {
                        bitmap = getUploadedBitmap(getPreviewBitmap(model.getFolderPath() + model.getName()));
                    }
                }
                // The picture spot is restored even when no upload matches the path, and bitmap is
                // then null.
                updateUIAfterUpload(picPath, bitmap);
            } else {
                contentEdit.getText().append(piece);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any task still running is cancelled when the screen is destroyed.
        if (publishTopicAsyncTask != null) {
            publishTopicAsyncTask.cancel(true);
        }
    }

    /** null from the server means published; else the error is shown and the text kept as a draft. */
    class PublishTopicAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            showProgressDialog("mc_forum_warn_publish", this);
            publishIng = true;
            // The publish button stays disabled until the result arrives, which blocks a second
            // send.
            publishBtn.setEnabled(false);
        }

        @Override
        protected String doInBackground(String... params) {
            PostsService postsService = new PostsServiceImpl(PublishTopicActivity.this);
            return postsService.publishTopic(boardId, params[0], params[1], Integer.parseInt(params[2]),
                    classificationTopId, params[3], longitude, latitude, locationStr, requireLocation, getAid());
        }

        @Override
        protected void onPostExecute(String result) {
            publishBtn.setEnabled(true);
            publishIng = false;
            hideProgressDialog();
            // A non-null result is an error code. Its message is shown and the current text is
            // saved as the draft, so nothing is lost.
            if (result != null) {
                warnMessageByStr(MCForumErrorUtil.convertErrorCode(PublishTopicActivity.this, result));
                saveAsDraft(draftId, new TopicDraftModel());
            } else {
                warnMessageById("mc_forum_publish_succ");
                // On success the forum cache flag is set, then the draft and the shared uploads
                // are cleared before the screen closes without saving.
                application.getForumCacheData().setSelectClasssificetion(true);
                deleteDraft(draftId);
                MCSelectImageHelper.getInstance().getUploadPublishTotalList().clear();
                exitNoSaveEvent();
            }
            // When isExit is set, the screen also closes after a failed send, once the draft has
            // been saved.
            if (isExit) {
                exitNoSaveEvent();
            }
        }
    }
}
