/*
 * Walks the app from its launcher screen toward the main screen in one test, printing rather than
 * asserting. open builds and sets up each activity, runs the main looper's pending work and prints
 * its visible text through print. If a dialog is showing over the first screen, its text is
 * printed, it is confirmed, and the three permissions are granted and reported back to that
 * activity. nextStarted then polls for each following start intent until the main screen opens, no
 * intent comes, or four screens pass.
 */
package com.zaldavo.priveria;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (`bash run`, not part of `mvn test`): opens the app under Robolectric through its
 * launcher intent, with the server stand-in on this machine, accepts the privacy terms and the
 * permissions as a person would, and prints what each screen shows until the main screen.
 */
@org.junit.runner.RunWith(AppTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = open(intent);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog over " + activity.getClass().getSimpleName());
            print(dialog.getWindow().getDecorView(), "  ");
            dialog.findViewById(R.id.btn_confirm).performClick();
            String[] permissions = {Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // Granting on the shadow application before the callback lets any permission check
            // made inside onRequestPermissionsResult see them as granted.
            shadowOf(app).grantPermissions(permissions);
            activity.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED,
                    PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        }
        // The cap of four stops the walk if screens keep starting one another without reaching
        // MainActivity.
        for (int screens = 0; screens < 4 && !(activity instanceof com.zaldavo.priveria.ui.MainActivity); screens++) {
            Intent next = nextStarted(activity);
            if (next == null) {
                break;
            }
            activity = open(next);
        }
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // setup alone can leave work posted to the main looper; idling runs it so the printed text
        // reflects what that work sets.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + type.getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
        return activity;
    }

    /** Waits up to 15 s, idling the main looper, for the screen to start the next one. */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        // Wall-clock deadline: with 50 ms sleeps, the loop polls about 300 times before giving up
        // with null.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // open needs an explicit component to load the class, so intents without one are
            // skipped; getNextStartedActivity has already removed them from the queue.
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static void print(View view, String indent) {
        // A view that is INVISIBLE or GONE hides its whole subtree, so none of its children are
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children get the same indent, so the printout is a flat list of texts in view
                // order.
                print(group.getChildAt(i), indent);
            }
        }
    }
}
