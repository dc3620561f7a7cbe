/*
 * Looks up resource ids by name and type in the app's own package through getIdentifier, so
 * callers need no generated ids. One shared instance is kept, tied to the application context, and
 * helpers fetch a string or a drawable straight from a name.
 */
package com.brasanix.base.activity.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Finds the app's resources by name, so that no code names R.
 */
public class MCResource {

    private static MCResource resource;
    private Context context;
    private String packageName;

    private MCResource(Context context) {
        // Keeps the application context, so the static instance does not hold on to the activity
        // it was created from.
        this.context = context.getApplicationContext();
        this.packageName = this.context.getPackageName();
    }

    public static synchronized MCResource getInstance(Context context) {
        // Rebuilt when the caller's application context is a different object from the stored one.
        if (resource == null || resource.context != context.getApplicationContext()) {
            resource = new MCResource(context);
        }
        return resource;
    }

    private int getId(String name, String type) {
        // getIdentifier returns 0 when nothing of that name and type exists, and every get*Id
        // method hands that 0 back unchanged.
        return context.getResources().getIdentifier(name, type, packageName);
    }

    public int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public int getStringId(String name) {
        return getId(name, "string");
    }

    public int getDrawableId(String name) {
        return getId(name, "drawable");
    }

    public int getViewId(String name) {
        return getId(name, "id");
    }

    public int getColorId(String name) {
        return getId(name, "color");
    }

    public int getAnimId(String name) {
        return getId(name, "anim");
    }

    public int getArrayId(String name) {
        return getId(name, "array");
    }

    public String getString(String name) {
        int id = getStringId(name);
        // A missing string name gives "" instead of a lookup with id 0.
        return id == 0 ? "" : context.getString(id);
    }

    public Drawable getDrawable(String name) {
        return context.getResources().getDrawable(getDrawableId(name));
    }
}
