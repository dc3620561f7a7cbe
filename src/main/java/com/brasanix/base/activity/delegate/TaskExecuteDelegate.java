package com.brasanix.base.activity.delegate;

import com.brasanix.forum.android.model.UserInfoPermModel;

public interface TaskExecuteDelegate {
    void executeSuccess(UserInfoPermModel perModel);

    void executeSuccess(String url);

    void executeFail();
}
