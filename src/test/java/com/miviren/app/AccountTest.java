/*
 * Drives the account screens end to end against the server that AppTestBase starts for each test:
 * login by email code, registration by email and by phone, password reset by email and by phone,
 * WeChat login from a simulated SDK answer, the two agreement pages and the attachment image
 * viewer. Each test builds a screen with Robolectric, types and clicks through the base helpers,
 * and waits on toasts or started activities. It then checks the outcome in the server's store:
 * user rows, project rows and the user the stored session belongs to. mailCode and smsCode read
 * back the code the server issued, so a screen's send step must succeed before its code field can
 * be filled.
 */
package com.miviren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.miviren.app.common.EmailCodeActivity;
import com.miviren.app.common.SmsCodeActivity;
import com.miviren.app.pro.ui.ProjectFormActivity;
import com.miviren.app.wxapi.WXEntryActivity;
import com.miviren.server.AppServer;
import com.miviren.server.NoticeApi;
import com.miviren.server.Rows;
import com.miviren.server.Tables;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.common.SessionStore;

/** Email login, email register, email reset, phone register and reset, WeChat, agreement page, image viewer. */
public class AccountTest extends AppTestBase {
    /**
     * The toast a registration expects when the password fails the strength rule; registerByEmail
     * checks it after typing an all-lowercase password with no digits.
     */
    private static final String WEAK = "密码长度8到12位且包含大写、小写、数字";

    /**
     * Opens the login screen with the agreement already accepted and waits until it has loaded its
     * captcha image.
     */
    private LoginActivity openLogin() {
        // Written with commit, which writes synchronously, so the flag is in place before the
        // activity reads it. agreementPageFromLoginDialog skips this step and finds a dialog on
        // the fresh login screen.
        app.getSharedPreferences("loginCache", 0).edit().putBoolean("protocolKey", true).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Waiting for the drawable means the captcha request has reached the server, so
        // lastCaptchaCode can find it later.
        waitUntil("the login captcha", () -> ((ImageView) login.findViewById(R.id.codeImageView)).getDrawable() != null);
        return login;
    }

    /** Puts the focus in the field (or the text field inside it), then takes it away. */
    private static void loseFocus(Activity activity, int id) {
        // requestFocus must succeed (asserted), or clearFocus would not fire the focus-change
        // listener that the register and forget screens use to check the typed account.
        View field = activity.findViewById(id);
        assertTrue(field.requestFocus());
        field.clearFocus();
    }


