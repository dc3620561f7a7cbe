/*
 * Extends the topic writing screen for one board classification. It reads the board id from the
 * intent, then builds a label and an input view for each field the classification defines. The
 * field list comes from the application's cache, keyed by board and classification id; when
 * missing, it is fetched in the background and then cached. getClassifiedJson reads the inputs
 * back by index, so fields and fieldViews must stay aligned, and showFields always rebuilds both
 * together.
 */
package com.brasanix.base.activity;

import android.os.AsyncTask;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.brasanix.base.activity.constant.MCConstant;
import com.brasanix.base.activity.utils.MCForumErrorUtil;
import com.brasanix.forum.android.model.ClassifiedModel;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes a topic of one classification of a board: besides title and content, the fields the
 * server defines for that classification (type 0 text, 1 number, 2 one of the choices).
 */
public class ClassifiedModleShowActivity extends PublishTopicActivity {

    private List<ClassifiedModel> fields = new ArrayList<ClassifiedModel>();
    private List<View> fieldViews = new ArrayList<View>();
    private LinearLayout classifiedBox;

    @Override
    protected void initData() {
        super.initData();
        // Defaults to 0 when the intent has no "board_id_tag" extra.
        boardId = getIntent().getLongExtra("board_id_tag", 0);
        initBoardId = boardId;
        pageFromNotBoard = false;
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleLabelText.setText(classificationTopName);
        classifiedBox = (LinearLayout) findViewById(resource.getViewId("mc_forum_classified_box"));
        // For example, board 12 with classification 3 gives the key "12_3".
        String key = boardId + "_" + classificationTopId;
        List<ClassifiedModel> cached = application.getForumCacheData().getClassifiedModelMap().get(key);
        if (cached != null) {
            // A cached list is shown at once, with no request.
            showFields(cached);
        } else {
            new ClassifiedFieldsTask().execute(key);
        }
    }

    private void showFields(List<ClassifiedModel> list) {
        fields = list;
        classifiedBox.removeAllViews();
        fieldViews.clear();
        for (ClassifiedModel field : list) {
            TextView label = new TextView(this);
            // A required field gets " *" after its title, for example "Price *".
            label.setText(field.getClassifiedTitle() + (field.getClassifiedRequired() == MCConstant.MUSTREQUIRED ? " *" : ""));
            classifiedBox.addView(label);
            View input;
            // Type 2 becomes a spinner of the field's choices; every other type gets a text edit,
            // and type 1 limits that edit to numbers.
            if (field.getClassifiedType() == 2) {
                Spinner spinner = new Spinner(this);
                spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                        field.getClassifiedRules()));
                input = spinner;
            } else {
                EditText edit = new EditText(this);
                if (field.getClassifiedType() == 1) {
                    edit.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                input = edit;
            }
            classifiedBox.addView(input);
            fieldViews.add(input);
        }
        // The box becomes visible only once its fields are built.
        classifiedBox.setVisibility(View.VISIBLE);
    }

    /** The fields' values by name; null (after a warning) when a required one is empty. */
    @Override
    protected String getClassifiedJson() {
        JSONObject values = new JSONObject();
        try {
            for (int i = 0; i < fields.size(); i++) {
                View input = fieldViews.get(i);
                // A spinner gives the text of the chosen choice; edit values are trimmed, so
                // spaces alone count as empty.
                String value = input instanceof Spinner ? (String) ((Spinner) input).getSelectedItem()
                        : ((EditText) input).getText().toString().trim();
                if (StringUtil.isEmpty(value) && fields.get(i).getClassifiedRequired() == MCConstant.MUSTREQUIRED) {
                    warnMessageByStr(getString(resource.getStringId("mc_forum_classified_required"),
                            fields.get(i).getClassifiedTitle()));
                    return null;
                }
                // Values are keyed by the field's name, for example {"price":"100"}.
                values.put(fields.get(i).getClassifiedName(), value);
            }
        } catch (Exception e) {
            // Any exception here returns null without a message.
            return null;
        }
        return values.toString();
    }

    class ClassifiedFieldsTask extends AsyncTask<String, Void, List<ClassifiedModel>> {
        private String key;

        @Override
        protected List<ClassifiedModel> doInBackground(String... params) {
            // The key is kept so that the result is cached under the same key initViews looked up.
            key = params[0];
            return new PostsServiceImpl(ClassifiedModleShowActivity.this).getClassifiedModelList(boardId,
                    classificationTopId);
        }

        @Override
        protected void onPostExecute(List<ClassifiedModel> result) {
            // The server's error arrives as an error code on the first element; an empty list is
            // cached and shows no fields.
            if (!result.isEmpty() && result.get(0).getErrorCode() != null) {
                warnMessageByStr(MCForumErrorUtil.convertErrorCode(ClassifiedModleShowActivity.this,
                        result.get(0).getErrorCode()));
                return;
            }
            // Caching the list means the next opening of this classification skips the request.
            application.getForumCacheData().getClassifiedModelMap().put(key, result);
            showFields(result);
        }
    }
}
