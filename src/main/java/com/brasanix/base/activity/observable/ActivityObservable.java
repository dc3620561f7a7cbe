package com.brasanix.base.activity.observable;

/**
 * Hands app-wide events to an activity's observer.
 */
public class ActivityObservable {

    /**
     * Only forwards the call. A null observer throws NullPointerException.
     */
    public void notifyStartHomeActivity(ActivityObserver activityObserver) {
        activityObserver.startHomeActivty();
    }
}
