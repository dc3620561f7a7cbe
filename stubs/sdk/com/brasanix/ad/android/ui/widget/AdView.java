// Stand-in for the maker's ad SDK: an empty view that shows no ads.
// Stand-in for the ad SDK's AdView: an empty view that shows no ad.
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
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
