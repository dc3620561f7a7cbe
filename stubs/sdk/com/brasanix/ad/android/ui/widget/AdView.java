// Stand-in for the maker's ad SDK: an empty view that shows no ads.
package com.brasanix.ad.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showAd(int position) {
	}

	public void showAd(String tag, int position, int index) {
	}

	public void free() {
	}
}
