/*
 * Sets up the topic detail screen with plain reply rows, on top of the base screen's views.
 */
package com.brasanix.base.topic.detail.activity;

import com.brasanix.base.topic.detail.activity.adapter.BasePostsDtailListAdapter;

/** Detail style 1: replies in the plain rows. */
public class PostsDetail1ListActivity extends BasePostsDetailListActivity {

    @Override
    protected void initViews() {
        super.initViews();
        // Only the reply layout name differs from detail style 2, and the activity itself receives
        // the favourite-button taps.
        postsListAdapter = new BasePostsDtailListAdapter(this, postsList, asyncTaskLoaderImage, "mc_forum_posts_reply_item",
                boardId, boardName, topicId);
        postsListAdapter.setPostsFavorDelegate(this);
        postsListView.setAdapter(postsListAdapter);
    }
}
