/*
 * Carries a test from the main screen into the work lists and forms, on top of AppTestBase's
 * waits, clicks and activity capture. A test first turns to a tab and finds its fragment, then
 * taps a bar once the tab's first list has arrived, and from there presses the create button or a
 * row. Every step that starts a screen is followed by next(), which takes the started activity,
 * and results go back to the starting screen through returnResult(). Forms that are opened from an
 * Intent get their project list built here from the server's own rendering of the project.
 */
package com.miviren.app.task;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.miviren.app.AppTestBase;
import com.miviren.app.MainTabActivity;
import com.miviren.app.module.ui.ModuleTreeActivity;
import com.miviren.app.mycreated.MyCreatedFragment;
import com.miviren.app.pro.entity.ProjectEntity;
import com.miviren.server.Tables;
import com.miviren.server.Views;

import java.util.ArrayList;
import java.util.Collections;

import app.ui.fragment.NestedListFragment;

/** Driving the main screen's work tabs and the work forms of the bug, task and requirement tests. */
public abstract class WorkTestBase extends AppTestBase {

    /** Turns the main screen to the tab with that title and answers its fragment. */
    protected <F extends Fragment> F openTab(MainTabActivity main, String title, Class<F> type) {
        tab(main, title);
        return fragment(main, type);
    }

    /** The tab with that title, its bar of that title tapped (as a user does to get its list and create button). */
    protected <F extends Fragment> F openBar(MainTabActivity main, String title, Class<F> type, String bar) {
        F tab = openTab(main, title, type);
        // After the tab's first list, whose late reply would otherwise replace the bar's
        waitUntil("the bar " + bar, () -> findText(tab.getView(), bar) != null && rows(((NestedListFragment) tab).getListView()) != null);
        findText(tab.getView(), bar).performClick();
        return tab;
    }

    /** The Created tab with that bar tapped. */
    protected MyCreatedFragment openCreated(MainTabActivity main, String bar) {
        return openBar(main, "我创建的", MyCreatedFragment.class, bar);
    }

    /** Taps the Created tab's create button once the rights show it and answers the form it opens. */
    protected <A extends Activity> A create(MainTabActivity main, MyCreatedFragment created, Class<A> form) {
        waitUntil("the create button", () -> created.getCreateButton().isShown());
        created.getCreateButton().performClick();
        // next() takes the activity that the button started and returns it as the requested form
        // class.
        return next(main, form);
    }

    /** Opens the module tree from the form's module field, taps the module and hands the choice back to the form. */
    protected void pickModule(Activity form, int field, String module) {
        // Clicking the field starts the tree. The test reads it only once the module's name shows,
        // since the tree fills after opening, and then returns the tree's result to the form.
        click(form, field);
        ModuleTreeActivity tree = next(form, ModuleTreeActivity.class);
        waitUntil("the module tree", () -> findText(tree, module) != null);
        tap(findText(tree, module));
        returnResult(form, tree);
    }

    /** The "projectList" extra that the other version's forms offer: that project, as the server shows it. */
    protected ArrayList<ProjectEntity> projectList(String projectId) {
        // The project row is rendered by Views.project and parsed by Gson, so the ProjectEntity
        // holds what the server would send; it is put in a new one-item ArrayList.
        return new ArrayList<>(Collections.singletonList(new Gson().fromJson(
                Views.project(server.store(), server.store().table(Tables.PROJECT).get(projectId)), ProjectEntity.class)));
    }
}
