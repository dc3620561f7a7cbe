package com.brasanix;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric cannot answer the SDK-sandbox question that Android 15 asks when an activity is
 * started inside another (the home shell's tabs); no activity here is a sandbox activity.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandbox {

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        // Always false, so every started activity, including those inside the home's tabs, is
        // handled as an ordinary one.
        return false;
    }
}
