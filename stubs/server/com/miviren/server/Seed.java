// Part of the stand-in for the app's server: what the store holds at start (company, admin account, dictionaries).
package com.miviren.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Seed {
    /** The texts of the app's R.string menu names (key: the resource name) in res/values/strings.xml, as PermissionChecker compares them. */
    public static final Map<String, String> MENUS = new LinkedHashMap<>();
    /** The texts of the app's R.string op_ names. */
    public static final Map<String, String> OPS = new LinkedHashMap<>();

    static {
        MENUS.put("projectMenuName", "项目管理");
        MENUS.put("moduleMenuName", "模块管理");
        MENUS.put("taskMenuName", "任务管理");
        MENUS.put("bugMenuName", "问题管理");
        MENUS.put("requirementMenuName", "需求管理");
        MENUS.put("userMenuName", "用户管理");
        MENUS.put("roleMenuName", "角色管理");
        MENUS.put("deptMenuName", "部门管理");
        OPS.put("op_add", "新增");
        OPS.put("op_edit", "编辑");
        OPS.put("op_remove", "删除");
        OPS.put("op_set", "设置");
        OPS.put("op_team", "团队");
        OPS.put("op_task_check", "验收");
        OPS.put("op_bug_close", "关闭");
    }

    /** Dictionary type codes: the values of the app's app.util.DictType. */
    public static final String PRIORITY = "priorityType";
    public static final String PRIORITY_LEVEL = "priorityType";
    public static final String SERIOUS_LEVEL = "seriousType";
    public static final String BUG_TYPE = "bugType";
    public static final String OS_TYPE = "osType";
    public static final String BROWSER = "browserType";
    public static final String BUG_SOLUTION = "solution";
    public static final String TASK_TYPE = "taskType";
    public static final String REQUIREMENT_SRC = "requirementSrc";
    public static final String PROJECT_TYPE = "proType";
    public static final String CONFIG = "config";

    private Seed() {
    }

    public static void seed(Store store) {
        JsonObject admin = newCompany(store, AppServer.COMPANY_NAME);
        Rows.put(admin, "userName", AppServer.ADMIN_USER);
        Rows.put(admin, "userPwd", AppServer.ADMIN_PASSWORD);
        Rows.put(admin, "trueName", AppServer.ADMIN_NAME);
        Rows.put(admin, "userMobile", "13800000000");
        store.table(Tables.USER).insert(admin);

        dict(store, PRIORITY, "紧急", "高", "中", "低"); // PRIORITY_LEVEL names the same type
        dict(store, SERIOUS_LEVEL, "致命", "严重", "一般", "轻微");
        dict(store, BUG_TYPE, "代码错误", "界面优化", "设计缺陷", "配置相关", "性能问题", "安全相关", "其他");
        dict(store, OS_TYPE, "Windows", "macOS", "Linux", "Android", "iOS", "全部");
        dict(store, BROWSER, "Chrome", "Firefox", "Safari", "Edge", "IE", "其他");
        dict(store, BUG_SOLUTION, "已修复", "设计如此", "重复问题", "无法重现", "延期处理", "不予解决");
        dict(store, TASK_TYPE, "开发", "测试", "设计", "研究", "讨论", "界面", "事务", "其他");
        dict(store, REQUIREMENT_SRC, "客户", "用户", "产品经理", "市场", "客服", "开发人员", "测试人员", "其他");
        dict(store, PROJECT_TYPE, "软件开发", "产品研发", "运维服务", "其他");
        // The about screen matches its four lines by these entry ids.
        String[][] config = {{"YOUR_PRIMARY_ID", "http://127.0.0.1/"}, {"YOUR_SECONDARY_ID", AppServer.COMPANY_NAME},
                {"YOUR_TERTIARY_ID", AppServer.ADMIN_USER}, {"YOUR_QUATERNARY_ID", "10000"}};
        for (int i = 0; i < config.length; i++) {
            store.table(Tables.BD).insert(Rows.obj("id", config[i][0], "typeCode", CONFIG, "bdValue", config[i][1],
                    "bdKey", String.valueOf(i + 1), "sortNum", i + 1));
        }
    }

    /** A company with its root department, an all-rights role and a project role; answers its first user's company fields. */
    public static JsonObject newCompany(Store store, String companyName) {
        JsonObject company = store.table(Tables.COMPANY).insert(Rows.obj("companyName", companyName,
                "startTime", Store.today(), "endTime", "2099-12-31"));
        String companyId = Rows.str(company, "id");
        JsonObject dept = store.table(Tables.DEPT).insert(Rows.obj("deptName", companyName, "pid", "0",
                "deptStatus", true, "remark", "", "companyId", companyId));
        dept.addProperty("fullPath", "0," + Rows.str(dept, "id"));

        List<String> all = new ArrayList<>();
        for (String menu : MENUS.values()) {
            all.add(menu);
            for (String op : OPS.values()) {
                all.add(Rights.entry(menu, op));
            }
        }
        JsonObject admin = store.table(Tables.ROLE).insert(Rows.obj("roleName", "系统管理员", "remark", "全部菜单与操作",
                "isProject", false, "status", true, "companyId", companyId, "menuAndOpList", all));
        List<String> project = new ArrayList<>();
        for (String key : new String[] {"taskMenuName", "bugMenuName", "requirementMenuName", "moduleMenuName"}) {
            project.add(MENUS.get(key));
            for (String op : OPS.values()) {
                project.add(Rights.entry(MENUS.get(key), op));
            }
        }
        store.table(Tables.ROLE).insert(Rows.obj("roleName", "项目经理", "remark", "项目内全部操作",
                "isProject", true, "status", true, "companyId", companyId, "menuAndOpList", project));

        return Rows.obj("belongCompanyId", companyId, "belongCompanyName", companyName, "belongRoleId", Rows.str(admin, "id"),
                "belongDeptId", Rows.str(dept, "id"), "isSuper", true, "userStatus", 0, "userType", 1);
    }

    /** One dictionary type: entries with new ids; bdKey 1, 2, 3... (numeric keys: the forms parse them). */
    private static void dict(Store store, String typeCode, String... values) {
        for (int i = 0; i < values.length; i++) {
            store.table(Tables.BD).insert(Rows.obj("typeCode", typeCode, "bdValue", values[i],
                    "bdKey", String.valueOf(i + 1), "sortNum", i + 1));
        }
    }
}
