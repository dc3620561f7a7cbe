/*
 * Lets a caller check for a logged-in user before it opens a screen. Each entry point returns true
 * at once when the user service reports a login. Otherwise it starts the login screen with the
 * target class and its params packed as extras, and returns false so the caller does not open the
 * target itself. The dialog variant starts the login screen only after the user confirms.
 */
package com.brasanix.base.activity.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.brasanix.base.activity.LoginActivity;
import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The login gate: true when a user is logged in; else it opens the login screen, which goes on
 * to the target screen with its params after a successful login.
 */
public class LoginInterceptor {

    public static final String GO_TO_ACTIVITY_CLASS = "goToActivityClass";
    public static final String GO_PARAM = "goParam";

    /**
     * Same as the three-argument form with no params, so the login intent carries a null params
     * extra.
     */
    public static boolean doInterceptor(Context context, Class<?> goToActivityClass) {
        return doInterceptor(context, goToActivityClass, null);
    }

    public static boolean doInterceptor(Context context, Class<?> goToActivityClass,
            HashMap<String, Serializable> param) {
        // A new user service is built from the context on every call, and no login state is cached
        // here.
        if (new UserServiceImpl(context).isLogin()) {
            return true;
        }
        context.startActivity(getLoginIntent(context, goToActivityClass, param));
        return false;
    }

    /** Asks in a dialog before opening the login screen. */
    public static boolean doInterceptorByDialog(final Context context, MCResource resource,
            final Class<?> goToActivityClass, final HashMap<String, Serializable> param) {
        if (new UserServiceImpl(context).isLogin()) {
            return true;
        }
        // The dialog is shown without waiting for an answer, so the method goes on to return false
        // whatever the user later picks.
        new AlertDialog.Builder(context).setTitle(resource.getStringId("mc_forum_dialog_tip"))
                .setMessage(resource.getStringId("mc_forum_login_dialog_message"))
                .setNegativeButton(resource.getStringId("mc_forum_dialog_cancel"), null)
                .setPositiveButton(resource.getStringId("mc_forum_dialog_confirm"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Runs only on the confirm button; cancel has no listener and just
                                // closes the dialog.
                                context.startActivity(getLoginIntent(context, goToActivityClass, param));
                            }
                        }).show();
        return false;
    }

    private static Intent getLoginIntent(Context context, Class<?> goToActivityClass,
            HashMap<String, Serializable> param) {
        Intent intent = new Intent(context, LoginActivity.class);
        // Class is Serializable, so the target travels as a serializable extra under
        // GO_TO_ACTIVITY_CLASS, where the login screen can read it back.
        intent.putExtra(GO_TO_ACTIVITY_CLASS, goToActivityClass);
        // A null map is stored as a null extra under GO_PARAM.
        intent.putExtra(GO_PARAM, param);
        return intent;
    }
}
