/*
 * Checks the My tab and its personal screens against the test server: the header and counts, which
 * grids the role's rights show and where each one leads, sign-out, account deletion, and changes
 * of real name, email and mobile. Tests either open the tab through myTab or build a single screen
 * after storeSignedIn. They then check toasts, the session kept by SessionStore and the stored
 * user row. Codes sent by mail, SMS or captcha are read back from the server so each happy path
 * can be finished.
 */
package com.miviren.app.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.miviren.app.LoginActivity;
import com.miviren.app.MainTabActivity;
import com.miviren.app.ProtocolActivity;
import com.miviren.app.R;
import com.miviren.app.my.ui.AboutActivity;
import com.miviren.app.my.ui.DeptTreeActivity;
import com.miviren.app.my.ui.FeedbackListActivity;
import com.miviren.app.my.ui.MobileActivity;
import com.miviren.app.my.ui.ModifyEmailActivity;
import com.miviren.app.my.ui.ModifyMobileActivity;
import com.miviren.app.my.ui.RoleListActivity;
import com.miviren.app.my.ui.UserSettingActivity;
import com.miviren.server.AppServer;
import com.miviren.server.Rows;
import com.miviren.server.Seed;
import com.miviren.server.Tables;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.common.SessionStore;

import java.util.List;

