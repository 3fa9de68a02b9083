/*
 * Drives the app's start-up screens under Robolectric against the in-process AppServer. Each test
 * builds SplashActivity and follows it with next to the screen that opens. The first test checks
 * that the agreement dialog appears only on the first start, because agreeing stores a flag in the
 * loginCache preferences, and that the register link follows the server's open-registration
 * switch. The second walks the login form through its checks in order: empty user, missing
 * captcha, wrong captcha, wrong password, then success. The third checks that a stored token skips
 * login, and that a token the server refuses leads back to it.
 */
package com.miviren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.miviren.server.AppServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.common.SessionStore;

/** The first start, the password login, a start with a stored token. */
public class StartTest extends AppTestBase {
    /**
     * Builds and sets up a fresh SplashActivity and returns the LoginActivity it starts, so each
     * call acts as a new app start that keeps the preferences and server state left by earlier
     * steps.
     */
    private LoginActivity splashToLogin() {
        return next(Robolectric.buildActivity(SplashActivity.class).setup().get(), LoginActivity.class);
    }

    @Test
    public void firstStartShowsLoginWithAgreementOnceAndCaptcha() {
        LoginActivity login = splashToLogin();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        // Agreeing writes protocolKey into loginCache, and the second start below relies on that
        // flag to skip the dialog.
        agreement.findViewById(R.id.agreeBtn).performClick();
        assertFalse(agreement.isShowing());
        assertTrue(app.getSharedPreferences("loginCache", 0).getBoolean("protocolKey", false));
        ImageView captcha = login.findViewById(R.id.codeImageView);
        // The captcha comes from the server, so the test waits until the image is drawn and the
        // server has recorded the request path.
        waitUntil("the captcha image", () -> captcha.getDrawable() != null && server.paths().contains("sys/imagecode/toVerifyImg"));

        // Open registration is turned off before the second start, which shows that the login
        // screen reads the setting again on each start.
        server.setOpenReg(false);
        LoginActivity again = splashToLogin();
        // Still one shown dialog means the second start did not show the agreement again.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        waitUntil("the register link hidden", () -> !again.findViewById(R.id.registerText).isShown());
    }

    @Test
    public void loginWithSeededAccountOpensMainTabs() {
        LoginActivity login = splashToLogin();
        waitUntil("the captcha", () -> server.paths().contains("sys/imagecode/toVerifyImg"));
        click(login, R.id.loginBtn);
        // Clicking login with nothing typed must toast the user field's own hint text, so the test
        // compares against the hint and not a fixed string.
        assertEquals(((android.widget.EditText) login.findViewById(R.id.userEt)).getHint().toString(), lastToast());
        type(login, R.id.userEt, AppServer.ADMIN_USER);
        type(login, R.id.passwordLine, AppServer.ADMIN_PASSWORD);
        click(login, R.id.loginBtn);
        assertTrue(lastToast().startsWith(login.getString(R.string.verifycodehint)));
        // A missing captcha is refused inside the app, and the server's path log shows that no
        // login call was made.
        assertFalse(server.paths().contains("pro/prouser/doLogin"));

        // Types a code sure to differ from the current captcha: "1111" when the captcha is "0000",
        // otherwise "0000".
        type(login, R.id.codeEt, "0000".equals(lastCaptchaCode()) ? "1111" : "0000");
        // The captcha count is kept so the wait can tell that a refused attempt fetched a new
        // image. Each later attempt reads lastCaptchaCode again because the old code no longer
        // applies.
        int images = captchas();
        click(login, R.id.loginBtn);
        waitUntil("the refusal and a new captcha", () -> "验证码错误".equals(lastToast()) && captchas() > images && lastCaptchaCode() != null);

        type(login, R.id.passwordLine, "Admin321");
        type(login, R.id.codeEt, lastCaptchaCode());
        int before = captchas();
        click(login, R.id.loginBtn);
        waitUntil("the wrong password refused", () -> "用户名或密码错误".equals(lastToast()) && captchas() > before && lastCaptchaCode() != null);
        assertFalse(login.isFinishing());

        type(login, R.id.passwordLine, AppServer.ADMIN_PASSWORD);
        type(login, R.id.codeEt, lastCaptchaCode());
        click(login, R.id.loginBtn);
        MainTabActivity main = next(login, MainTabActivity.class);
        // The token stored on the device must map to the admin's session on the server, and the
        // locally cached user must match it.
        assertEquals(AppServer.ADMIN_USER, server.sessionUser(SessionStore.readToken(app)).get("userName").getAsString());
        assertEquals(AppServer.ADMIN_USER, SessionStore.getUser(app).getUserName());
        waitUntil("the main tabs", () -> ((ViewPager) main.findViewById(R.id.vp)).getAdapter() != null);
        ViewPager pager = main.findViewById(R.id.vp);
        // The main screen holds five pages and opens on the first.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void storedTokenOpensMainTabsUnlessRefused() {
        storeSignedIn();
        assertNotNull(next(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainTabActivity.class));

        // The server does not know this token, so the start must land on the login screen again.
        SessionStore.storeToken("unknown-token", app);
        splashToLogin();
    }
}
