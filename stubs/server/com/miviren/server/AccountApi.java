// Part of the stand-in for the app's server: the sign-in paths of the start (token, captcha, password login).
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
        // {userName, userPwd (SM2, which this stand-in cannot read), verificationId, verificationCode} → UserEntity + token.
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
            if (Rows.blank(c.body(), "userPwd")) {
                throw new Refusal("用户名或密码错误");
            }
            if (Rows.integer(user, "userStatus", 0) < 0) {
                throw new Refusal("账号已停用");
            }
            c.replyToken(c.server().newSession(user));
            return signedIn(c.store(), user, false);
        });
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
