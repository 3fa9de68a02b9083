/*
 * Checks the attendance-device setting and the clock-in screen against Robolectric's Wi-Fi and
 * connectivity shadows and the device and duty tables of the server store. wifi sets what the
 * phone reports, and the tests change it before each click that opens a screen. Devices are seeded
 * or read back through the store, and the id the app sends for an access point is compared with
 * what the server keeps.
 */
package com.miviren.app.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.webkit.WebView;
import android.widget.Button;

import com.google.gson.JsonObject;
import com.miviren.app.MainTabActivity;
import com.miviren.app.R;
import com.miviren.app.my.ui.DeviceActivity;
import com.miviren.app.my.ui.DeviceFragment;
import com.miviren.app.my.ui.DutyActivity;
import com.miviren.app.my.ui.HelpActivity;
import com.miviren.server.AppServer;
import com.miviren.server.DutyApi;
import com.miviren.server.Rows;
import com.miviren.server.Tables;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;

import app.common.PermissionUtils;

/** Attendance devices and clock-ins. The connected Wi-Fi is Robolectric's; the app sends the access point as SM2 text. */
public class AttendanceTest extends MyTabBase {
    /**
     * The access point's BSSID. The server keeps it cut after the first character of its last
     * group, as 3c:46:d8:1a:2b:c, which both tests assert.
     */
    private static final String BSSID = "3c:46:d8:1a:2b:c7";

    @Before
    public void grantPermissions() {
        // Grants the app's required permissions before each test, ahead of any screen being
        // opened.
        shadowOf(app).grantPermissions(PermissionUtils.requiredPermissions);
    }

