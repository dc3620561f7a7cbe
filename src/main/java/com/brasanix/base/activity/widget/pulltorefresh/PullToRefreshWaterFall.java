/*
 * A ScrollView whose single child is a column of a refresh header, an optional caller header,
 * equal-width cell columns and a footer, all built by initView. onDrawWaterFall turns each model
 * into a fixed-height cell in whichever column is shortest so far, then calls the item listener to
 * fill the cell and load its thumbnail, and mode 0 first recycles the earlier thumbnails and
 * empties every column. Touches and scroll changes drive the top refresh and the bottom load, with
 * the same flags and states as the list.
 */
package com.brasanix.base.activity.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.forum.android.model.FlowTag;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.util.PhoneUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A waterfall of cells in columns: each cell goes to the shortest column, as high as its width
 * times the model's ratio. Pulled down at its top it refreshes; scrolled to its bottom (or its
 * footer tapped) while the footer says there is more, it loads more. The listener fills the cells.
 */
public class PullToRefreshWaterFall extends ScrollView implements PullToRefreshBase {

    /**
     * Supplied by the caller to fill cells, load and recycle their thumbnails and handle taps on
     * cells.
     */
    public interface OnLoadItemListener {
        void recycleImage(String imgUrl);

        /** position: the cell's index in drawing order since the last redraw. */
        void onItemClick(int position, FlowTag tag);

        void loadLayout(LinearLayout layout, FlowTag tag);

        void loadImage(String imgUrl, boolean isFirst);

        View getImgBox(FlowTag tag);
    }

    /**
     * Pixels the finger must move down from where it first touched before a refresh starts.
     */
    private static final int PULL_DISTANCE = 80;
    /**
     * Padding in pixels on each side of every cell, inside the cell's fixed height.
     */
    private static final int CELL_PADDING = 3;

    private MCResource resource;
    private LinearLayout contentBox;
    private TextView headerView;
    private TextView footerView;
    /**
     * Created together with columnHeights in initView, one entry per column, with the same index
     * meaning the same column.
     */
    private LinearLayout[] columns;
    private int[] columnHeights;
    /**
     * Read by initView to size the columns and by onDrawWaterFall for widths and loops, so it has
     * to be set before initView.
     */
    private int columnCount = 2;
    /**
     * The position given to the next cell. A mode 0 draw resets it to 0, and mode 1 draws go on
     * from where it stands.
     */
    private int itemCount;
    /**
     * Thumbnail URLs of every cell drawn since the last mode 0 draw, recycled at the start of the
     * next one.
     */
    private List<String> imageUrls = new ArrayList<String>();
    private boolean refreshing;
    private boolean bottomLoading;
    /**
     * Starts at BOTTOM_NO_MORE, so no bottom load begins until
     * onBottomRefreshComplete(BOTTOM_MORE) is called.
     */
    private int bottomState = BOTTOM_NO_MORE;
    private float downY = -1;
    private OnRefreshListener onRefreshListener;
    private OnBottomRefreshListener onBottomRefreshListener;
    private OnLoadItemListener onLoadItemListener;

