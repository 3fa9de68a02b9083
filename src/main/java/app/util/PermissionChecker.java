/*
 * Checks a permission string against both lists in the session's CheckAuth from SessionStore, and
 * every public method funnels into contains. Menu checks use a menu name, and operation checks use
 * "menu:operation" built from string resources, so the keys follow the resource text that the
 * context resolves.
 */
package app.util;

import android.content.Context;

import com.miviren.app.pro.entity.CheckAuth;

import java.util.List;

import app.common.SessionStore;

/**
 * 菜单和操作权限，读取登录后保存的 CheckAuth。
 * menuAndOpList（系统角色）和 proMenuAndOpList（项目角色）中菜单权限记为菜单名，操作权限记为 "菜单名:操作名"（均为 R.string 的文字）。
 */
public class PermissionChecker {

    /**
     * 菜单和操作之间的分隔符
     */
    public static final String SEPARATOR = ":";

    /**
     * 是否拥有菜单权限
     */
    public static boolean hasMenuPermission(Context context, String menuName) {
        return contains(context, menuName);
    }

    public static boolean hasPermission(Context context, int menuStrRes) {
        return hasMenuPermission(context, context.getString(menuStrRes));
    }

    /**
     * 是否拥有菜单下的操作权限
     */
    public static boolean hasPermission(Context context, int menuStrRes, int opStrRes) {
        return contains(context, context.getString(menuStrRes) + SEPARATOR + context.getString(opStrRes));
    }

    /**
     * 系统角色的权限（menuAndOpList）或项目角色的权限（proMenuAndOpList）中有即可
     */
    private static boolean contains(Context context, String auth) {
        CheckAuth checkAuth = SessionStore.getCheckAuth(context);
        // Either list is enough: a project role granting "Bug:Edit" allows it even if the system
        // role does not. A null list counts as not granted.
        return contains(checkAuth.getMenuAndOpList(), auth) || contains(checkAuth.getProMenuAndOpList(), auth);
    }

    private static boolean contains(List<String> menuAndOpList, String auth) {
        return menuAndOpList != null && menuAndOpList.contains(auth);
    }
}
