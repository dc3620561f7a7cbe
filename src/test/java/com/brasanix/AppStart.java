/*
 * Drives one end-to-end start of the app in the Robolectric sandbox: the stub server answers its
 * requests, the picture setting is switched off first, and each screen is rendered through show.
 * TestUtil supplies the waiting, nextStartedActivity to catch the intent the splash fires and
 * launch to build its target. The server is stopped in a finally block so that a failing step does
 * not leave it running.
 */
package com.brasanix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasanix.base.activity.SplashScreen;
import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.stubserver.ForumStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the launcher against the stub server, follows each screen the app opens
 * (splash, then home and each of its tabs), saves a screenshot of each to target/screens/ and prints its texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Native graphics cannot decode on the app's background threads: the start runs with the
        // settings' picture mode off.
        SharedPreferencesDB.getInstance(RuntimeEnvironment.getApplication()).setPicModeFlag(false);
        ForumStubServer.start();
        try {
            Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
            show("splash", splash);
            // Blocks until the splash starts its next activity, failing after 15 seconds.
            Intent next = TestUtil.nextStartedActivity();
            Activity home = TestUtil.launch(next);
            // Moves the main looper clock on three seconds so loads finished on background threads
            // get drawn.
            TestUtil.settle(3000);
            show("home", home);
            ViewGroup tabs = (ViewGroup) home.findViewById(MCResource.getInstance(home).getViewId("mc_forum_home_tabs"));
            // Starts at child 1; the home screenshot above is taken before any tab is clicked.
            for (int i = 1; i < tabs.getChildCount(); i++) {
                tabs.getChildAt(i).performClick();
                TestUtil.settle(3000);
                show("home-tab" + i, home);
            }
        } finally {
            ForumStubServer.stop();
        }
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        new File("target/screens").mkdirs();
        // Each side is at least 1 because a bitmap with a zero side cannot be created.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("screen " + name + " (" + activity.getClass().getSimpleName() + "): " + texts);
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // An invisible or gone view hides its whole subtree, so its texts are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Texts come in depth-first tree order, each as "[text] ".
            texts.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
