/*
 * Holds the views of a reply row, found once, so a reused row is rebound without searching its
 * view tree again; the topic row's holder extends it.
 */
package com.brasanix.base.topic.detail.activity.adapter.holder;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The views of a reply row. */
public class PostsReplyAdapterHolder {
    public ImageView userIconImg;
    public TextView userNameText;
    public TextView onlyUserText;
    public TextView timeText;
    public TextView floorText;
    public LinearLayout contentLayout;
    public Button reportBtn;
    public TextView quoteText;
    public Button quoteBtn;
    public Button editBtn;
}
