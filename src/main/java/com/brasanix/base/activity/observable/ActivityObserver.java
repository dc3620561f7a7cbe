package com.brasanix.base.activity.observable;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.brasanix.base.activity.application.ForumApplication;
import com.brasanix.base.activity.application.ForumCacheData;
import com.brasanix.base.activity.constant.ConfigConstant;
import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.forum.android.model.ConfigModel;
import com.brasanix.forum.android.util.AppUtil;
import com.brasanix.forum.android.util.MCLogUtil;

/**
 * Per-activity helper that the hosting activity calls from its lifecycle callbacks; it handles
 * double-back exit, launching the home screen and saving/restoring application-wide state across
 * process recreation.
 */
public class ActivityObserver implements ConfigConstant{

	protected Context context;
	private long startTime,endTime;
	private static final int INTERVAL_TIME=3000;
	private String LTAG="ActivityObserver";
	protected String TAG;
	protected MCResource mcResource;

	public ActivityObserver(Context context) {
		super();
		this.context = context;
		this.TAG=context.getClass().getName();
		this.mcResource=MCResource.getInstance(context);
	}
	
	/** 
	 * funtion:判断双击退出，应用是否真正执行销毁
	 * @return true不是正出销毁动作，false真正销毁
	 */
	public boolean onActivityDestory(){
		MCLogUtil.i(LTAG, TAG+" destory");
		// A zero startTime means no press is pending, so this press starts the window.
		if(startTime==0){
			startTime=System.currentTimeMillis();
			Toast.makeText(context, mcResource.getString("mc_forum_app_exit_title"),Toast.LENGTH_LONG).show();
			return true;
		}else{
			endTime=System.currentTimeMillis();
			// For example, presses at t=10000 and t=12500 differ by 2500 ms, which is under 3000,
			// so the app exits; a gap of 3000 ms or more restarts the window instead.
			if(endTime-startTime<INTERVAL_TIME){
				ForumApplication.getInstance().exitApplication();
				return false;
			}else{
				startTime=0;
				endTime=0;
				startTime=System.currentTimeMillis();
				Toast.makeText(context, mcResource.getString("mc_forum_app_exit_title"),Toast.LENGTH_LONG).show();
				return true;
			}
		}
	}
	
	/**
	 * Does nothing when no ConfigModel is loaded yet. Both style branches build the same intent,
	 * so the style has no effect on the result here.
	 */
	public void startHomeActivty(){
		ConfigModel configModel=ForumApplication.getInstance().getConfigModel();
		if(configModel==null){
			return ;
		}
		switch (configModel.getStyle()) {
		case 1:
			Intent intent=new Intent();
	    	// The home activity is resolved by an action string prefixed with the package name, so
	    	// each host app that embeds this code targets its own HomeActivity.
	    	intent.setAction(AppUtil.getPackageName(context)+".com.brasanix.base.activity.HomeActivity");                                 
	    	Uri data = Uri.parse("myscheme://send data content!");
	    	intent.setData(data);
	    	// CLEAR_TOP brings an existing HomeActivity forward and finishes the activities above
	    	// it.
	    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	context.startActivity(intent);
			break;

		default:
			Intent defaultIntent=new Intent();
	    	defaultIntent.setAction(AppUtil.getPackageName(context)+".com.brasanix.base.activity.HomeActivity");                                 
	    	Uri defaultData = Uri.parse("myscheme://send data content!");
	    	defaultIntent.setData(defaultData);
	    	defaultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	context.startActivity(defaultIntent);
			break;
		}
	}
	
	/**
	 * Returns null when no ConfigModel is loaded, so callers must check the result. Unlike
	 * startHomeActivty, this intent carries only NEW_TASK, without CLEAR_TOP.
	 */
	public Intent getHomeActivityIntent(){
		ConfigModel configModel=ForumApplication.getInstance().getConfigModel();
		if(configModel==null){
			return null;
		}
		switch (configModel.getStyle()) {
		case 1:
			Intent intent=new Intent();
			intent.setAction(AppUtil.getPackageName(context)+".com.brasanix.base.activity.HomeActivity");                                 
            Uri data = Uri.parse("myscheme://send data content!");
            intent.setData(data);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
		default:
			Intent defaultIntent=new Intent();
			defaultIntent.setAction(AppUtil.getPackageName(context)+".com.brasanix.base.activity.HomeActivity");                                 
            Uri defaultData = Uri.parse("myscheme://send data content!");
            defaultIntent.setData(defaultData);
            defaultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return defaultIntent;
		}
	}
	
	public void onActivityCreate(Bundle savedInstanceState){
		MCLogUtil.i(LTAG, TAG+" create");
		// A non-null bundle means the activity is being recreated, so the application singleton
		// may have lost its config and cache; they are restored from the keys written by
		// onActivitySaveInstance.
		if(savedInstanceState!=null){
			ForumApplication application=ForumApplication.getInstance();
			MCLogUtil.i(LTAG, TAG+" create for savedInstantceState");
			ConfigModel configModel=(ConfigModel) savedInstanceState.getSerializable("configModel");
			ForumCacheData forumCache=(ForumCacheData) savedInstanceState.getSerializable("forumCache");
			application.saveConfigModel(configModel);
			application.setForumCacheData(forumCache);
		}
	}
	
	/**
	 * The keys "configModel" and "forumCache" must match the ones read in onActivityCreate. Either
	 * value may be null when nothing has been loaded.
	 */
	public void onActivitySaveInstance(Bundle outState){
		MCLogUtil.i(LTAG, TAG+" onSaveInstance");
		ForumApplication application=ForumApplication.getInstance();
		ConfigModel configModel=application.getConfigModel();
		ForumCacheData forumData=application.getForumCacheData();
		outState.putSerializable("configModel", configModel);
		outState.putSerializable("forumCache", forumData);
	}
}
