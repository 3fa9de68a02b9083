/*
 * Shows the user's attendance records in a list and lets them clock in or out. On create,
 * checkWifi reads the connected Wi-Fi BSSID, trims it and sends it SM2-encrypted to the
 * device-check endpoint. A successful reply with result 0 greys out both clock buttons. Each clock
 * button opens a confirmation dialog whose positive button posts a DutyEntity with type 0 (in) or
 * 1 (out) and the current date and time. All replies come back through onRequestSuccess, which
 * branches on the request URL and reloads the list after an insert.
 */
package com.miviren.app.my.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.base.activitys.ListActivity;
import com.base.entity.CommonEntity;
import com.base.page.RowsEntity;
import com.miviren.app.R;
import com.miviren.app.my.adapter.DutyAdapter;
import com.miviren.app.my.entity.DeviceEntity;
import com.miviren.app.my.entity.DutyEntity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.reflect.TypeToken;

import app.common.DateUtils;
import app.common.Sm2Encryptor;
import app.util.Constants;

import java.lang.reflect.Type;

public class DutyActivity extends ListActivity<DutyEntity> {

    private Button toWorkButton;
    private Button offWorkButton;

    /**
     * Makes both clock buttons unclickable and greys them with the device-invalid label. It is
     * called only from onRequestSuccess, on the UI thread, when the device check returns 0.
     */
    private void disableClockButtons() {
        toWorkButton.setClickable(false);
        toWorkButton.setBackground(getActivity().getResources().getDrawable(R.drawable.button_disable_shape));
        toWorkButton.setText("设备无效");
        offWorkButton.setClickable(false);
        offWorkButton.setBackground(getActivity().getResources().getDrawable(R.drawable.button_disable_shape));
        offWorkButton.setText("设备无效");
    }

    /**
     * The first DutyEntity argument 0 marks clock-in, against 1 in clockOut. Both post to the same
     * insert URL, so onRequestSuccess reloads the list after either one.
     */
    private void clockIn(DialogInterface dialog, int which) {
        DutyEntity duty = new DutyEntity(0, DateUtils.currentDate(), DateUtils.currentTime());
        sendRequest("pro/duty/doInsert", duty, this);
    }

    private void clockOut(DialogInterface dialog, int which) {
        DutyEntity duty = new DutyEntity(1, DateUtils.currentDate(), DateUtils.currentTime());
        sendRequest("pro/duty/doInsert", duty, this);
    }

    private void showClockInDialog(View v) {
        // Title, message and buttons are set on the created dialog. The negative button does
        // nothing beyond the dialog's own dismissal, so only the positive button sends a record.
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("上班考勤");
        alertDialog.setMessage("您确定现在要执行上班考勤吗？");
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "否", (dialog, which) -> {

        });
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "是的", (dialog, which) -> clockIn(dialog, which));
        alertDialog.show();
    }

    private void showClockOutDialog(View v) {
        // Mirrors showClockInDialog, but its positive button calls clockOut.
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("下班考勤");
        alertDialog.setMessage("您确定现在要执行下班考勤吗？");
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "否", (dialog, which) -> {

        });
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "是的", (dialog, which) -> clockOut(dialog, which));
        alertDialog.show();
    }

    @Override
    public void initLayout() {
        setHeadTitle("考勤打卡");
        setUrl("pro/duty/personal");
        setJsonType(new TypeToken<CommonEntity<RowsEntity<DutyEntity>>>() {
        }.getType());
    }

    @Override
    public void bindData() {
        // The adapter wraps the row list from getRowList() and is created anew each time bindData
        // runs.
        com.miviren.app.my.adapter.DutyAdapter adapter = new DutyAdapter(getRowList(), this);
        getRefreshListView().setAdapter(adapter);
    }

    public void checkDevice(String bssId) {
        // The BSSID prefix is encrypted with the SM2 public key from Constants before it is sent.
        // The reply is parsed in onRequestSuccess.
        String deviceStr = Sm2Encryptor.encrypt(Constants.getSm2PublicKey(this), bssId);
        DeviceEntity d = new DeviceEntity(deviceStr);
        sendRequest("pro/device/check", d, this);
    }


    public void checkWifi() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Only a connected Wi-Fi network leads to a device check. Otherwise both buttons get the
        // non-Wi-Fi label and nothing is sent.
        if (wifiInfo != null && wifiInfo.isConnected()) {
            WifiManager wf = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            WifiInfo info = wf.getConnectionInfo();
            // The BSSID is cut just after the first character following its last colon. For
            // example, in "aa:bb:cc:dd:ee:ff" the last colon is at index 14, so substring(0, 16)
            // gives "aa:bb:cc:dd:ee:f".
            checkDevice(info.getBSSID().substring(0, info.getBSSID().lastIndexOf(":") + 2));
        } else {
            toWorkButton.setClickable(false);
            toWorkButton.setBackground(getResources().getDrawable(R.drawable.button_disable_shape));
            toWorkButton.setText("非wifi");
            offWorkButton.setClickable(false);
            offWorkButton.setBackground(getResources().getDrawable(R.drawable.button_disable_shape));
            offWorkButton.setText("非wifi");
        }
    }


    @Override
    public void onRequestSuccess(String url, String message, CommonEntity result, Activity activity) {
        // The super call runs for every URL first; the branches below add the follow-up for each
        // request.
        super.onRequestSuccess(url, message, result, activity);
        if ("pro/duty/doInsert".equals(url)) {
            loadData();
        }
        if ("pro/device/check".equals(url)) {
            Log.e("@@@@device", message);
            Type deviceType = new TypeToken<CommonEntity<Integer>>() {
            }.getType();
            // The raw message is parsed again as CommonEntity<Integer>, because the result
            // parameter is not typed for this call.
            CommonEntity<Integer> entity = getGson().fromJson(message, deviceType);
            // Only a successful reply whose result is 0 disables clocking. Any other value, or a
            // failed reply, leaves the buttons as they are.
            if (entity.isSuccess() && entity.getResult() == 0) {
                runOnUiThread(() -> {
                    disableClockButtons();
                });
            }
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((FloatingActionButton) findViewById(R.id.createBtn)).setVisibility(View.GONE);
        toWorkButton = findViewById(R.id.toWorkBtn);
        toWorkButton.setOnClickListener(v -> showClockInDialog(v));
        offWorkButton = findViewById(R.id.offWorkBtn);
        offWorkButton.setOnClickListener(v -> showClockOutDialog(v));
        // checkWifi runs after both button fields are set, because its non-Wi-Fi branch and the
        // later device-check reply both change them.
        checkWifi();
    }

    @Override
    public void initView() {
        // The duty layout must hold the createBtn, toWorkBtn and offWorkBtn ids that onCreate
        // looks up.
        setContentView(R.layout.duty);
    }
}
