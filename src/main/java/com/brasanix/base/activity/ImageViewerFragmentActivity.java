package com.brasanix.base.activity;

// Placeholder until the reading helper's class reaches main (take theirs at the merge).
public class ImageViewerFragmentActivity extends android.app.Activity {
}
