/*
 * Inflates one poll option row by resource name, fills in its number and text, and passes taps on
 * delete and on the text field to a delegate. The caller adds the returned view to its layout,
 * reads the text back with getEditContent and toggles the delete button.
 */
package com.brasanix.base.activity.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brasanix.base.activity.utils.MCResource;

/**
 * One option row of a poll: its number, its text and a delete button (shown when created).
 */
public class MCPollEditBar {

    /**
     * Implemented by whoever holds the rows. It gets the row's view and bar on delete, and the
     * tapped field on edit.
     */
    public interface PollEditBarDelegate {
        void deletePollBar(View view, MCPollEditBar bar);

        void onEditClick(View view);
    }

    private View view;
    private TextView numText;
    private EditText edit;
    private Button deleteBtn;

    public MCPollEditBar(Context context, int number, String editContent, final PollEditBarDelegate delegate) {
        MCResource resource = MCResource.getInstance(context);
        // Inflated with no parent, so the caller has to add getView() to a layout.
        view = LayoutInflater.from(context).inflate(resource.getLayoutId("mc_forum_poll_edit_item"), null);
        numText = (TextView) view.findViewById(resource.getViewId("mc_forum_poll_num_text"));
        edit = (EditText) view.findViewById(resource.getViewId("mc_forum_poll_edit"));
        deleteBtn = (Button) view.findViewById(resource.getViewId("mc_forum_poll_delete_btn"));
        // The number is shown as given, and nothing here renumbers the rows after one is deleted.
        numText.setText(String.valueOf(number));
        edit.setText(editContent);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Passes both the row's view and this bar, so the delegate can take the view out
                // of the layout and drop the bar.
                delegate.deletePollBar(view, MCPollEditBar.this);
            }
        });
        edit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                delegate.onEditClick(v);
            }
        });
    }

    public View getView() {
        return view;
    }

    public void hideDeleteBtn() {
        deleteBtn.setVisibility(View.GONE);
    }

    public void showDeleteBtn() {
        deleteBtn.setVisibility(View.VISIBLE);
    }

    public String getEditContent() {
        // Read live from the field, so it includes any typing done since the row was built.
        return edit.getText().toString();
    }

    /**
     * Returns the TextView itself, so a caller can set a new number.
     */
    public TextView getNum() {
        return numText;
    }
}
