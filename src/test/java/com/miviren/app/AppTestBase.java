/*
 * Base for the app's Robolectric tests. Before each test it starts an AppServer, points the app's
 * server URL and SM2 public key at it and sets up Picasso's provider; after each it waits for
 * running OkHttp calls and stops the server. The helpers drive screens as a user would: they find
 * views by their shown text, type into fields, click, and answer dialogs and captchas. waitUntil
 * runs the main looper against the wall clock so replies from OkHttp's threads can arrive. next
 * links screens by building the activity that a screen started from its own intent, so a test
 * walks from screen to screen. signIn stores a session the server knows and keeps the main
 * screen's controller in mainScreen.
 */
package com.miviren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.miviren.app.my.entity.UserEntity;
import com.miviren.server.AccountApi;
import com.miviren.server.AppServer;
import com.miviren.server.Call;
import com.miviren.server.Rows;
import com.miviren.server.Tables;
import com.squareup.picasso.PicassoProvider;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.security.Security;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.common.SessionStore;
import app.util.Constants;
import app.util.DictLoader;

/** The server stand-in started per test, the app's setting pointed at it, and small helpers for driving screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * A fresh server per test, so rows seeded by one test never reach another.
     */
    protected AppServer server;
    protected Application app;
    /** The main screen that signIn opened, to pause and resume it as the screens over it come and go. */
    protected ActivityController<MainTabActivity> mainScreen;

    @Before
    public void startServer() {
        // Security providers live for the whole JVM, so the name check keeps later tests from
        // adding a second copy.
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider()); // Android registers it; the JVM may not
        }
        server = new AppServer().start();
        app = RuntimeEnvironment.getApplication();
        // Both are set before any screen is built, so every request goes to this test's server and
        // uses this server's SM2 public key.
        Constants.setServerUrl(app, server.baseUrl());
        Constants.setSm2PublicKey(app, server.sm2PublicKey());
        // Picasso's provider is set up by hand under the authority the app's package gives it, so
        // image loads such as captchas and banners have a Picasso instance.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.miviren.app.com.squareup.picasso");
    }

    @After
    public void stopServer() throws InterruptedException {
        // Lets the app's calls still running on OkHttp's threads end here, not in the next test's setup
        waitForCalls();
        server.stop();
    }

    /** Waits (3 s at most) until no call of the app's to the server runs on OkHttp's threads, running the main looper meanwhile. */
    protected void waitForCalls() throws InterruptedException {
        // OkHttp names the thread running an asynchronous call "OkHttp " followed by the request
        // URL, so a thread with this prefix is still running a call to this server.
        String calls = "OkHttp " + server.baseUrl();
        long deadline = System.currentTimeMillis() + 3000;
        // The looper is run between checks so that callbacks the calls post to the main thread can
        // run and the calls can end. After 3 s the wait gives up without failing.
        while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith(calls))
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    protected void storeSignedIn() {
        storeSignedIn(AppServer.ADMIN_USER);
    }

    /** Stores the user's session as a login would: a token the server knows, and the user of the login reply. */
    protected void storeSignedIn(String userName) {
        // server.login answers a token in the server's session table. saveUser stores the same
        // user JSON that a login reply carries, turned into a UserEntity.
        SessionStore.storeToken(server.login(userName), app);
        SessionStore.saveUser(new Gson().fromJson(AccountApi.signedIn(server.store(),
                server.user(userName), false), UserEntity.class), app);
    }

    protected MainTabActivity signIn() {
        return signIn(AppServer.ADMIN_USER);
    }

    /** Signs the user in (storeSignedIn) and opens the main screen with its five tabs built. */
    protected MainTabActivity signIn(String userName) {
        storeSignedIn(userName);
        // The controller is kept so tests can pause and resume the main screen. Each call replaces
        // the one before.
        mainScreen = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity main = mainScreen.get();
        // Tests that read tabs need all three: the pager's adapter, the workbench counts in the
        // session store and the dictionary types.
        waitUntil("the main tabs, counts and dictionaries", () -> ((ViewPager) main.findViewById(R.id.vp)).getAdapter() != null
                && SessionStore.getWorkbenchCount(app) != null && !DictLoader.bdTypes.isEmpty());
        return main;
    }

    /** Runs the main looper (10 ms of its clock a step, so delayed posts such as Picasso's come too) until the condition holds; fails after 10 s. */
    protected void waitUntil(String what, BooleanSupplier condition) {
        // The deadline is real time, while each step also moves the looper clock on by 10 ms. A
        // post delayed by 500 ms therefore runs after about 50 steps.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // The real sleep gives OkHttp's threads time to finish and post their replies
                // before the looper runs again.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** The shown view whose text is exactly text, or null. */
    protected static TextView findText(View root, String text) {
        // isShown excludes hidden views, so text on a hidden tab or bar never matches. The search
        // is depth first and returns the first match in child order.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static TextView findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    /** Clicks the shown view with that text (fails when there is none). */
    protected static void click(Activity activity, String text) {
        TextView view = findText(activity, text);
        assertNotNull("no view shows " + text, view);
        view.performClick();
    }

    /** Types into the view of that id: an EditText, or the first EditText inside it. */
    protected static void type(Activity activity, int id, String text) {
        // Fails when the view is neither an EditText nor holds one.
        assertTrue("no text field in view " + id, type(activity.findViewById(id), text));
    }

    protected static boolean type(View view, String text) {
        // setText fires the field's text watchers, which is what lets the phone reset screen check
        // the account with no loss of focus.
        if (view instanceof EditText) {
            ((EditText) view).setText(text);
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (type(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The code drawn in the captcha image the app loaded last (as a person would read it). */
    protected String lastCaptchaCode() {
        // Searches from the newest request back, so after a captcha refresh the code returned is
        // the one for the image on screen. The id in the query is the key the server stores the
        // code under.
        List<Call> calls = server.requests();
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).path().equals("sys/imagecode/toVerifyImg")) {
                return server.captchaCode(calls.get(i).query("id"));
            }
        }
        throw new AssertionError("no captcha image was loaded");
    }

    /** The first ImageView in the view tree (e.g. the banner's slide). */
    protected static ImageView firstImage(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ImageView found = firstImage(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** How many captcha images the app has asked for so far. */
    protected int captchas() {
        // Compared before and after an action, this count shows whether the app asked for a new
        // captcha.
        return (int) server.paths().stream().filter("sys/imagecode/toVerifyImg"::equals).count();
    }

    /** Types the code of the captcha that the image code dialog shows, once its image is in, and confirms it. */
    protected void answerCaptcha(Dialog dialog) {
        // A loaded image means its request was made, so lastCaptchaCode finds that request's id.
        waitUntil("the captcha", () -> ((ImageView) dialog.findViewById(R.id.verifyImg)).getDrawable() != null);
        type(dialog.findViewById(R.id.verifyCode), lastCaptchaCode());
        dialog.findViewById(R.id.dlgConfigBtn).performClick();
    }

    /**
     * No check that the view is shown: the click goes to the view with that id even when it is
     * hidden.
     */
    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Null when no toast has shown since the last ShadowToast.reset.
     */
    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the activity starts another one, checks its class and builds it with that Intent. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        // The array lets the lambda keep the intent it took. getNextStartedActivity removes it, so
        // each call to next consumes exactly one start.
        Intent[] started = new Intent[1];
        waitUntil(type.getSimpleName() + " started", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        // resolveActivity is null for an activity missing from the manifest, which would fail on a
        // device even though Robolectric builds it.
        assertNotNull(type.getSimpleName() + " is not in the manifest", app.getPackageManager().resolveActivity(started[0], 0));
        // setup runs create, start and resume, so the new screen has begun its first requests.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** Waits until the screen finishes and hands its result to the screen that started it. */
    protected void returnResult(Activity caller, Activity finished) {
        waitUntil(finished.getClass().getSimpleName() + " finished", finished::isFinishing);
        // The finished screen's own intent serves as the request, since it is the intent that
        // started it. receiveResult matches the pending request by that intent.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** A project of the admin's company with the admin as its member (the receiver picker lists members); answers its id. */
    protected String newProject(String name) {
        JsonObject admin = server.user(AppServer.ADMIN_USER);
        // recordStatus 0 with the admin's company, the same fields the seeded and WeChat test
        // projects use, so the project lists show it.
        JsonObject project = server.store().table(Tables.PROJECT).insert(Rows.obj("projectName", name, "recordStatus", 0,
                "companyId", Rows.str(admin, "belongCompanyId"), "createId", Rows.str(admin, "id")));
        // The membership row is what puts the admin in the project's member list.
        server.store().table(Tables.PRO_USER).insert(Rows.obj("userId", Rows.str(admin, "id"), "projectId",
                Rows.str(project, "id"), "recordStatus", 0));
        return Rows.str(project, "id");
    }

    /** The list row (the child of the list view) that shows the text. */
    protected static View row(View root, String text) {
        View view = findText(root, text);
        assertNotNull("no row shows " + text, view);
        // Climbs from the text view to the ancestor whose parent is the list, which is the row
        // view that the adapter built.
        while (!(view.getParent() instanceof AbsListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The row's view bound by its list's adapter to the item of the row that shows text, as a list reuses a row scrolled away. */
    protected static View recycle(View row, String text) {
        AbsListView list = (AbsListView) row.getParent();
        // Hands this row view to the adapter as the recycled view for the other item's position,
        // so the test sees what a reused row shows. This is how the badge tests catch a background
        // left over from the row's earlier item.
        return list.getAdapter().getView(list.getPositionForView(row(list, text)), row, list);
    }

    /** Waits until the activity shows the text and answers the list row that shows it. */
    protected View row(Activity activity, String text) {
        waitUntil(text + " in a list", () -> findText(activity, text) != null);
        return row(activity.getWindow().getDecorView(), text);
    }

    /** The fragment of that type that the activity holds. */
    protected static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        // Returns the first fragment of the type in the activity's fragment manager.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The rows a pull-to-refresh list holds (its adapter without the pull header). */
    protected static Adapter rows(PullToRefreshBase<ListView> list) {
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        // The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter for its loading
        // views. Unwrapping it makes counts and items cover data rows only, so ten tasks count as
        // 10.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** Pulls the list up past its end, as a user does for the next page. */
    @SuppressWarnings("unchecked")
    protected static void pullUp(PullToRefreshBase<ListView> list) throws ReflectiveOperationException {
        // The library keeps the listener in a private field, so it is read by reflection and
        // called directly, without simulating a drag. A rename in the library breaks this.
        Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        field.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) field.get(list)).onPullUpToRefresh(list);
    }

    /** Taps the view as a tab bar or tree takes it: on its nearest ancestor (or itself) that listens for clicks. */
    protected static void tap(View view) {
        // Climbs to the first ancestor with a click listener, as a tap on a tab's label would
        // reach the tab.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Taps the tab of a tab bar that shows the title. */
    protected static void tab(Activity activity, String title) {
        ((View) findText(activity, title).getParent().getParent()).performClick();
    }

    /** Picks the option of that index in the picker dialog the view opens. */
    protected static void pick(Activity activity, int id, int index) {
        // The click must open an AlertDialog list, which Robolectric records as the latest dialog.
        // clickOnItem picks the item by position.
        activity.findViewById(id).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
    }

    /** Waits for the dialog that shows the text and clicks its button. */
    protected void confirm(String message, String button) {
        // The dialog must be the latest one, showing, and have the message in its view tree. An
        // earlier dialog that is still open does not count.
        waitUntil("the dialog " + message, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && findText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), message) != null);
        answer(button);
    }

    /** Clicks the button with that text in the latest dialog. */
    protected static void answer(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Tries the positive, negative and neutral buttons in that order and clicks the first
        // whose text matches.
        for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            if (dialog.getButton(which) != null && text.equals(dialog.getButton(which).getText().toString())) {
                dialog.getButton(which).performClick();
                // The looper is run so that what the click posts, such as the next screen or
                // request, is under way on return.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Picks an image with the form's image picker (the system picker's answer) and waits until the form lists it. */
    protected void attachImage(Activity form, String name) throws IOException {
        // The row count before, so the wait below looks for exactly one more row.
        int before = ((ListView) form.findViewById(R.id.attalv)).getCount();
        // A small file written to the app's cache directory stands for the picked image. The form
        // only needs a readable file URI.
        File image = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        click(form, R.id.chooseTv);
        // The picker is started for a result, and answering RESULT_OK with the file URI is what
        // the system picker would return.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        waitUntil("the attachment listed", () -> ((ListView) form.findViewById(R.id.attalv)).getCount() == before + 1);
    }
}