    /** The send button, the image code dialog, the code mailed: answers the code as the mailbox shows it. */
    private String mailCode(EmailCodeActivity screen) {
        // Runs the full send flow. Sending opens the image code dialog, and a correct captcha
        // makes the server mail a code, which this method returns.
        click(screen, R.id.sendBtn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty code first: confirming it must toast the empty-code message and leave the
        // dialog open, so the same dialog is answered next.
        type(dialog.findViewById(R.id.verifyCode), "");
        dialog.findViewById(R.id.dlgConfigBtn).performClick();
        assertEquals("请输入验证码", lastToast());
        answerCaptcha(dialog);
        // Three things must hold: the screen holds the id of the mail, the server has a code
        // stored under that id, and the success toast has shown. Until the reply arrives,
        // getEmailId is still null.
        waitUntil("the mail", () -> screen.getEmailId() != null && server.emailCode(screen.getEmailId()) != null
                && screen.getString(R.string.email_success).equals(lastToast()));
        // A correct captcha closes the dialog.
        assertFalse(dialog.isShowing());
        // After a send, the button counts down, and its text ends with the seconds suffix.
        waitUntil("the countdown", () -> screen.getSendButton().getText().toString().endsWith("秒"));
        return server.emailCode(screen.getEmailId());
    }

    /**
     * The SMS version of mailCode, without the empty-code check: one captcha answer, then the code
     * the server stored under the screen's SMS id.
     */
    private String smsCode(SmsCodeActivity screen) {
        click(screen, R.id.sendBtn);
        answerCaptcha(ShadowDialog.getLatestDialog());
        waitUntil("the SMS", () -> screen.getSmsId() != null && "短信发送成功".equals(lastToast()));
        return server.smsCode(screen.getSmsId());
    }

    /**
     * The server looks up the session by the token the app stored, so a match proves the login or
     * registration stored a token that works, not only a user object.
     */
    private String signedInUser() {
        return Rows.str(server.sessionUser(SessionStore.readToken(app)), "userName");
    }

    @Test
    public void logInByEmailCode() {
        LoginActivity login = openLogin();
        click(login, R.id.emaillogin);
        LoginEmailActivity screen = next(login, LoginEmailActivity.class);
        // A name that is not an email address is refused on the device with the email_error toast.
        type(screen, R.id.username_et, "admin");
        click(screen, R.id.loginBtn);
        assertEquals(screen.getString(R.string.email_error), lastToast());
        type(screen, R.id.username_et, AppServer.ADMIN_USER);
        click(screen, R.id.loginBtn);
        // An email with no code is also refused on the device. The server's list of paths shows
        // that no email login request was made.
        assertEquals("验证码不能为空", lastToast());
        assertFalse(server.paths().contains("pro/prouser/doLoginEmail"));

        // mailCode's countdown leaves the send button busy, but the login button still works with
        // the code typed.
        type(screen, R.id.codeEt, mailCode(screen));
        click(screen, R.id.loginBtn);
        // next waits until the login screen starts the main screen, then builds it from that
        // intent.
        next(screen, MainTabActivity.class);
        assertEquals(AppServer.ADMIN_USER, signedInUser());
    }

    @Test
    public void registerByEmail() {
        LoginActivity login = openLogin();
        click(login, R.id.registerText);
        RegisterEmailActivity screen = next(login, RegisterEmailActivity.class);
        // Until an account has passed the check and the agreement box is ticked, send cannot be
        // clicked and register stays disabled.
        assertFalse(screen.getSendButton().isClickable());
        assertFalse(screen.findViewById(R.id.registerBtn).isEnabled());
        type(screen, R.id.mobile_et, AppServer.ADMIN_USER);
        // Losing focus triggers the existence check. The admin's account is taken, so it toasts
        // acct_exist and send stays unclickable.
        loseFocus(screen, R.id.mobile_et);
        waitUntil("the taken account", () -> screen.getString(R.string.acct_exist).equals(lastToast()));
        assertFalse(screen.getSendButton().isClickable());
        type(screen, R.id.mobile_et, "new@example.com");
        loseFocus(screen, R.id.mobile_et);
        // An unused address makes send clickable only once the server has answered, so this waits
        // instead of asserting.
        waitUntil("the send button", () -> screen.getSendButton().isClickable());
        // Ticking the agreement box enables register at once, with no request.
        click(screen, R.id.loginCheckImage);
        assertTrue(screen.findViewById(R.id.registerBtn).isEnabled());

        type(screen, R.id.codeEt, mailCode(screen));
        type(screen, R.id.register_company_et, "新公司");
        // The code and company are valid here, so the toast comes from the password rule alone.
        type(screen, R.id.register_password_et, "weakpass");
        click(screen, R.id.registerBtn);
        assertEquals(WEAK, lastToast());
        type(screen, R.id.register_password_et, "Newpass123");
        click(screen, R.id.registerBtn);
        // A successful registration shows a dialog, and its confirm button leads to the project
        // form while the new account is signed in.
        confirm(screen.getString(R.string.register_success), "确定");
        ProjectFormActivity form = next(screen, ProjectFormActivity.class);
        assertEquals("new@example.com", signedInUser());
        // The project type field gets its click listener only once the types have loaded. Before
        // that, pick would open no dialog.
        waitUntil("the project types", () -> form.findViewById(R.id.projectTypeEt).hasOnClickListeners());
        type(form, R.id.projectNameet, "第一个项目");
        type(form, R.id.starttimeet, "2026-01-01");
        type(form, R.id.endtimeet, "2026-12-31");
        type(form, R.id.progresset, "0");
        // Picks the first type from the picker dialog the field opens.
        pick(form, R.id.projectTypeEt, 0);
        click(form, R.id.projectSubmitBtn);
        // The main screen is opened with isFromRegister set and with the id of the project just
        // stored. The test takes the store's first project row as that project.
        Intent opened = next(form, MainTabActivity.class).getIntent();
        assertTrue(opened.getBooleanExtra("isFromRegister", false));
        JsonObject project = server.store().table(Tables.PROJECT).first(p -> true);
        assertEquals("第一个项目", Rows.str(project, "projectName"));
        assertEquals(Rows.str(project, "id"), opened.getStringExtra("projectId"));
        // The company name and the password are stored on the user exactly as typed.
        assertEquals("新公司", Rows.str(server.user("new@example.com"), "belongCompanyName"));
        assertEquals("Newpass123", Rows.str(server.user("new@example.com"), "userPwd"));
    }

    @Test
    public void resetPasswordByEmail() {
        LoginActivity login = openLogin();
        click(login, R.id.forgettv);
        // peek leaves the started intent in place, because next consumes it. The intent is kept to
        // hand the reset screen's result back to login at the end.
        Intent started = shadowOf(login).peekNextStartedActivityForResult().intent;
        ForgetEmailActivity screen = next(login, ForgetEmailActivity.class);
        type(screen, R.id.usernameet, "nobody@example.com");
        loseFocus(screen, R.id.usernameet);
        // An address the server does not know toasts forget_acct_notexist and keeps send
        // unclickable.
        waitUntil("the unknown account", () -> screen.getString(R.string.forget_acct_notexist).equals(lastToast()));
        assertFalse(screen.getSendButton().isClickable());
        type(screen, R.id.usernameet, AppServer.ADMIN_USER);
        loseFocus(screen, R.id.usernameet);
        waitUntil("the send button", () -> screen.getSendButton().isClickable());

        type(screen, R.id.forget_codeEt, mailCode(screen));
        type(screen, R.id.forget_password_et, "Changed123");
        // Passwords that differ are caught when the confirm field loses focus, before any submit.
        type(screen, R.id.check_password_et, "Changed124");
        loseFocus(screen, R.id.check_password_et);
        assertEquals(screen.getString(R.string.forget_pwd_notmatch), lastToast());
        // Clearing the toasts makes the next assertion prove that submit itself toasted the
        // mismatch again, rather than matching the toast left from the focus check.
        ShadowToast.reset();
        click(screen, R.id.forget_submitBtn);
        assertEquals(screen.getString(R.string.forget_pwd_notmatch), lastToast());
        type(screen, R.id.check_password_et, "Changed123");
        click(screen, R.id.forget_submitBtn);
        confirm(screen.getString(R.string.forget_modify_success), "确定");
        // The server stores the new password as typed.
        assertEquals("Changed123", Rows.str(server.user(AppServer.ADMIN_USER), "userPwd"));
        // The reset screen was built on its own, so its result code and intent are delivered to
        // login by hand. Login then fills its user field with the account that was reset.
        shadowOf(login).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(AppServer.ADMIN_USER, ((TextView) login.findViewById(R.id.userEt)).getText().toString());
    }

    @Test
    public void registerAndResetByPhone() {
        // Built directly: the phone screens are not reached from this login screen.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // A number of the wrong length is refused on the device with the mobile_error toast.
        type(register, R.id.mobile_et, "1380000");
        loseFocus(register, R.id.mobile_et);
        assertEquals(register.getString(R.string.mobile_error), lastToast());
        type(register, R.id.mobile_et, "13900000001");
        loseFocus(register, R.id.mobile_et);
        waitUntil("the send button", () -> register.getSendButton().isClickable());
        click(register, R.id.loginCheckImage);
        // Filled before the password and company, so the order of fields does not matter on this
        // screen.
        type(register, R.id.codeEt, smsCode(register));
        type(register, R.id.passwordLine, "Phone1234");
        type(register, R.id.register_company_et, "手机公司");
        click(register, R.id.registerBtn);
        // On this screen the success dialog's text is a fixed string, not a resource.
        confirm("注册成功!", "确定");
        next(register, ProjectFormActivity.class);
        assertEquals("13900000001", signedInUser());

        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        // The phone reset screen checks the account as the text changes, with no loss of focus. A
        // number that does not match toasts and keeps send unclickable.
        type(forget, R.id.usernameet, "13900000002");
        waitUntil("the mismatch", () -> "用户名与手机号不匹配".equals(lastToast()));
        type(forget, R.id.usernameet, "13900000001");
        waitUntil("the send button", () -> forget.getSendButton().isClickable());
        // A made-up code first, so the server refuses it after the passwords match.
        type(forget, R.id.forget_codeEt, "000000");
        type(forget, R.id.forget_password_et, "Phone5678");
        type(forget, R.id.check_password_et, "Phone5687");
        loseFocus(forget, R.id.check_password_et);
        assertEquals("密码不一致，请重新输入", lastToast());
        ShadowToast.reset();
        // Submit repeats the mismatch toast, so no request is sent while the passwords differ.
        click(forget, R.id.forget_submitBtn);
        assertEquals("密码不一致，请重新输入", lastToast());
        type(forget, R.id.check_password_et, "Phone5678");
        click(forget, R.id.forget_submitBtn);
        // The server refuses the code that was never sent, and the screen shows its error toast.
        waitUntil("the refused code", () -> "验证码错误".equals(lastToast()));
        type(forget, R.id.forget_codeEt, smsCode(forget));
        click(forget, R.id.forget_submitBtn);
        confirm("密码修改成功!", "确定");
        assertEquals("Phone5678", Rows.str(server.user("13900000001"), "userPwd"));
        // The result intent carries the new password under pwd for the screen that started the
        // reset.
        assertEquals("Phone5678", shadowOf(forget).getResultIntent().getStringExtra("pwd"));
    }

    /**
     * Builds the answer the WeChat app would give to an auth request: a SendAuth response with the
     * error code and auth code, packed into a bundle and sent through the SDK's MMessageActV2 to
     * this package. The activity that this send starts is taken from the application, a token
     * extra is added, and WXEntryActivity is built from it, so its handler sees the response.
     */
    private Activity weChatAnswers(int errCode, String code) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        android.os.Bundle bundle = new android.os.Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        MMessageActV2.send(app, args);
        Intent intent = shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void logInByWeChat() throws Exception {
        LoginActivity login = openLogin();
        click(login, R.id.wxlogin);
        // The login button toasts wx_no_install and starts nothing, so the flow below begins from
        // the SDK answer instead.
        assertEquals(login.getString(R.string.wx_no_install), lastToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // A cancelled answer toasts the failure at once, with no server call to wait for.
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals("登录失败", lastToast());
        // A code the server has not bound to a user is refused, and the entry screen starts
        // nothing.
        Activity refused = weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-code-unbound");
        waitUntil("the refusal", () -> "微信授权失败".equals(lastToast()));
        assertNull(shadowOf(refused).getNextStartedActivity());
        // A bound code signs the admin in. Their company has no project yet, so the project form
        // opens with isRegister set.
        server.bindWxCode("wx-code-1", AppServer.ADMIN_USER);
        Activity entry = weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-code-1");
        assertTrue(next(entry, ProjectFormActivity.class).getIntent().getBooleanExtra("isRegister", false));
        assertEquals(AppServer.ADMIN_USER, signedInUser());

        // Once the company has a live project, a second bound code goes straight to the main
        // screen. Each code is bound separately because each answer carries its own code.
        server.store().table(Tables.PROJECT).insert(Rows.obj("projectName", "已有项目",
                "companyId", Rows.str(server.user(AppServer.ADMIN_USER), "belongCompanyId"), "recordStatus", 0));
        server.bindWxCode("wx-code-2", AppServer.ADMIN_USER);
        next(weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-code-2"), MainTabActivity.class);
    }

    @Test
    public void agreementPageFromLoginDialog() {
        // Built without the agreement flag, so the latest dialog is the agreement dialog, and its
        // link opens ProtocolActivity.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.protocoltv).performClick();
        ProtocolActivity page = next(login, ProtocolActivity.class);
        assertEquals(page.getString(R.string.agreementnametext), ((TextView) page.findViewById(R.id.headtitletv)).getText().toString());
        // The page loads exactly the URL it received in the loadUrl extra.
        assertEquals(page.getIntent().getStringExtra("loadUrl"), shadowOf((WebView) page.findViewById(R.id.agreementWV)).getLastLoadedUrl());
        click(page, R.id.backBtn);
        assertTrue(page.isFinishing());
    }

    /** The other version's agreement screen (only an Intent starts it) shows the agreement that the server keeps. */
    @Test
    public void agreementFromTheServer() {
        // This screen loads the agreement HTML as data from the server, so the test compares the
        // loaded data with the article row stored under AGREEMENT_ID.
        AgreementActivity page = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        WebView web = page.findViewById(R.id.agreementWV);
        waitUntil("the agreement", () -> shadowOf(web).getLastLoadData() != null);
        assertEquals(Rows.str(server.store().table(NoticeApi.ARTICLE).get(NoticeApi.AGREEMENT_ID), "content"),
                shadowOf(web).getLastLoadData().data);
        assertEquals(page.getString(R.string.agreementnametext), ((TextView) page.findViewById(R.id.headtitletv)).getText().toString());
    }

    @Test
    public void imageViewerShowsAttachment() {
        // Any activity can start the viewer. The login screen is used because openLogin leaves it
        // ready.
        Activity host = openLogin();
        new com.miviren.app.base.listener.ImageClickListener(server.baseUrl() + "sys/attachment/image/90001/", host).onClick(null);
        ImageViewActivity viewer = next(host, ImageViewActivity.class);
        waitUntil("the image", () -> ((ImageView) viewer.findViewById(R.id.photo_view)).getDrawable() != null);
        // The server must have served the image path, so the drawable came from this server and
        // not from a cache.
        assertTrue(server.paths().contains("sys/attachment/image/90001"));
        click(viewer, R.id.backBtn);
        assertTrue(viewer.isFinishing());
    }
}
