/*
 * Starts the replacement server and writes its address token into the "IxteRo_SP" preferences
 * under "serverIpToken", then asks the package manager for the app's launcher activity and drives
 * it through the Robolectric lifecycle. Once queued main-looper work has run, it prints the text
 * of every visible view in the activity's window, then in the latest dialog if one is still
 * showing, and stops the server. The preference must be written before the activity is built, so
 * that the app finds the server address when it starts.
 */
package com.teldadex.zhihui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import localserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the program as the Android host would (not part of the test suite; README: "Start"):
 * the replacement server on 127.0.0.1, the app's server setting pointed at it, the Application from
 * the manifest, then the launcher activity of the manifest's intent filter. Prints what the first
 * screen shows.
 */
@RunWith(AndroidHostRunner.class)
public class ProgramStart {

    @Test
    public void start() throws Exception {
        ReplacementServer server = ReplacementServer.start(0, 0);
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the address is stored before the launcher activity is
        // resolved and created.
        app.getSharedPreferences("IxteRo_SP", Context.MODE_PRIVATE).edit()
                .putString("serverIpToken", server.serverIpToken()).commit();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        // Takes the first match; with no launcher activity declared for the package, the list is
        // empty and get(0) throws.
        String name = found.get(0).activityInfo.name;
        launch.setClassName(app, name);
        // setup() runs the activity through create, start, resume and visible, so its views exist
        // before they are printed.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch)
                .setup().get();
        // Runs work the activity posted to the main looper, so content set after resume shows up
        // in the printout.
        ShadowLooper.idleMainLooper();
        System.out.println("Server: https://" + server.serverIpToken());
        System.out.println("Screen: " + name);
        print(activity.getWindow().getDecorView());
        // The latest dialog may already be dismissed, which is why it is printed only while
        // isShowing() is true.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView());
        }
        server.stop();
    }

    /**
     * Walks the tree depth first in child order; a view that is INVISIBLE or GONE is skipped
     * together with all of its children, and a TextView with empty text prints nothing but its
     * children are still visited.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
