// Stand-in for the maker's ad SDK: keeps no ads, so there is nothing to recycle.
package com.brasanix.ad.android.ui.widget.manager;

public class AdManager {

	private static final AdManager INSTANCE = new AdManager();

	public static AdManager getInstance() {
		return INSTANCE;
	}

	public void recyclAdByTag(String tag) {
	}
}
