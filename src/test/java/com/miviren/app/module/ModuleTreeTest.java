/*
 * Drives the module tree picker from the task form. Modules are seeded straight into the server
 * store, the tree is opened from the form's module field, and its add, edit and pick actions are
 * checked both on screen and in the stored rows. The module helper needs projectId set first. node
 * waits for a tree row by its text, and save runs a module form through submit, the success tip
 * and the result handed back to the tree.
 */
package com.miviren.app.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.miviren.app.task.WorkTestBase;
import com.miviren.app.MainTabActivity;
import com.miviren.app.R;
import com.miviren.app.module.ui.ModuleActivity;
import com.miviren.app.module.ui.ModuleTreeActivity;
import com.miviren.app.task.ui.TaskFormActivity;
import com.miviren.server.Rows;
import com.miviren.server.Tables;

import org.junit.Test;

public class ModuleTreeTest extends WorkTestBase {
    /**
     * Set by the test before any module call, since every seeded row takes this project id.
     */
    private String projectId;

    private JsonObject module(String name, String pid, String path, boolean enabled, int sort) {
        JsonObject m = server.store().table(Tables.MODULE).insert(Rows.obj("moduleName", name, "projectId", projectId,
                "pid", pid, "moduleStatus", enabled, "remark", "", "sortNum", sort));
        // fullPath chains the parent's path and the new id. With project P, the top module F gets
        // "P,F" and its child L gets "P,F,L".
        m.addProperty("fullPath", path + "," + Rows.str(m, "id"));
        return m;
    }

    /** The tree node's view that shows the name (its row: moduletv, editBtn, addBtn). */
    private View node(ModuleTreeActivity tree, String name) {
        View root = tree.findViewById(R.id.treeContainer);
        waitUntil(name + " in the tree", () -> findText(root, name) != null);
        // The text view's parent is the whole row, so the row's edit and add buttons can be found
        // from what this returns.
        return (View) findText(root, name).getParent();
    }

    /** Saves the module screen, confirms its tip, and hands its result to the tree. */
    private void save(ModuleTreeActivity tree, ModuleActivity form, int resultCode) {
        click(form, R.id.submitBtn);
        confirm(form.getString(R.string.submitsuccess_text), "确定");
        returnResult(tree, form);
        assertEquals(resultCode, shadowOf(form).getResultCode());
    }

    @Test
    public void moduleTreePicksAddsAndEdits() {
        projectId = newProject("官网");
        JsonObject front = module("前端", projectId, projectId, true, 1);
        JsonObject login = module("登录页", Rows.str(front, "id"), Rows.str(front, "fullPath"), true, 1);
        module("旧版", projectId, projectId, false, 2);

        MainTabActivity main = signIn();
        TaskFormActivity form = create(main, openCreated(main, "任务"), TaskFormActivity.class);
        pick(form, R.id.project_et, 0);
        click(form, R.id.moduleet);
        ModuleTreeActivity tree = next(form, ModuleTreeActivity.class);

        // The child module is looked up with a leading space in its text, unlike the top-level
        // modules.
        node(tree, " 登录页");
        // The first moduletv in the tree sits in the row whose add button creates top-level
        // modules, as the pid check below shows. That row has no edit button.
        View root = (View) tree.findViewById(R.id.moduletv).getParent();
        assertEquals(View.GONE, root.findViewById(R.id.editBtn).getVisibility());
        tap(node(tree, "旧版"));
        // Tapping a disabled module leaves the picker open.
        assertFalse(tree.isFinishing());

        root.findViewById(R.id.addBtn).performClick();
        ModuleActivity add = next(tree, ModuleActivity.class);
        click(add, R.id.submitBtn);
        assertEquals("请输入模块名称", lastToast());
        type(add, R.id.moduleNameet, "后端");
        type(add, R.id.sortEt, "3");
        // The add screen hands back 32 and the edit screen 31, while picking a module finishes the
        // tree with 17.
        save(tree, add, 32);
        JsonObject back = server.store().table(Tables.MODULE).first(m -> "后端".equals(Rows.str(m, "moduleName")));
        assertEquals(projectId, Rows.str(back, "pid"));
        assertEquals(3, (int) Rows.integer(back, "sortNum"));
        node(tree, "后端");

        node(tree, " 登录页").findViewById(R.id.editBtn).performClick();
        ModuleActivity edit = next(tree, ModuleActivity.class);
        assertEquals("登录页", ((TextView) edit.findViewById(R.id.moduleNameet)).getText().toString());
        ((CheckBox) edit.findViewById(R.id.statusCheckBox)).setChecked(false);
        save(tree, edit, 31);
        assertFalse(Rows.bool(login, "moduleStatus"));
        assertEquals(Rows.str(front, "id"), Rows.str(login, "pid"));

        tap(node(tree, "前端"));
        assertTrue(tree.isFinishing());
        assertEquals(17, shadowOf(tree).getResultCode());
        returnResult(form, tree);
        assertEquals("前端", ((TextView) form.findViewById(R.id.moduleet)).getText().toString());
    }
}
