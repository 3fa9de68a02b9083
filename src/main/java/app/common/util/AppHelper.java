/*
 * Stores the current project, its operation list, members and modules as Gson JSON strings in the
 * private DATA preferences, one key per ShareKeyEnum, and reads the project back. All writes go
 * through save, so every value shares one file and one encoding. Menu-operation checks are passed
 * on to PermissionChecker.
 */
package app.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.miviren.app.common.constant.ShareKeyEnum;
import com.miviren.app.pro.entity.ModuleEntity;
import com.miviren.app.pro.entity.ProUsertEntity;
import com.miviren.app.pro.entity.ProjectEntity;

import app.util.PermissionChecker;

import java.util.List;

/**
 * 当前进入的项目及其操作权限、成员和模块（与会话数据同存于 DATA，用户见 SessionStore.getUser）
 */
public class AppHelper {
    private static final Gson gson = new Gson();

    /**
     * 当前项目，未进入项目时为 null
     */
    public static ProjectEntity getCurrentProject(Activity activity) {
        // With nothing stored, the default empty string goes to Gson, which returns null, so
        // callers must handle a null project.
        return gson.fromJson(data(activity).getString(ShareKeyEnum.PRO.getCodeText(), ""), ProjectEntity.class);
    }

    /**
     * 进入项目时记下当前项目
     */
    public static void setCurrentProject(ProjectEntity project, Context context) {
        save(ShareKeyEnum.PRO, project, context);
    }

    /**
     * 菜单下的操作权限，菜单名和操作名为 R.string 的文字
     */
    public static boolean hasPermission(Activity activity, String menuName, String opName) {
        // Joins the names with SEPARATOR. Menu "Bug" and operation "Edit" become "Bug:Edit", the
        // format PermissionChecker looks up.
        return PermissionChecker.hasMenuPermission(activity, menuName + PermissionChecker.SEPARATOR + opName);
    }

    public static void saveModules(List<ModuleEntity> modules, Activity activity) {
        save(ShareKeyEnum.MODULE, modules, activity);
    }

    public static void saveProjectOperations(List<String> operations, Activity activity) {
        save(ShareKeyEnum.PROOPLIST, operations, activity);
    }

    public static void saveProjectUsers(List<ProUsertEntity> users, Activity activity) {
        save(ShareKeyEnum.PROUSER, users, activity);
    }

    private static SharedPreferences data(Context context) {
        return context.getSharedPreferences(ShareKeyEnum.DATA.getCodeText(), Context.MODE_PRIVATE);
    }

    private static void save(ShareKeyEnum key, Object value, Context context) {
        // commit writes synchronously, so a read right after a save, such as getCurrentProject
        // after setCurrentProject, sees the new value.
        data(context).edit().putString(key.getCodeText(), gson.toJson(value)).commit();
    }
}
