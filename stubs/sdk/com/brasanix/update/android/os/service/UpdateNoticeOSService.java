// Replacement of the update module's service: only its callback type is used.
package com.brasanix.update.android.os.service;

public class UpdateNoticeOSService {

    public interface UpdateCallBack {
        void updateResult(boolean isUpdate);
    }
}
