// Part of the stand-in for the app's server: the signed-in user's profile, email and mobile, and the company's users.
package com.miviren.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class UserApi implements Api {
    @Override
    public void register(AppServer server) {
        // → UserEntity of the signed-in user (headimgurl when one is kept).
        server.post("sys/user/getUserInfo", c -> AccountApi.signedIn(c.store(), c.user(), false));
        // {trueName} → true: the signed-in user's real name changed.
        server.post("sys/user/toInfo", c -> {
            c.user().addProperty("trueName", c.required("trueName", "请输入真实姓名").trim());
            return true;
        });
        // {userName: the new address, emailCodeId, emailCode} → true: the account's user name is the new address.
        server.post("sys/user/updateEmail", c -> {
            JsonObject user = c.user();
            String address = c.required("userName", "请输入邮箱").trim();
            JsonObject owner = c.server().user(address);
            if (owner != null && owner != user) {
                throw new Refusal("账号已存在");
            }
            AccountApi.useCode(c, AppServer.EMAIL_CODE, c.str("emailCodeId"), c.str("emailCode"), address);
            user.addProperty("userName", address);
            return true;
        });
        // {userMobile} → how many accounts have that mobile number.
        server.post("sys/user/existMobile", UserApi::accountsWithMobile);
        // {userMobile, verificationId: the sms id, smsCode} → true: the signed-in user's mobile number changed.
        server.post("sys/user/updateMobile", c -> {
            JsonObject user = c.user();
            String mobile = c.required("userMobile", "请输入手机号").trim();
            if (c.table(Tables.USER).first(u -> u != user && mobile.equals(Rows.str(u, "userMobile"))) != null) {
                throw new Refusal("该手机号已经使用");
            }
            AccountApi.useCode(c, AppServer.SMS_CODE, c.str("verificationId"), c.str("smsCode"), mobile);
            user.addProperty("userMobile", mobile);
            return true;
        });
        // PageQuery → rows of UserEntity: the company's users within the data scope of the user menu, newest first.
        server.post("sys/user/doPage", c -> {
            JsonObject me = c.user();
            int scope = RoleApi.scopeOf(c.store(), me, Seed.MENUS.get("userMenuName"));
            List<JsonObject> users = new ArrayList<>();
            for (JsonObject u : c.table(Tables.USER).where("belongCompanyId", c.companyId())) {
                if (DeptApi.inScope(c.store(), me, u, scope)) {
                    users.add(u);
                }
            }
            return Paging.page(c, Rows.newestFirst(users), u -> AccountApi.signedIn(c.store(), u, false));
        });
        // {userName (an email), userPwd, trueName, belongRoleId, belongDeptId, emailCodeId, emailCode} → the new user's id.
        server.post("sys/user/doInsert", c -> {
            JsonObject me = c.user();
            String userName = c.required("userName", "请输入账号").trim();
            if (c.server().user(userName) != null) {
                throw new Refusal("账号已存在");
            }
            c.required("userPwd", "请输入密码");
            c.required("trueName", "请输入真实姓名");
            String roleId = c.str("belongRoleId");
            if (!Rows.blank(c.body(), "belongRoleId") && !c.companyId().equals(Rows.str(c.table(Tables.ROLE).get(roleId), "companyId"))) {
                throw new Refusal("角色不存在");
            }
            String deptId = c.str("belongDeptId");
            if (!Rows.blank(c.body(), "belongDeptId") && !c.companyId().equals(Rows.str(c.table(Tables.DEPT).get(deptId), "companyId"))) {
                throw new Refusal("部门不存在");
            }
            AccountApi.useCode(c, AppServer.EMAIL_CODE, c.str("emailCodeId"), c.str("emailCode"), userName);
            JsonObject user = c.table(Tables.USER).insert(Rows.obj("userName", userName, "userPwd", c.str("userPwd"),
                    "trueName", c.str("trueName").trim(), "belongCompanyId", c.companyId(), "belongRoleId", roleId,
                    "belongDeptId", deptId, "isSuper", false, "userStatus", 0, "userType", 1, "createId", Rows.str(me, "id")));
            return Rows.str(user, "id");
        });
    }

    /** {userMobile} → how many accounts have that mobile number. */
    static int accountsWithMobile(Call c) {
        String mobile = c.required("userMobile", "请输入手机号").trim();
        return c.table(Tables.USER).count(u -> mobile.equals(Rows.str(u, "userMobile")));
    }
}
