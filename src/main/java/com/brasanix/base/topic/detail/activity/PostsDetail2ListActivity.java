/*
 * Sets up the topic detail screen with card reply rows, on top of the base screen's views.
 */
package com.brasanix.base.topic.detail.activity;

import com.brasanix.base.topic.detail.activity.adapter.BasePostsDtailListAdapter;

/** Detail style 2: replies in card rows. */
public class PostsDetail2ListActivity extends BasePostsDetailListActivity {

    @Override
    protected void initViews() {
        super.initViews();
        // Only the reply layout name differs from detail style 1; the topic row layout is the same
        // for both.
        postsListAdapter = new BasePostsDtailListAdapter(this, postsList, asyncTaskLoaderImage, "mc_forum_posts_reply_item2",
                boardId, boardName, topicId);
        postsListAdapter.setPostsFavorDelegate(this);
        postsListView.setAdapter(postsListAdapter);
    }
}