    public PullToRefreshWaterFall(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the resource lookup is set up here. The header, footer and columns stay null until
        // initView runs, so it has to be called before drawing or refreshing.
        resource = MCResource.getInstance(context);
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void initView(Context context) {
        initView(context, null);
    }

    /** Builds the refresh header, the given header view (may be null), the columns and the footer. */
    public void initView(Context context, View header) {
        contentBox = new LinearLayout(context);
        contentBox.setOrientation(LinearLayout.VERTICAL);
        headerView = makeLabel(context);
        contentBox.addView(headerView);
        if (header != null) {
            contentBox.addView(header);
        }
        LinearLayout columnsBox = new LinearLayout(context);
        columns = new LinearLayout[columnCount];
        columnHeights = new int[columnCount];
        for (int i = 0; i < columnCount; i++) {
            columns[i] = new LinearLayout(context);
            columns[i].setOrientation(LinearLayout.VERTICAL);
            // Width 0 with weight 1 gives every column an equal share of the row.
            columnsBox.addView(columns[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        contentBox.addView(columnsBox);
        footerView = makeLabel(context);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBottom();
            }
        });
        contentBox.addView(footerView);
        // A ScrollView takes only one direct child, so initView can be called only once per view.
        addView(contentBox);
    }

    private TextView makeLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setPadding(0, 20, 0, 20);
        // Both labels start hidden; the header shows during a refresh and the footer shows after a
        // bottom load completes.
        label.setVisibility(View.GONE);
        return label;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setOnBottomRefreshListener(OnBottomRefreshListener onBottomRefreshListener) {
        this.onBottomRefreshListener = onBottomRefreshListener;
    }

    public void setOnLoadItemListener(OnLoadItemListener onLoadItemListener) {
        this.onLoadItemListener = onLoadItemListener;
    }

    /**
     * Draws the models as cells: mode 0 empties the waterfall first (recycling its images), mode 1
     * adds them under the cells already drawn.
     */
    public void onDrawWaterFall(List<TopicModel> list, int mode) {
        if (mode == 0) {
            for (String url : imageUrls) {
                // Needs the item listener to be set before a mode 0 draw that has earlier cells to
                // recycle.
                onLoadItemListener.recycleImage(url);
            }
            imageUrls.clear();
            itemCount = 0;
            for (int i = 0; i < columnCount; i++) {
                columns[i].removeAllViews();
                columnHeights[i] = 0;
            }
        }
        // Example: a 720 px wide display with 2 columns gives 360. The cell padding lies inside
        // this width and is not taken off.
        int width = PhoneUtil.getDisplayWidth(getContext()) / columnCount;
        for (TopicModel model : list) {
            final FlowTag tag = new FlowTag(model);
            // Example: after 10 cells, a mode 1 draw of 5 gives positions 10 to 14.
            final int position = itemCount++;
            // A ratio of 1.5 makes a 360 px wide cell 540 px high, and a ratio of 0 or less makes
            // it square.
            int height = (int) (width * (model.getRatio() > 0 ? model.getRatio() : 1));
            // Picks the column with the smallest running height, and ties go to the lowest index.
            // For example, heights [900, 540] put the next cell in column 1.
            int shortest = 0;
            for (int i = 1; i < columnCount; i++) {
                if (columnHeights[i] < columnHeights[shortest]) {
                    shortest = i;
                }
            }
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setPadding(CELL_PADDING, CELL_PADDING, CELL_PADDING, CELL_PADDING);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLoadItemListener.onItemClick(position, tag);
                }
            });
            // The cell keeps this fixed height, whatever loadLayout puts inside it.
            columns[shortest].addView(cell, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
            // Heights are added up from the computed values, not measured, so the choice of column
            // stays the same before layout.
            columnHeights[shortest] += height;
            onLoadItemListener.loadLayout(cell, tag);
            // isFirst is true only for a mode 0 draw.
            onLoadItemListener.loadImage(tag.getThumbnailUrl(), mode == 0);
            imageUrls.add(tag.getThumbnailUrl());
        }
    }

    /** Watches every touch, also those that start on a cell, for a pull down at the top. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = event.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            // getScrollY() == 0 means the view is scrolled to its very top. Example: a touch at y
            // 100 that moves to y 190 gives 90 > 80.
            if (!refreshing && downY >= 0 && getScrollY() == 0 && event.getY() - downY > PULL_DISTANCE) {
                downY = -1;
                onRefresh();
            }
            break;
        default:
            downY = -1;
            break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Example: with content 2000 px, footer 60 px and view 800 px, scrolling to t >= 1140
        // calls loadBottom. A GONE footer counts as 0. The null check skips scrolls made before
        // initView.
        if (contentBox != null && t + getHeight() >= contentBox.getHeight() - footerView.getHeight()) {
            loadBottom();
        }
    }

    /** Shows the refreshing header and fires the refresh listener. */
    public void onRefresh() {
        onRefreshWithOutListener();
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    /** Shows the refreshing header without firing the listener. */
    public void onRefreshWithOutListener() {
        refreshing = true;
        headerView.setText(resource.getString("mc_forum_refreshing"));
        headerView.setVisibility(View.VISIBLE);
        // Scrolls to the top so that the refreshing header is in view.
        scrollTo(0, 0);
    }

    public void onRefreshComplete() {
        refreshing = false;
        headerView.setVisibility(View.GONE);
    }

    private void loadBottom() {
        // Unlike the list, this also waits while a top refresh is running.
        if (!bottomLoading && !refreshing && bottomState == BOTTOM_MORE && onBottomRefreshListener != null) {
            bottomLoading = true;
            footerView.setText(resource.getString("mc_forum_loading_more"));
            onBottomRefreshListener.onRefresh();
        }
    }

    /** Ends a bottom load: BOTTOM_MORE (0) offers more, BOTTOM_NO_MORE (3) says all is loaded. */
    public void onBottomRefreshComplete(int state) {
        onBottomRefreshComplete(state, resource.getString(state == BOTTOM_MORE ? "mc_forum_load_more"
                : "mc_forum_loaded_all"));
    }

    public void onBottomRefreshComplete(int state, String text) {
        bottomLoading = false;
        bottomState = state;
        footerView.setText(text);
        // The footer is always shown after a bottom load, since this view has no way to remove it.
        footerView.setVisibility(View.VISIBLE);
    }
}
