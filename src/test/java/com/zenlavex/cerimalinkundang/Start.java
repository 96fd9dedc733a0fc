/*
 * Runs the app as the launcher would and prints what its window shows, without asserting anything.
 * The launch intent comes from the package manager, and its activity is started through
 * Robolectric with that intent. The looper is then idled. The output is the activity's class and
 * window flags in hex, then the decor view tree with size, a hidden mark, FrameLayout gravity and
 * TextView text.
 */
package com.zenlavex.cerimalinkundang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part of a start (not in the test run): the launcher intent from the package manager, that activity
 * created, started and resumed, and what its window shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the manifest's main launcher activity; it is null if there is none, which would
        // fail on the next line.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws if the named class is not an Activity. Passing launch makes getIntent
        // return it.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Runs posted work so the printed tree includes views added later.
        ShadowLooper.idleMainLooper();
        System.out.println(activity.getClass().getName() + ", window flags 0x" + Integer.toHexString(activity.getWindow().getAttributes().flags));
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // Sizes come from the last layout pass. isShown is false when the view or any ancestor is
        // not visible.
        String line = indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight() + (view.isShown() ? "" : " hidden");
        if (view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            // A raw Gravity int: 80 is BOTTOM, and -1 means none was set.
            line += ", gravity " + ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity;
        }
        // Buttons are TextViews, so their labels are printed too.
        System.out.println(view instanceof TextView ? line + " \"" + ((TextView) view).getText() + "\"" : line);
        // The instanceof check is in the loop condition, so leaves print once and stop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
