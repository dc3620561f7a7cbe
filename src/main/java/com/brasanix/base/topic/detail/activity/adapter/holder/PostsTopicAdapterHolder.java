package com.brasanix.base.topic.detail.activity.adapter.holder;

import android.widget.ImageButton;
import android.widget.TextView;

/** The views of the topic row: a reply row's, plus the title, the essence mark and the favourite button. */
public class PostsTopicAdapterHolder extends PostsReplyAdapterHolder {
    /**
     * Filled in getTopicView. The inherited floor, quote and edit fields stay null in a topic row.
     */
    public TextView titleText;
    public TextView essenceText;
    public ImageButton topicFavoriteBtn;

    public ImageButton getTopicFavoriteBtn() {
        return topicFavoriteBtn;
    }
}
