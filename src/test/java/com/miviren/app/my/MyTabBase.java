/*
 * Gives the My-tab tests a signed-in main screen switched to the My tab, the admin's user row, and
 * a reader for a text view's text.
 */
package com.miviren.app.my;

import android.app.Activity;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.miviren.app.AppTestBase;
import com.miviren.app.MainTabActivity;
import com.miviren.app.R;
import com.miviren.server.AppServer;

/** The My tab and the helpers the profile and organisation tests share. */
abstract class MyTabBase extends AppTestBase {
    /** Signs in and shows the My tab. */
    MainTabActivity myTab() {
        MainTabActivity main = signIn();
        ((ViewPager) main.findViewById(R.id.vp)).setCurrentItem(4);
        // Page 4 of the pager is the My tab. The wait ends only once its name field both exists
        // and is shown.
        waitUntil("the My tab", () -> main.findViewById(R.id.trueNameTv) != null && main.findViewById(R.id.trueNameTv).isShown());
        return main;
    }

    JsonObject admin() {
        return server.user(AppServer.ADMIN_USER);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
