/*
 * Starts the app's launcher activity under Robolectric, follows each activity it starts until the
 * screens settle, and prints the visible text of the last screen and of any dialog over it. launch
 * builds the launcher from the package's launch intent and polls only the newest screen for a
 * started intent. It then hands the final decor view to print, which walks the view tree depth
 * first.
 */
package com.miviren.app.dev;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miviren.app.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The start (run by RunApp, not by mvn test): the launcher activity against the server stand-in, then the screen reached. */
public class LaunchInRobolectric extends AppTestBase {
    @Test
    public void launch() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("server stand-in: " + server.baseUrl() + "  (account " + com.miviren.server.AppServer.ADMIN_USER + ")");
        System.out.println("application: " + app.getClass().getName());
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        System.out.println("launcher: " + screen.getClass().getName());
        // Follow the screens the app opens until one stays for 2 s (the splash lasts about 1 s).
        long quietSince = System.currentTimeMillis();
        // The loop ends after 2 s with no new screen, or after 20 s in all. For example, a splash
        // that starts the next screen at 1 s resets quietSince, so the loop exits near 3 s.
        long deadline = quietSince + 20_000;
        while (System.currentTimeMillis() - quietSince < 2_000 && System.currentTimeMillis() < deadline) {
            Activity current = screen;
            // getNextStartedActivity hands each started intent over once, and only the newest
            // screen is asked. An intent that an earlier screen starts after the switch is
            // therefore not followed.
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null) {
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                quietSince = System.currentTimeMillis();
            } else {
                Thread.sleep(10);
                // With nothing started yet, the main looper's queued work is run so the current
                // screen can go on and start the next one.
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        System.out.println("screen reached: " + screen.getClass().getName());
        print(screen.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog on top:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
    }

    private static void print(View view, String indent) {
        // A hidden view is skipped along with its whole subtree. Children keep the same indent, so
        // the output is a flat list.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Text wins over the hint, which is printed in parentheses. A view with neither prints
            // nothing, but the walk still continues below it.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "(" + text.getHint() + ")" : "";
            if (!shown.isEmpty()) {
                String id = view.getId() == View.NO_ID ? "" : "#" + view.getResources().getResourceEntryName(view.getId()) + " ";
                System.out.println(indent + view.getClass().getSimpleName() + " " + id + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