    /** Connects the phone to the access point (or, with null, to no Wi-Fi). */
    private void wifi(String ssid) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ssid gives a disconnected Wi-Fi network and supplicant state and leaves the scan
        // results as they were. Otherwise both report connected, and the single scan result
        // matches the connection.
        NetworkInfo.DetailedState state = ssid == null ? NetworkInfo.DetailedState.DISCONNECTED : NetworkInfo.DetailedState.CONNECTED;
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(state,
                ConnectivityManager.TYPE_WIFI, 0, true, ssid != null));
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSupplicantState(ssid == null ? SupplicantState.DISCONNECTED : SupplicantState.COMPLETED);
        if (ssid != null) {
            shadowOf(info).setSSID(ssid);
            shadowOf(info).setBSSID(BSSID);
            ScanResult scan = new ScanResult();
            scan.SSID = ssid;
            scan.BSSID = BSSID;
            shadowOf(wm).setScanResults(Collections.singletonList(scan));
        }
        shadowOf(wm).setConnectionInfo(info);
    }

    @Test
    public void submitAndManageDevices() throws Exception {
        String company = Rows.str(server.user(AppServer.ADMIN_USER), "belongCompanyId");
        // Ten active devices of the admin's company fill the first page of the manage list, so the
        // device added below shows only after a pull-up.
        for (int i = 1; i <= 10; i++) {
            server.store().table(DutyApi.DEVICE).insert(Rows.obj("wifiName", "仓库", "deviceId", "ap-" + i,
                    "deviceRemark", "仓库" + i, "deviceState", true, "companyId", company));
        }
        wifi("办公室");
        // Connected, but the access point is not in the last scan yet: nothing is checked or offered
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.emptyList());
        MainTabActivity main = myTab();
        click(main, R.id.dutysetgrid);
        // Without the access point in the scan list, the submit button stays unclickable.
        assertFalse(((Button) next(main, DeviceActivity.class).findViewById(R.id.dutySubmitBtn)).isClickable());
        // Calling wifi again restores the one-entry scan list, so the second opening finds the
        // access point.
        wifi("办公室");
        click(main, R.id.dutysetgrid);
        DeviceActivity devices = next(main, DeviceActivity.class);

        Button submit = devices.findViewById(R.id.dutySubmitBtn);
        waitUntil("the device check", () -> "提交".contentEquals(submit.getText()) && submit.isClickable());
        assertNotNull(findText(devices, "办公室"));
        submit.performClick();
        // An empty remark is refused with a toast before anything is sent.
        assertEquals("请输入设备备注(如: 办公室WiFi)", lastToast());
        type(devices, R.id.deviceRemarkEt, "三楼前台");
        submit.performClick();
        waitUntil("the added device", () -> "当前设备添加成功".contentEquals(submit.getText()));
        JsonObject device = server.store().table(DutyApi.DEVICE).where("deviceRemark", "三楼前台").get(0);
        assertEquals("办公室", Rows.str(device, "wifiName"));
        // The stored id is the BSSID 3c:46:d8:1a:2b:c7 minus its last character, not the text the
        // app sends.
        assertEquals("the access point's id, decrypted", "3c:46:d8:1a:2b:c", Rows.str(device, "deviceId"));
        assertEquals("三楼前台", Rows.str(device, "deviceRemark"));
        assertEquals(true, Rows.bool(device, "deviceState"));

        // Back in the setting, the same access point is a known device, and the manage tab (department right) lists
        // it and takes it out of attendance after the confirm.
        click(main, R.id.dutysetgrid);
        DeviceActivity again = next(main, DeviceActivity.class);
        Button known = again.findViewById(R.id.dutySubmitBtn);
        waitUntil("the known device", () -> "当前设备已存在".contentEquals(known.getText()));
        assertFalse(known.isClickable());
        DeviceFragment manage = fragment(again, DeviceFragment.class);
        waitUntil("the first page", () -> rows(manage.getListView()) != null && rows(manage.getListView()).getCount() == 10);
        pullUp(manage.getListView());
        // The list shows ten rows, then eleven after the pull-up, so the second page holds only
        // the device added above.
        waitUntil("the next page", () -> rows(manage.getListView()).getCount() == 11);
        waitUntil("the device row", () -> findText(manage.getView(), "三楼前台") != null);
        findText(manage.getView(), "移出考勤").performClick();
        answer("确定");
        waitUntil("the device out of attendance", () -> findText(manage.getView(), "加入考勤") != null);
        // The row fetched earlier now reads deviceState false, and the row's button offers joining
        // instead.
        assertEquals(false, Rows.bool(device, "deviceState"));

        // Help is opened from the first device screen, which the test still holds. The article
        // arrives as HTML loaded into the WebView.
        click(devices, "帮助");
        HelpActivity help = next(devices, HelpActivity.class);
        WebView web = help.findViewById(R.id.webView);
        waitUntil("the help article", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("提交设备"));
        assertNotNull(findText(help, "考勤设置"));
    }

    @Test
    public void clockInOnAnAttendanceDevice() {
        MainTabActivity main = signIn();
        // signIn runs first, and only then is Wi-Fi cut and set to connecting, so the duty screen
        // opens with no joined access point.
        wifi(null);
        // Still connecting: no access point is joined yet
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTING));
        click(main, R.id.dutygrid);
        DutyActivity duty = next(main, DutyActivity.class);
        Button toWork = duty.findViewById(R.id.toWorkBtn);
        assertEquals("非wifi", toWork.getText().toString());
        // With no Wi-Fi joined, the clock-in button shows its no-Wi-Fi label and can't be clicked.
        assertFalse(toWork.isClickable());

        wifi("办公室");
        click(main, R.id.dutygrid);
        DutyActivity unknown = next(main, DutyActivity.class);
        // The phone is connected, but no device of the company matches yet, so the check marks the
        // device invalid.
        waitUntil("the device check", () -> "设备无效".contentEquals(((Button) unknown.findViewById(R.id.offWorkBtn)).getText()));

        // The company registers this access point (its BSSID up to the first character of its last part).
        JsonObject admin = server.user(AppServer.ADMIN_USER);
        server.store().table(DutyApi.DEVICE).insert(Rows.obj("wifiName", "办公室", "deviceId", "3c:46:d8:1a:2b:c",
                "deviceState", true, "companyId", Rows.str(admin, "belongCompanyId")));

        click(main, R.id.dutygrid);
        DutyActivity valid = next(main, DutyActivity.class);
        // The wait counts entries under this log tag rather than a change on screen. Any such
        // entries from the earlier duty screens in this test count toward the two.
        waitUntil("the device check", () -> ShadowLog.getLogsForTag("@@@@device").size() == 2);
        click(valid, R.id.toWorkBtn);
        // Both clock-in and clock-out ask for a confirm before the duty row is sent.
        answer("是的");
        waitUntil("the clock-in in the list", () -> findText(valid.findViewById(R.id.lv), "上班打卡") != null);
        assertTrue(valid.findViewById(R.id.toWorkBtn).isClickable());
        JsonObject clockIn = server.store().table(Tables.DUTY).all().get(0);
        // The first duty row is the clock-in, with dutyType 0 and the admin as its creator.
        assertEquals(0, (int) Rows.integer(clockIn, "dutyType"));
        assertEquals(Rows.str(admin, "id"), Rows.str(clockIn, "createId"));
        click(valid, R.id.offWorkBtn);
        answer("是的");
        waitUntil("the clock-out in the list", () -> findText(valid.findViewById(R.id.lv), "下班打卡") != null);
    }
}
