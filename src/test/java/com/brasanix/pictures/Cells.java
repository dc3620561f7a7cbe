/*
 * Reads a pull-to-refresh waterfall's view tree the way a user sees it. The waterfall's first
 * child is taken as a content group: its second-to-last child holds the columns and its last child
 * is the footer text. of, footer and scrollDown all start from that first child. texts flattens
 * any subtree into its visible strings in depth-first order.
 */
package com.brasanix.pictures;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasanix.base.activity.widget.pulltorefresh.PullToRefreshWaterFall;

import java.util.ArrayList;
import java.util.List;

/** Reads a waterfall: its cells in drawing order and its footer. */
class Cells {

    static List<ViewGroup> of(PullToRefreshWaterFall waterFall) {
        ViewGroup content = (ViewGroup) waterFall.getChildAt(0);
        ViewGroup columns = (ViewGroup) content.getChildAt(content.getChildCount() - 2);
        List<ViewGroup> cells = new ArrayList<ViewGroup>();
        // Walks row by row across the columns and skips columns that have run out. With columns of
        // 3 and 2 cells the order is c0r0, c1r0, c0r1, c1r1, c0r2. The walk ends at the first row
        // that no column reaches.
        for (int row = 0; ; row++) {
            int found = 0;
            for (int c = 0; c < columns.getChildCount(); c++) {
                ViewGroup column = (ViewGroup) columns.getChildAt(c);
                if (row < column.getChildCount()) {
                    cells.add((ViewGroup) column.getChildAt(row));
                    found++;
                }
            }
            if (found == 0) {
                return cells;
            }
        }
    }

    static TextView footer(PullToRefreshWaterFall waterFall) {
        ViewGroup content = (ViewGroup) waterFall.getChildAt(0);
        return (TextView) content.getChildAt(content.getChildCount() - 1);
    }

    /** Scrolls to the bottom, as the user does to load the next page. */
    static void scrollDown(PullToRefreshWaterFall waterFall) {
        waterFall.scrollTo(0, waterFall.getChildAt(0).getHeight());
    }

    static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }
}