/** The My tab: my real name, email and mobile. */
public class ProfileTest extends MyTabBase {
    @Test
    public void myTabShowsUserCountsAndRowsByRights() {
        JsonObject admin = admin();
        // The single task received by the admin is what the done-task count of 1 reflects, while
        // the bug count stays 0.
        server.store().table(Tables.TASK).insert(Rows.obj("taskName", "接口联调", "receiverId", Rows.str(admin, "id"), "taskStatus", 3));
        JsonObject role = server.store().table(Tables.ROLE).get(Rows.str(admin, "belongRoleId"));
        List<String> rights = Rows.strings(role, "menuAndOpList");
        // Dropping the user menu right hides the user grid, and every other grid stays.
        rights.remove(Seed.MENUS.get("userMenuName"));
        Rows.put(role, "menuAndOpList", rights);

        MainTabActivity main = myTab();
        assertEquals(AppServer.ADMIN_NAME, text(main, R.id.trueNameTv));
        assertEquals("公司/组织: " + AppServer.COMPANY_NAME, text(main, R.id.companyNameTv));
        assertEquals("1", text(main, R.id.donetaskCountText));
        assertEquals("0", text(main, R.id.doneBugCountText));
        assertFalse(main.findViewById(R.id.usermsggrid).isShown());
        Object[][] rows = {{R.id.usersetgrid, UserSettingActivity.class}, {R.id.mobilegrid, ModifyEmailActivity.class},
                {R.id.rolemsggrid, RoleListActivity.class}, {R.id.deptmsggrid, DeptTreeActivity.class},
                {R.id.aboutgrid, AboutActivity.class}, {R.id.feedbackImage, FeedbackListActivity.class},
                {R.id.privacygrid, ProtocolActivity.class}, {R.id.useragreegrid, ProtocolActivity.class}};
        // getNextStartedActivity consumes each click's Intent, so each grid is checked against its
        // own target. Both the privacy grid and the agreement grid open ProtocolActivity.
        for (Object[] row : rows) {
            click(main, (Integer) row[0]);
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void exitAsksThenClearsTheTokenAndOpensLogin() {
        MainTabActivity main = myTab();
        String token = SessionStore.readToken(app);
        click(main, R.id.exitgrid);
        // Cancelling the exit dialog starts nothing.
        answer("取消");
        assertNull(shadowOf(main).getNextStartedActivity());
        click(main, R.id.exitgrid);
        answer("确定");
        next(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        // After confirming, the login screen opens, the main screen finishes, and the stored token
        // differs from before.
        assertFalse(token.equals(SessionStore.readToken(app)));
    }

    @Test
    public void deleteAccountLogsOutOnTheServer() {
        MainTabActivity main = myTab();
        String token = SessionStore.readToken(app);
        click(main, R.id.destroyacctgrid);
        answer("确定");
        next(main, LoginActivity.class);
        // Deletion goes through the server's logout path and ends the old token's session there.
        assertTrue(server.paths().contains("sys/user/logout"));
        assertNull(server.sessionUser(token));
    }

    @Test
    public void realNameIsRequiredThenSavedAndShownOnMyTab() {
        MainTabActivity main = myTab();
        click(main, R.id.usersetgrid);
        UserSettingActivity setting = next(main, UserSettingActivity.class);
        assertEquals(AppServer.ADMIN_NAME, text(setting, R.id.trueNameEt));
        // A cleared name is refused at once with a toast.
        type(setting, R.id.trueNameEt, "");
        click(setting, R.id.usersetBtn);
        assertEquals("请输入真实姓名", lastToast());
        type(setting, R.id.trueNameEt, "王经理");
        click(setting, R.id.usersetBtn);
        // The save counts as done only once the success toast shows and the session user carries
        // the new name.
        waitUntil("the save", () -> setting.getString(R.string.submitsuccess_text).equals(lastToast())
                && "王经理".equals(SessionStore.getUser(app).getTrueName()));
        assertEquals("王经理", Rows.str(admin(), "trueName"));

        // Back on the main screen (it pauses under the setting screen and resumes when that closes)
        mainScreen.pause().resume();
        // The new name is awaited rather than asserted, since the header refreshes after the
        // resume.
        waitUntil("the new name on the My tab", () -> findText(main, "王经理") != null);
    }

    @Test
    public void changeEmailChecksTheAddressAndTheMailedCode() {
        // A second user holds an address, so the taken case can be checked.
        server.store().table(Tables.USER).insert(Rows.obj("userName", "lilei@example.com", "trueName", "李雷"));
        String adminId = Rows.str(admin(), "id");
        MainTabActivity main = myTab();
        click(main, R.id.mobilegrid);
        ModifyEmailActivity modify = next(main, ModifyEmailActivity.class);
        EditText address = modify.findViewById(R.id.usernameet);
        View send = modify.findViewById(R.id.sendBtn);
        address.setText("lilei@example.com");
        // The address is checked when the field loses focus, and a taken address keeps the send
        // button unclickable.
        address.getOnFocusChangeListener().onFocusChange(address, false);
        waitUntil("the taken address", () -> modify.getString(R.string.acct_exist).equals(lastToast()));
        assertFalse(send.isClickable());

        address.setText("boss@example.com");
        address.getOnFocusChangeListener().onFocusChange(address, false);
        waitUntil("the free address", send::isClickable);
        click(modify, R.id.forget_submitBtn);
        // Submitting without a code is refused with the code field's hint as the toast.
        assertEquals(((EditText) modify.findViewById(R.id.forget_codeEt)).getHint().toString(), lastToast());
        send.performClick();
        answerCaptcha(ShadowDialog.getLatestDialog());
        waitUntil("the mail", () -> modify.getEmailId() != null && server.emailCode(modify.getEmailId()) != null
                && modify.getString(R.string.email_success).equals(lastToast()));
        // The wrong code is picked so it always differs from the real one: 111111 if the real code
        // is 000000, otherwise 000000.
        type(modify, R.id.forget_codeEt, "000000".equals(server.emailCode(modify.getEmailId())) ? "111111" : "000000");
        click(modify, R.id.forget_submitBtn);
        waitUntil("the refusal", () -> "验证码错误".equals(lastToast()));
        type(modify, R.id.forget_codeEt, server.emailCode(modify.getEmailId()));
        click(modify, R.id.forget_submitBtn);
        confirm(modify.getString(R.string.email_modify_success), "确定");
        waitUntil("the screen closes", modify::isFinishing);
        // The admin row, found by its unchanged id, now has the new address as its userName. No
        // user has the old name, and the session user is updated too.
        assertEquals("boss@example.com", Rows.str(server.store().table(Tables.USER).get(adminId), "userName"));
        assertNull(server.user(AppServer.ADMIN_USER));
        assertEquals("the login screen offers the new address", "boss@example.com", SessionStore.getUser(app).getUserName());
    }

    @Test
    public void changeMobileChecksTheNumberAndTheSmsCode() {
        storeSignedIn();
        ModifyMobileActivity modify = Robolectric.buildActivity(ModifyMobileActivity.class).setup().get();
        View send = modify.findViewById(R.id.sendBtn);
        // Send stays disabled until a typed number has been checked and found free. The admin's
        // own number is refused as already in use.
        assertFalse(send.isEnabled());
        type(modify, R.id.mobileet, "13800000000");
        waitUntil("the number in use", () -> "该手机号已经使用".equals(lastToast()));
        assertFalse(send.isEnabled());
        type(modify, R.id.mobileet, "13911112222");
        waitUntil("the free number", send::isEnabled);
        click(modify, R.id.submitBtn);
        assertEquals(((EditText) modify.findViewById(R.id.smscodeet)).getHint().toString(), lastToast());

        send.performClick();
        answerCaptcha(ShadowDialog.getLatestDialog());
        // The SMS code is read from the server by the id the screen keeps.
        waitUntil("the sms", () -> modify.getSmsId() != null && server.smsCode(modify.getSmsId()) != null);
        type(modify, R.id.smscodeet, server.smsCode(modify.getSmsId()));
        click(modify, R.id.submitBtn);
        waitUntil("the update", () -> "更新成功".equals(lastToast()));
        assertEquals("13911112222", Rows.str(admin(), "userMobile"));
    }

    /** The other version's change-mobile screen (only an Intent starts it): the send button counts down from 120 and sends again after. */
    @Test
    public void mobileCodeSentAgainAfterItsCountdown() {
        storeSignedIn();
        MobileActivity mobile = Robolectric.buildActivity(MobileActivity.class).setup().get();
        type(mobile, R.id.mobileet, "13900000009");
        Button send = mobile.findViewById(R.id.sendBtn);
        waitUntil("the unused number", send::isEnabled);
        // The second round proves that the button sends again once the countdown ends.
        for (int sent = 1; sent <= 2; sent++) {
            send.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            waitUntil("the captcha", () -> server.captchaCode(mobile.getCaptchaId()) != null);
            // The captcha dialog is answered with the server's code for the screen's captcha id.
            type(dialog.findViewById(R.id.verifyCode), server.captchaCode(mobile.getCaptchaId()));
            dialog.findViewById(R.id.dlgConfigBtn).performClick();
            waitUntil("the first tick", () -> "119秒".contentEquals(send.getText()));
            // setCountdown(1) shortens the remaining time, so the end is reached without waiting
            // out the full count.
            mobile.setCountdown(1);
            waitUntil("the countdown over", send::isClickable);
        }
    }
}
