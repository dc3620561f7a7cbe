/*
 * Declares one method that supplies the app's ConfigModel.
 */
package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.ConfigModel;

public interface ConfigService {

    ConfigModel getConfigModel();
}
