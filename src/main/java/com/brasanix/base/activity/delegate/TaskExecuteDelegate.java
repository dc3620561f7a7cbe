package com.brasanix.base.activity.delegate;

import com.brasanix.forum.android.model.UserInfoPermModel;

/**
 * Told the result of a background task: a permission answer, a URL, or a failure.
 */
public interface TaskExecuteDelegate {
    /**
     * The two executeSuccess overloads make executeSuccess(null) ambiguous without a cast.
     */
    void executeSuccess(UserInfoPermModel perModel);

    void executeSuccess(String url);

    void executeFail();
}
