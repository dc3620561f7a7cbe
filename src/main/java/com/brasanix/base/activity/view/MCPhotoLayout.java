/*
 * Rebuilds its children from a gallery adapter each time setAdapter is called. Tapping a child
 * removes that child's key from the shared selection, refreshes the grid's adapter, rebuilds this
 * layout and sends the new selection size to the handler.
 */
package com.brasanix.base.activity.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.brasanix.base.activity.adapter.PhotoGalleryAdapter;
import com.brasanix.base.activity.helper.MCSelectImageHelper;

/**
 * The strip of selected pictures; tapping one drops it from the selection.
 */
public class MCPhotoLayout extends LinearLayout {

    public MCPhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(final PhotoGalleryAdapter adapter, final GridView gridView, final Handler handler) {
        // Notified first so that getCount and getView reflect the current selection before the
        // views are rebuilt.
        adapter.notifyDataSetChanged();
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each item is used as a selection key; an item that is not a String fails this cast.
            final String key = (String) adapter.getItem(i);
            View child = adapter.getView(i, null, this);
            child.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    MCSelectImageHelper.getInstance().getSelectedMap().remove(key);
                    ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
                    // Rebuilds every child from the adapter so the tapped picture disappears.
                    setAdapter(adapter, gridView, handler);
                    // Message what is 0, and obj is the number of pictures left, as an Integer.
                    handler.sendMessage(handler.obtainMessage(0,
                            MCSelectImageHelper.getInstance().getSelectedMap().size()));
                }
            });
            addView(child);
        }
    }
}
