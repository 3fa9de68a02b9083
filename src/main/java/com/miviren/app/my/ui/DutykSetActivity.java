/*
 * Registers the connected Wi-Fi access point as a clock-in device. onCreate disables the submit
 * button and calls refreshWifiInfo. When the connection is complete, refreshWifiInfo finds the
 * scan result whose BSSID matches the connected one, stores its SSID and a BSSID prefix, and posts
 * pro/device/toExist. handleResponse enables submit only when that check returns 0. A click then
 * requires a non-empty remark and posts pro/device/doInsert with the prefix, and the reply to that
 * post disables the button again. The refresh button reruns the whole scan-and-check path.
 */
package com.miviren.app.my.ui;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.common.util.ActivityHelper;
import app.common.util.MsgUtil;

import app.util.ToastUtils;
import com.miviren.app.R;
import com.miviren.app.base.BaseActivity;
import com.base.entity.CommonEntity;
import com.miviren.app.my.entity.DeviceEntity;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 打卡设置页面
 *
 */
public class DutykSetActivity extends BaseActivity {

    private TextView wifiIdTv;

    private TextView wifiNameTv;

    private TextView headTitleTv;

    private TextView wifiConnectTv;

    /**
     * SSID of the scan result matching the connected BSSID; it is only displayed and is not sent
     * in either request.
     */
    private String ssid;

    /**
     * Sent in both requests; it is null until a matching scan result is found, and a later refresh
     * with no match keeps the old value.
     */
    private String bssidPrefix;

    private EditText remarkEt;

    private Button submitBtn;


    @Override
    public void handleResponse(String url, String json, CommonEntity commonEntity, Activity activity) {
        super.handleResponse(url, json, commonEntity, activity);
        // Every reply for this screen arrives here; the two url checks are independent, so each
        // reply is handled by the branch whose url matches.
        if ("pro/device/toExist".equals(url)) {
            final Type type = new TypeToken<CommonEntity<Integer>>() {
            }.getType();
            // The TypeToken keeps the generic Integer type, so Gson parses the result field as an
            // Integer rather than a raw number.
            final CommonEntity<Integer> result = getGson().fromJson(json, type);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Zero re-enables submit and restores its normal label; any other value blocks
                    // submit and shows the already-exists label.
                    if (result.getResult() == 0) {
                        submitBtn.setClickable(true);
                        submitBtn.setBackground(getDrawable(R.drawable.button_shape));
                        submitBtn.setText("提交");
                    } else {
                        submitBtn.setClickable(false);
                        submitBtn.setBackground(getDrawable(R.drawable.button_disable_shape));
                        submitBtn.setText("当前设备已存在");
                    }
                }
            });
        }
        // After an insert reply, the button is disabled with a success label, so the same prefix
        // cannot be submitted twice without a refresh.
        if ("pro/device/doInsert".equals(url)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    submitBtn.setClickable(false);
                    submitBtn.setBackground(getDrawable(R.drawable.button_disable_shape));
                    submitBtn.setText("当前设备添加成功");
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; Android rejects it once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dutyset);
        wifiIdTv = (TextView) findViewById(R.id.wifinametv);
        wifiNameTv = (TextView) findViewById(R.id.wifiidtv);
        headTitleTv = (TextView) findViewById(R.id.headtitletv);
        wifiConnectTv = (TextView) findViewById(R.id.wificonnecttv);
        submitBtn = (Button) findViewById(R.id.dutySubmitBtn);
        setHeadTitle(getResources().getString(R.string.duty_setting));
        showHeadTitle(); ActivityHelper.initTitleBar(this);
        remarkEt = (EditText) findViewById(R.id.deviceRemarkEt);
        MsgUtil.init(this);
        // Submit stays disabled until the existence check reports the device as new (the listener
        // is set first, as setting it makes the button clickable).
        submitBtn.setOnClickListener(submitClickListener);
        submitBtn.setClickable(false);
        submitBtn.setBackground(getDrawable(R.drawable.button_disable_shape));
        // Refresh lets the user rerun the scan and existence check after switching networks.
        findViewById(R.id.refreshBtn).setOnClickListener(wifiRefreshListener);
        refreshWifiInfo(this);
    }

    private View.OnClickListener wifiRefreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            refreshWifiInfo(DutykSetActivity.this);
        }
    };

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The remark is required, and its hint text doubles as the toast message.
            if (TextUtils.isEmpty(remarkEt.getText().toString())) {
                ToastUtils.showToast(DutykSetActivity.this, remarkEt.getHint());
                return;
            }
            insertDevice();
        }
    };

    /**
     * 提交当前打卡设备
     */
    public void insertDevice() {
        // The insert sends the prefix together with the remark, while the existence check sends
        // only the prefix.
        postRequest("pro/device/doInsert", new DeviceEntity(bssidPrefix, remarkEt.getText().toString()), this);
    }

    /**
     * 查询当前设备是否已存在
     */
    public void checkDeviceExists() {
        postRequest("pro/device/toExist", new DeviceEntity(bssidPrefix), this);
    }

    /**
     * 刷新wifi信息
     */
    public void refreshWifiInfo(Context context) {
        WifiManager wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        //当前连接的网络id
        wifiManager.getConnectionInfo().getNetworkId();
        //已经配置的wifi信息
        wifiManager.getConfiguredNetworks();
        //扫描到的wifi信息
        List<ScanResult> scanResults = wifiManager.getScanResults();
        //wifi连接信息
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // Only a supplicant state of COMPLETED counts as connected; any other state takes the else
        // branch and disables submit.
        if (wifiInfo.getSupplicantState().equals(SupplicantState.COMPLETED)) {
            if (scanResults != null) {
                for (int i = 0; i < scanResults.size(); i++) {
                    ScanResult scanResult = scanResults.get(i);
                    // If no scan result matches, ssid and bssidPrefix keep their previous values
                    // (null at first); the check below runs only once a prefix is known.
                    if (wifiInfo.getBSSID().equals(scanResult.BSSID)) {
                        ssid = scanResult.SSID;
                        wifiIdTv.setText(ssid);
                        // The cut keeps one character after the last colon, so "aa:bb:cc:dd:ee:ff"
                        // becomes "aa:bb:cc:dd:ee:f". Access points whose BSSIDs differ only in
                        // the final hex digit therefore share one prefix.
                        bssidPrefix = scanResult.BSSID.substring(0, scanResult.BSSID.lastIndexOf(":") + 2);
                        wifiNameTv.setText(bssidPrefix);
                    }
                }
            }
            wifiConnectTv.setText("是");
            // Without a prefix no check is posted, so the button keeps whatever state it had.
            if (bssidPrefix != null) {
                checkDeviceExists();
            }
        } else {
            wifiConnectTv.setText("否");
            submitBtn.setClickable(false);
            submitBtn.setBackground(getDrawable(R.drawable.button_disable_shape));
            submitBtn.setText("当前网络不是wifi连接");
        }
    }
}
