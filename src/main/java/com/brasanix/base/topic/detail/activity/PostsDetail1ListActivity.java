package com.brasanix.base.topic.detail.activity;

// Placeholder until the reading helper's class reaches main (take theirs at the merge).
public class PostsDetail1ListActivity extends android.app.Activity {
}
