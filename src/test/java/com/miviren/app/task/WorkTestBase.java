package com.miviren.app.task;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.miviren.app.AppTestBase;
import com.miviren.app.MainTabActivity;
import com.miviren.app.mycreated.MyCreatedFragment;
import com.miviren.server.AppServer;
import com.miviren.server.Rows;
import com.miviren.server.Tables;

import org.robolectric.shadows.ShadowAlertDialog;

/** Driving the work screens (tabs, list rows, pickers, dialogs) of the task and requirement tests. */
public abstract class WorkTestBase extends AppTestBase {

    /** A project of the admin's company with the admin as its member (the receiver picker lists members). */
    protected String newProject(String name) {
        JsonObject admin = server.user(AppServer.ADMIN_USER);
        JsonObject project = server.store().table(Tables.PROJECT).insert(Rows.obj("projectName", name, "recordStatus", 0,
                "companyId", Rows.str(admin, "belongCompanyId"), "createId", Rows.str(admin, "id")));
        server.store().table(Tables.PRO_USER).insert(Rows.obj("userId", Rows.str(admin, "id"), "projectId",
                Rows.str(project, "id"), "recordStatus", 0));
        return Rows.str(project, "id");
    }

    /** The list row (the child of the list view) that shows the text. */
    protected static View row(View root, String text) {
        View view = findText(root, text);
        assertNotNull("no row shows " + text, view);
        while (!(view.getParent() instanceof AbsListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Waits for the dialog that shows the text and clicks its button. */
    protected void confirm(String message, String button) {
        waitUntil("the dialog " + message, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && findText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), message) != null);
        answer(button);
    }

    /** Hands the finished screen's result to the screen that started it. */
    protected static void returnResult(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** Turns the main screen to the tab with that title and answers its fragment. */
    protected <F extends Fragment> F openTab(MainTabActivity main, String title, Class<F> type) {
        ((View) findText(main, title).getParent().getParent()).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The Created tab with that bar tapped (as a user does to get its list and create button). */
    protected MyCreatedFragment openCreated(MainTabActivity main, String bar) {
        MyCreatedFragment created = openTab(main, "我创建的", MyCreatedFragment.class);
        waitUntil("the created tab's bars", () -> findText(created.getView(), bar) != null);
        findText(created.getView(), bar).performClick();
        return created;
    }

    /** Picks the option of that index in the picker dialog the view opens. */
    protected void pick(Activity activity, int id, int index) {
        activity.findViewById(id).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(index);
    }

    /** Clicks the button with that text in the latest dialog. */
    protected void answer(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            if (dialog.getButton(which) != null && text.equals(dialog.getButton(which).getText().toString())) {
                dialog.getButton(which).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }
}
