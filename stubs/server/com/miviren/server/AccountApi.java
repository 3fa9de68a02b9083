// Part of the stand-in for the app's server: the account paths (token, captcha, sign-in by password, email code or WeChat, codes, register, reset, logout).
package com.miviren.server;

import com.google.gson.JsonObject;

public class AccountApi implements Api {
    @Override
    public void register(AppServer server) {
        // {token} → whether the token still signs someone in.
        server.post("sys/token", c -> {
            String token = c.str("token") != null ? c.str("token") : c.token();
            return c.server().sessionUser(token) != null;
        });
        // "1": registration is open; "0": the login screen hides its register link.
        server.post("sys/isOpenReg", c -> c.server().openReg() ? "1" : "0");
        // {brand, deviceCode, deviceType} → the id of the phone's record.
        server.post("sys/mobile/pmDevice", c -> {
            JsonObject body = c.body();
            JsonObject known = c.table(Tables.PM_DEVICE).first(r -> Rows.str(body, "deviceCode") != null
                    && Rows.str(body, "deviceCode").equals(Rows.str(r, "deviceCode")));
            if (known != null) {
                return Rows.str(known, "id");
            }
            return Rows.str(c.table(Tables.PM_DEVICE).insert(Rows.obj("brand", Rows.str(body, "brand"),
                    "deviceCode", Rows.str(body, "deviceCode"), "deviceType", Rows.str(body, "deviceType"))), "id");
        });
        // GET ?width=&height=&id= → a PNG of a new code, kept under the client's captcha id.
        server.get("sys/imagecode/toVerifyImg", c -> {
            String id = c.query("id");
            if (id == null || id.isEmpty()) {
                throw new Refusal("缺少验证码编号");
            }
            String code = c.server().newCaptcha(id);
            return new Binary(Images.code(code, size(c.query("width"), 100), size(c.query("height"), 40)), "image/png");
        });
        // {id, imageCode} → whether the code is right; the captcha stays, since the next call sends it again.
        server.post("sys/imagecode/checkVerify", c -> c.server().checkCaptcha(c.str("id"), c.str("imageCode"), false));
        // {userName, userPwd (SM2, checked against the password kept), verificationId, verificationCode} → UserEntity + token.
        server.post("pro/prouser/doLogin", c -> {
            String captchaId = c.str("verificationId");
            String code = c.str("verificationCode");
            if (code == null || code.trim().isEmpty()) {
                throw new Refusal("请输入验证码");
            }
            if (!c.server().checkCaptcha(captchaId, code, true)) {
                throw new Refusal("验证码错误");
            }
            JsonObject user = c.server().user(c.required("userName", "请输入用户名"));
            if (user == null) {
                throw new Refusal("用户名或密码错误");
            }
            if (Rows.blank(c.body(), "userPwd")
                    || !c.server().decrypt(c.str("userPwd"), "用户名或密码错误").equals(Rows.str(user, "userPwd"))) {
                throw new Refusal("用户名或密码错误");
            }
            if (Rows.integer(user, "userStatus", 0) < 0) {
                throw new Refusal("账号已停用");
            }
            return signIn(c, user, false);
        });
        // {emailCodeId, imageId, imageCode, userName: the address} → the captcha used up, a new code mailed (kept by emailCodeId).
        server.post("sys/sendMailv2", c -> {
            if (!c.server().checkCaptcha(c.str("imageId"), c.str("imageCode"), true)) {
                throw new Refusal("图形验证码输入错误");
            }
            c.server().sendEmailCode(c.required("emailCodeId", "缺少邮件编号"), c.required("userName", "请输入邮箱"));
            return true;
        });
        // {imageId, userMobile, imageCode} → the sms id; the code is kept under it.
        server.post("sys/sms/toSend", c -> {
            if (!c.server().checkCaptcha(c.str("imageId"), c.str("imageCode"), true)) {
                throw new Refusal("图形验证码输入错误");
            }
            return c.server().sendSmsCode(c.required("userMobile", "请输入手机号"));
        });
        // {userName, emailCodeId, emailCode} → UserEntity + token.
        server.post("pro/prouser/doLoginEmail", c -> {
            JsonObject user = c.server().user(c.required("userName", "请输入邮箱"));
            useCode(c, AppServer.EMAIL_CODE, c.str("emailCodeId"), c.str("emailCode"), c.str("userName"));
            if (user == null) {
                throw new Refusal("账号不存在");
            }
            return signIn(c, user, false);
        });
        // {wxCode, appId} → UserEntity + token of the account the sign-in service ties the code to; isRegister while
        // the account's company has no project yet (the app then opens the first project's form).
        server.post("pro/prouser/doWeChatLogin", c -> {
            JsonObject user = c.server().wxUser(c.str("wxCode"));
            if (user == null) {
                throw new Refusal("微信授权失败");
            }
            c.table(AppServer.WX_ACCOUNT).delete(c.str("wxCode"));
            String company = Rows.str(user, "belongCompanyId");
            return signIn(c, user, c.table(Tables.PROJECT).first(p -> company.equals(Rows.str(p, "companyId"))) == null);
        });
        // {userName} → how many accounts have that name.
        server.post("sys/user/checkName", c -> c.server().user(c.required("userName", "请输入账号")) == null ? 0 : 1);
        // {userName, userPwd, emailCodeId, emailCode, trueName: the company} → a new company and its first user + token.
        server.post("sys/emailregister", c -> {
            useCode(c, AppServer.EMAIL_CODE, c.str("emailCodeId"), c.str("emailCode"), c.str("userName"));
            return register(c, c.str("userName"), null, c.str("trueName"));
        });
        // {userName: the mobile, userPwd, userMobile, companyName, trueName, smsCode, verificationId} → the same by SMS.
        server.post("sys/register", c -> {
            useCode(c, AppServer.SMS_CODE, c.str("verificationId"), c.str("smsCode"), c.str("userMobile"));
            return register(c, c.str("userName"), c.str("userMobile"), c.str("companyName"));
        });
        // {userName} → 1 when the account exists, else 0.
        server.post("sys/checkForgetUserName", c -> c.server().user(c.required("userName", "请输入账号")) == null ? 0 : 1);
        // {userName, userMobile} → 1 when that account has that mobile number, else 0.
        server.post("sys/checkForgetMobile", c -> {
            JsonObject user = c.server().user(c.required("userName", "请输入账号"));
            return user != null && c.str("userMobile") != null && c.str("userMobile").equals(Rows.str(user, "userMobile")) ? 1 : 0;
        });
        // {userName, userPwd, emailCodeId, emailCode} → the new password stored.
        server.post("sys/emailforget", c -> {
            JsonObject user = c.server().user(c.required("userName", "请输入账号"));
            useCode(c, AppServer.EMAIL_CODE, c.str("emailCodeId"), c.str("emailCode"), c.str("userName"));
            return newPassword(c, user);
        });
        // {userName, userPwd, verificationId, smsCode} → the new password stored (the code went to the account's mobile).
        server.post("sys/forget", c -> {
            JsonObject user = c.server().user(c.required("userName", "请输入账号"));
            useCode(c, AppServer.SMS_CODE, c.str("verificationId"), c.str("smsCode"), Rows.str(user, "userMobile"));
            return newPassword(c, user);
        });
        // → true: the token no longer signs anyone in.
        server.post("sys/user/logout", c -> {
            c.user();
            c.server().endSession(c.token());
            return true;
        });
    }

