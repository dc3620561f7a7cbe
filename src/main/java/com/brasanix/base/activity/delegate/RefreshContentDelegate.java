/*
 * A one-method callback that takes no arguments and returns nothing.
 */
package com.brasanix.base.activity.delegate;

public interface RefreshContentDelegate {

	void refreshContent();
}
