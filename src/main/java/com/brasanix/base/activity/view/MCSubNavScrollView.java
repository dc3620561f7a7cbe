package com.brasanix.base.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The strip of module tabs above the portal's pages, scrolled to keep the selected tab in view.
 */
public class MCSubNavScrollView extends HorizontalScrollView {

    /**
     * Adds nothing to HorizontalScrollView. This constructor lets it be inflated from layout XML.
     */
    public MCSubNavScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
