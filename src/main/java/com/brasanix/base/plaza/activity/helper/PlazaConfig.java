/*
 * Routes clicks from the plaza screen to forum activities by implementing the plaza delegate
 * callbacks. onAppItemClick compares the clicked module's name with localized resource strings and
 * opens the nearby-users list, the nearby-topics list or the recommended-users list. The two
 * nearby lists depend on a per-user flag from SharedPreferencesDB and show a toast instead when it
 * is false. The personal, settings and about callbacks start their activities directly, and
 * getUserId returns 0 unless the login interceptor passes.
 */
package com.brasanix.base.plaza.activity.helper;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.brasanix.base.activity.AboutActivity;
import com.brasanix.base.activity.FanOrFollowActivity;
import com.brasanix.base.activity.LoginActivity;
import com.brasanix.base.activity.SettingFragmentActivity;
import com.brasanix.base.activity.UserSurroundActivity;
import com.brasanix.base.activity.service.LoginInterceptor;
import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.base.person.activity.UserHomeActivity;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.plaza.android.service.model.PlazaAppModel;
import com.brasanix.plaza.android.service.model.SearchModel;

public class PlazaConfig implements com.brasanix.plaza.android.ui.activity.delegate.PlazaConfig.PlazaDelegate {
    @Override
    public void onAppItemClick(Context context, PlazaAppModel paAppModel) {
        // Each comparison is against a localized resource string, so a module name matching none
        // of the three falls through and does nothing.
        if (paAppModel.getModelName().equals(MCResource.getInstance(context).getString("mc_forum_surround_user"))){
            // The flag is read for the id of the logged-in user, and a fresh UserServiceImpl is
            // built for each read.
            if (SharedPreferencesDB.getInstance(context).getColseLocationFlag(
                    new UserServiceImpl(context).getLoginUserId())) {
                // The nearby-users list needs a login, possibly through a dialog. The
                // nearby-topics branch below opens with no login check.
                if(LoginInterceptor.doInterceptorByDialog(context, MCResource.getInstance(context), UserSurroundActivity.class, null)) {
                    Intent intent = new Intent(context, UserSurroundActivity.class);
                    // surround_type 2 here and 1 in the topic branch tell UserSurroundActivity
                    // which list to open.
                    intent.putExtra("surround_type", 2);
                    context.startActivity(intent);
                }
            } else {
                // Shown when getColseLocationFlag returns false, so no activity is started.
                Toast.makeText(context,
                        MCResource.getInstance(context).getString("mc_forum_location_setting_flag"),
                        Toast.LENGTH_LONG).show();
            }
        } else if (paAppModel.getModelName().equals(MCResource.getInstance(context).getString("mc_forum_surround_topic"))) {
            if (SharedPreferencesDB.getInstance(context).getColseLocationFlag(
                    new UserServiceImpl(context).getLoginUserId())) {
                Intent intent = new Intent(context, UserSurroundActivity.class);
                intent.putExtra("surround_type", 1);
                context.startActivity(intent);
            } else {
                Toast.makeText(context,
                        MCResource.getInstance(context).getString("mc_forum_location_setting_flag"),
                        Toast.LENGTH_LONG).show();
            }
            
        } else if(paAppModel.getModelName().equals(MCResource.getInstance(context).getString("mc_forum_recommend_users"))) {
            // Opening the recommended list goes through the same login dialog, and
            // FanOrFollowActivity receives friendType 3.
            if(LoginInterceptor.doInterceptorByDialog(context, MCResource.getInstance(context), FanOrFollowActivity.class, null)) {
                Intent intent = new Intent(context, FanOrFollowActivity.class);
                intent.putExtra("friendType", 3);
                context.startActivity(intent);
            }
           
        }
        
    }

    @Override
    public void onSearchItemClick(Context context, SearchModel searchModel) {

    }

    @Override
    public long getUserId(Context context) {
        
        // 0 is the value handed back when the interceptor reports false.
        long userId = 0;
        if(!LoginInterceptor.doInterceptor(context,null)) {
            return userId;
        } else {
            //已经登录
            UserService userService = new UserServiceImpl(context);
            userId = userService.getLoginUserId();
            
        }
        return userId;
        
    }

    @Override
    public boolean onPlazaBackPressed(Context context) {
        // Always returns false, so this delegate never claims the back press.
        return false;
    }

    @Override
    public void onPersonalClick(Context context) {
        UserService userService = new UserServiceImpl(context);
        boolean loginState = userService.isLogin();
        // The id is read even when logged out, but it is only passed on in the logged-in branch.
        long currenUserId = userService.getLoginUserId();
        
        // A logged-in user goes to their own home page, keyed by userId; anyone else is sent to
        // LoginActivity.
        if(loginState) {
            Intent intent = new Intent(context, UserHomeActivity.class);
            intent.putExtra("userId", currenUserId);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        }
        
    }

    @Override
    public void onSetClick(Context context) {
        Intent intent = new Intent(context, SettingFragmentActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onAboutClick(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }
    

}
