/*
 * Covers the notice banner and read list, the about and help screens, and answering company
 * invites, all against rows placed straight in the server store. Notices and invites are inserted
 * for the admin's company or user. Screens are opened either from the main screen or built
 * directly with their intent. The store is then checked for the read record, the invite status and
 * the company membership that the app's calls leave behind.
 */
package com.miviren.app.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.miviren.app.MainTabActivity;
import com.miviren.app.R;
import com.miviren.app.component.SliderRelativeLayout;
import com.miviren.app.leave.entity.InviteEntity;
import com.miviren.app.leave.ui.InviteFragment;
import com.miviren.app.my.ui.AboutActivity;
import com.miviren.app.my.ui.HelpActivity;
import com.miviren.app.my.ui.InviteDetailedActivity;
import com.miviren.app.my.ui.NoticeActivity;
import com.miviren.app.my.ui.NoticeListActivity;
import com.miviren.server.AppServer;
import com.miviren.server.InviteApi;
import com.miviren.server.Rows;
import com.miviren.server.Tables;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OfficeTest extends MyTabBase {

    @Test
    public void readNoticesFromTheBannerAndTheReadList() {
        // The notice belongs to the admin's company, so the signed-in admin's banner shows it.
        String companyId = Rows.str(server.user(AppServer.ADMIN_USER), "belongCompanyId");
        JsonObject notice = server.store().table(Tables.NOTICE).insert(Rows.obj("title", "五一放假通知",
                "content", "<p>5月1日至5日放假</p>", "attaId", "banner1", "companyId", companyId));
        MainTabActivity main = signIn();
        SliderRelativeLayout banner = main.findViewById(R.id.notice_banner);
        waitUntil("the notice slide", () -> firstImage(banner.getSlider()) != null);
        firstImage(banner.getSlider()).performClick();
        NoticeActivity shown = next(main, NoticeActivity.class);
        assertNotNull(findText(shown, "五一放假通知"));
        WebView content = shown.findViewById(R.id.descwv);
        waitUntil("the content", () -> shadowOf(content).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("5月1日至5日放假"));
        // Opening the notice records exactly one read row naming it.
        waitUntil("the notice read", () -> server.store().table(Tables.NOTICE_READ).size() == 1);
        assertEquals(Rows.str(notice, "id"), Rows.str(server.store().table(Tables.NOTICE_READ).all().get(0), "noticeId"));
        // Back from the read notice, the banner has no unread one left.
        click(shown, R.id.viewBackBtn);
        returnResult(main, shown);
        TextView caption = banner.findViewById(R.id.bannerDesc);
        // With its only notice read, the banner falls back to its placeholder caption.
        waitUntil("the placeholder slide", () -> "暂无消息".contentEquals(caption.getText()));

        NoticeListActivity read = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
        row(read, "五一放假通知").performClick();
        NoticeActivity again = next(read, NoticeActivity.class);
        assertNotNull(findText(again, "五一放假通知"));
        // Opening the same notice again from the read list adds no second read row.
        assertEquals(1, server.store().table(Tables.NOTICE_READ).size());
    }

    @Test
    public void aboutAndHelp() {
        MainTabActivity main = myTab();
        click(main, R.id.aboutgrid);
        AboutActivity about = next(main, AboutActivity.class);
        assertEquals("1.0", text(about, R.id.versionTv));
        // The about screen shows the company name and the admin account taken from the server's
        // constants.
        assertEquals(AppServer.COMPANY_NAME, text(about, R.id.companytv));
        assertEquals(AppServer.ADMIN_USER, text(about, R.id.emailtv));
        assertEquals("10000", text(about, R.id.qqtv));

        HelpActivity missing = Robolectric.buildActivity(HelpActivity.class,
                new Intent().putExtra("helpId", "nope").putExtra("helpTitle", "帮助")).setup().get();
        waitUntil("the refusal", () -> "帮助文档不存在".equals(lastToast()));
        // An unknown helpId gives a toast and loads no HTML into the WebView.
        assertEquals(null, shadowOf((WebView) missing.findViewById(R.id.webView)).getLastLoadDataWithBaseURL());
    }

    /** An invite of another company to the admin, as pro/invite/toMy lists it. */
    private InviteEntity invite(String company, String dept) {
        JsonObject invite = server.store().table(InviteApi.INVITE).insert(Rows.obj("userId",
                Rows.str(server.user(AppServer.ADMIN_USER), "id"), "companyName", company, "belongDeptName", dept,
                "belongRoleName", "开发", "inviteStatus", 0));
        // The entity is built from a copy, so the display status text never reaches the stored
        // row.
        JsonObject shown = invite.deepCopy();
        shown.addProperty("inviteStatusText", "待处理");
        return new Gson().fromJson(shown, InviteEntity.class);
    }

    @Test
    public void answerInvitations() {
        storeSignedIn();
        InviteEntity first = invite("星河网络", "研发部");
        InviteEntity second = invite("蓝海科技", "测试部");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its rows can be looked up right after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new InviteFragment()).commitNow();
        row(host, "星河网络").performClick();
        InviteDetailedActivity agree = next(host, InviteDetailedActivity.class);
        assertNotNull(findText(agree, "研发部"));
        assertNotNull(findText(agree, "待处理"));
        click(agree, R.id.invite_agree_btn);
        returnResult(host, agree);
        // Agreeing finishes with result code 100, which the host receives through returnResult.
        assertEquals(100, shadowOf(agree).getResultCode());
        waitUntil("the list reloaded", () -> findText(row(host, "星河网络"), "已同意") != null);
        // The second invite's row is passed through recycle with the first invite's name, and it
        // must end up with no click listener.
        assertFalse("an answered invite opens nothing, in a reused row too",
                recycle(row(host, "蓝海科技"), "星河网络").hasOnClickListeners());
        JsonObject stored = server.store().table(InviteApi.INVITE).all().get(0);
        // Agreeing sets status 1 and an agree time, and adds one company-user row.
        assertEquals(1, (int) Rows.integer(stored, "inviteStatus"));
        assertFalse(Rows.blank(stored, "agreeTime"));
        assertEquals(1, server.store().table(InviteApi.COMPANY_USER).size());

        InviteDetailedActivity refuse = Robolectric.buildActivity(InviteDetailedActivity.class,
                new Intent().putExtra("invite", second)).setup().get();
        click(refuse, R.id.invite_refuse_btn);
        waitUntil("the refused invite", refuse::isFinishing);
        // Refusing sets the second invite to -1 and closes the screen.
        assertEquals(-1, (int) Rows.integer(server.store().table(InviteApi.INVITE).all().get(1), "inviteStatus"));

        // An answered invite can't be answered again.
        InviteDetailedActivity stale = Robolectric.buildActivity(InviteDetailedActivity.class,
                new Intent().putExtra("invite", first)).setup().get();
        // first still carries status 0 from before the agree, so the refuse button is offered. The
        // server turns the refusal down with a toast, the screen stays open, and the stored status
        // stays 1.
        click(stale, R.id.invite_refuse_btn);
        waitUntil("the refusal", () -> "邀请不存在或已处理".equals(lastToast()));
        assertFalse(stale.isFinishing());
        assertEquals(1, (int) Rows.integer(stored, "inviteStatus"));
    }
}
