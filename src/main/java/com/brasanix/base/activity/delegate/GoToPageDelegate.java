/*
 * A one-method callback that passes its implementer a page number.
 */
package com.brasanix.base.activity.delegate;

public interface GoToPageDelegate {

    void goToPage(int page);
}
