/*
 * Runs the app's launcher activity once under Robolectric from a main method and prints what it
 * shows. main starts the local feed and runs the nested Screen test through JUnitCore, so the
 * Robolectric runner supplies an Android environment. It then prints any failure traces and exits
 * with 0 on success or 1 otherwise. Screen.launch resolves the activity from the launcher intent
 * and drives it to resumed, then prints its view tree, any showing dialog and each logged ad.
 */
package us.PelteNor.Thermometer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import example.ads.PromoFeed;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The README's start command, not a test: starts the promo feed stand-in, has Robolectric start
 * the activity that the manifest's launcher entry names, as Android starts it, and prints what the
 * screen then shows.
 */
public class Launcher {

    public static void main(String[] args) throws Exception {
        // The returned server is not kept; System.exit at the end ends it along with the JVM.
        PromoFeed.start();
        Result result = new JUnitCore().run(Screen.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Screen {

        @Test
        public void launch() throws Exception {
            Context context = RuntimeEnvironment.getApplication();
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // Lets the promo download finish within the launch.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            // The class is loaded by the name in the launcher intent, so whatever the manifest
            // names is started rather than a fixed class.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Drains posted work, such as the download's completion, before printing.
            shadowOf(getMainLooper()).idle();
            System.out.println("Screen " + activity.getLocalClassName() + ":");
            print(activity.getWindow().getDecorView(), "  ");
            Dialog dialog = ShadowDialog.getLatestDialog();
            // getLatestDialog can return a dismissed dialog, so only a showing one is printed.
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog:");
                print(dialog.getWindow().getDecorView(), "  ");
            }
            for (String tag : new String[] {"InterstitialAd", "UnityAds"})
                ShadowLog.getLogsForTag(tag).forEach(ad -> System.out.println("Ad " + tag + " " + ad.msg));
        }

        // One line a view that has an id of the app or a text, children indented below it.
        private static void print(View view, String indent) {
            // A hidden view hides its whole subtree, so recursion stops here.
            if (!view.isShown())
                return;
            // Only ids whose top byte is 0x7f, the app package's resource ids, are named;
            // framework and generated ids print no name.
            String id = (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) + " " : "";
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            Drawable image = view instanceof ImageView ? ((ImageView) view).getDrawable() : null;
            if (image != null && image.getIntrinsicWidth() > 0)
                text = " image " + image.getIntrinsicWidth() + "x" + image.getIntrinsicHeight();
            // A view with no app id, text or image prints nothing.
            boolean named = !id.isEmpty() || !text.isEmpty();
            if (named)
                System.out.println(indent + id + view.getClass().getSimpleName() + text);
            if (view instanceof ViewGroup)
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                    print(((ViewGroup) view).getChildAt(i), named ? indent + "  " : indent);
        }
    }
}
