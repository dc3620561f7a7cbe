/*
 * Shows each string of the given list as a plain TextView row, reusing the recycled TextView when
 * there is one.
 */
package com.brasanix.base.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasanix.base.activity.utils.MCResource;

import java.util.ArrayList;
import java.util.List;

/**
 * The e-mail suggestions under the registration form's e-mail field, one address a row.
 */
public class RegLoginListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> emailSections;
    private MCResource resource;

    public RegLoginListAdapter(Context context, ArrayList<String> emailSections, MCResource resource) {
        this.context = context;
        this.emailSections = emailSections;
        this.resource = resource;
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes to it alter the rows on the
     * next refresh.
     */
    public List<String> getEmailSections() {
        return emailSections;
    }

    /**
     * Swaps the list without notifying; call notifyDataSetChanged afterwards.
     */
    public void setEmailSections(ArrayList<String> emailSections) {
        this.emailSections = emailSections;
    }

    @Override
    public int getCount() {
        return emailSections.size();
    }

    @Override
    public Object getItem(int position) {
        return emailSections.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast relies on every recycled view having come from this method, which creates only
        // TextViews.
        TextView text = (TextView) convertView;
        if (text == null) {
            text = new TextView(context);
            // Padding and color are set only when the view is created. A recycled view keeps them,
            // so only the text changes per position. The padding values are pixels.
            text.setPadding(20, 16, 20, 16);
            text.setTextColor(context.getResources().getColor(resource.getColorId("mc_forum_text_color")));
        }
        text.setText(emailSections.get(position));
        return text;
    }
}