    /** Checks a mailed or texted code sent to that address or mobile and uses it up. */
    static void useCode(Call c, String table, String id, String code, String target) {
        if (code == null || code.trim().isEmpty()) {
            throw new Refusal("验证码不能为空");
        }
        if (!c.server().checkCode(table, id, code, target)) {
            throw new Refusal("验证码错误");
        }
        c.table(table).delete(id);
    }

    private static JsonObject signIn(Call c, JsonObject user, boolean isRegister) {
        c.replyToken(c.server().newSession(user));
        return signedIn(c.store(), user, isRegister);
    }

    private static JsonObject register(Call c, String userName, String mobile, String companyName) {
        if (userName == null || userName.trim().isEmpty()) {
            throw new Refusal("请输入账号");
        }
        if (c.server().user(userName) != null) {
            throw new Refusal("账号已存在");
        }
        c.required("userPwd", "请输入密码");
        if (companyName == null || companyName.trim().isEmpty()) {
            throw new Refusal("组织机构名称不能为空");
        }
        JsonObject user = Seed.newCompany(c.store(), companyName.trim());
        Rows.put(user, "userName", userName.trim());
        Rows.put(user, "userPwd", c.str("userPwd"));
        Rows.put(user, "trueName", companyName.trim());
        Rows.put(user, "userMobile", mobile);
        return signIn(c, c.table(Tables.USER).insert(user), true);
    }

    private static boolean newPassword(Call c, JsonObject user) {
        if (user == null) {
            throw new Refusal("账号不存在");
        }
        user.addProperty("userPwd", c.required("userPwd", "请输入新密码"));
        return true;
    }

    /** The UserEntity a sign-in answers: the account without its password, with its display fields. */
    public static JsonObject signedIn(Store store, JsonObject user, boolean isRegister) {
        JsonObject v = user.deepCopy();
        v.remove("userPwd");
        int status = Rows.integer(user, "userStatus", 0);
        v.addProperty("userStatus", status);
        v.addProperty("userStatusText", status == 0 ? "正常" : status == -1 ? "未激活" : status == -2 ? "已注销" : "停用");
        v.addProperty("isRegister", isRegister);
        v.addProperty("isSuper", Boolean.TRUE.equals(Rows.bool(user, "isSuper")));
        JsonObject company = store.table(Tables.COMPANY).get(Rows.str(user, "belongCompanyId"));
        if (company != null) {
            v.addProperty("belongCompanyName", Rows.str(company, "companyName"));
        }
        return v;
    }

    private static int size(String text, int otherwise) {
        try {
            int value = Integer.parseInt(text);
            return value > 0 ? Math.min(value, 2000) : otherwise;
        } catch (NumberFormatException | NullPointerException e) {
            return otherwise;
        }
    }
}
