/*
 * Shows whether the phone is on Wi-Fi and which access point it uses, and lets the user register
 * that access point with the server under a remark. checkWifiState runs when the view is created
 * and on each refresh tap. It matches the connected BSSID against the scan results to fill ssid
 * and bssidPrefix, then queryDeviceExist sends the encrypted prefix. The reply reaches
 * onRequestSuccess, which enables or disables the submit button on the UI thread. submitDevice
 * sends the same prefix with the remark, and a successful insert disables the button again.
 */
package com.miviren.app.my.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.base.entity.CommonEntity;
import com.miviren.app.R;
import com.miviren.app.my.entity.DeviceEntity;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.google.gson.reflect.TypeToken;

import app.ui.fragment.BaseFragment;
import app.common.Sm2Encryptor;
import app.util.Constants;
import app.util.ToastUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 功能描述:打卡设置
 */
public class WifiDeviceFragment extends BaseFragment {

    private TextView wifiNameTv;

    private TextView wifiConnectTv;

    private Button submitBtn;

    private LoadingButton refreshBtn;

    private EditText remarkEt;

    /**
     * SSID of the scan result whose BSSID equals the connected one; it stays null until such a
     * match is found, and it is sent with the insert.
     */
    private String ssid;

    /**
     * Only ever assigned, never cleared, so a refresh that finds no match keeps the prefix from
     * the previous match.
     */
    private String bssidPrefix;

    /**
     * A result of 0 enables submit; any other value disables it with an "already exists" label.
     * Both branches reset the refresh label that queryDeviceExist changed.
     */
    private void showDeviceExistState(CommonEntity<Integer> result, Activity context) {
        if (result.getResult() == 0) {
            submitBtn.setClickable(true);
            submitBtn.setBackground(getCurActivity().getDrawable(R.drawable.button_shape));
            submitBtn.setText(context.getString(R.string.common_submit));
        } else {
            submitBtn.setClickable(false);
            submitBtn.setBackground(getCurActivity().getDrawable(R.drawable.button_disable_shape));
            submitBtn.setText("当前设备已存在");
        }
        refreshBtn.setText("刷新");
    }

    /**
     * Runs after a successful insert so the same access point cannot be submitted again until a
     * refresh re-runs the existence check.
     */
    private void showDeviceAddedState() {
        submitBtn.setClickable(false);
        submitBtn.setBackground(getCurActivity().getDrawable(R.drawable.button_disable_shape));
        submitBtn.setText("当前设备添加成功");
    }

    private final View.OnClickListener refreshClickListener = v -> onRefreshClick(v);

    /**
     * Re-reads the connection and, when a prefix is known, queries the server again.
     */
    private void onRefreshClick(View v) {
        checkWifiState();
    }

    private final View.OnClickListener submitClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The remark is required, and its hint text is reused as the toast message.
            if (TextUtils.isEmpty(remarkEt.getText().toString())) {
                ToastUtils.show(getCurActivity(), remarkEt.getHint());
                return;
            }
            submitDevice();
        }
    };

    /**
     * Both endpoints report here; view changes are posted with runOnUiThread.
     */
    @Override
    public void onRequestSuccess(String url, String response, Activity context) {
        super.onRequestSuccess(url, response, context);
        if ("pro/device/toExist".equals(url)) {
            // The TypeToken keeps the generic type, so Gson fills the result as an Integer.
            Type listType = new TypeToken<CommonEntity<Integer>>() {
            }.getType();
            CommonEntity<Integer> result = getGson().fromJson(response, listType);
            context.runOnUiThread(() -> showDeviceExistState(result, context));
        }
        if ("pro/device/doInsert".equals(url)) {
            // The insert response body is not parsed; reaching this branch is taken as success.
            context.runOnUiThread(()->showDeviceAddedState());
        }
    }

    public void submitDevice() {
        // The id is the BSSID prefix encrypted under the server's public key (a setting). Insert and
        // the existence check must encrypt the same prefix so that the check finds devices that were
        // inserted.
        String uuid = Sm2Encryptor.encrypt(Constants.getSm2PublicKey(getCurActivity()), bssidPrefix);
        // Uses the three-argument DeviceEntity, while the existence check sends only the encrypted
        // id.
        sendRequest("pro/device/doInsert", new DeviceEntity(ssid, uuid, remarkEt.getText().toString()));
    }

    public void queryDeviceExist() {
        String uuid = Sm2Encryptor.encrypt(Constants.getSm2PublicKey(getCurActivity()), bssidPrefix);
        sendRequest("pro/device/toExist", new DeviceEntity(uuid));
        // The "refreshing" label stays until showDeviceExistState resets it.
        refreshBtn.setText("刷新中....");
    }

    /**
     * Connected means the supplicant state is COMPLETED; any other state takes the not-connected
     * branch.
     */
    public void checkWifiState() {
        // 获取wifi服务
        WifiManager wifiManager = (WifiManager) getCurActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> scanResults = wifiManager.getScanResults();
        WifiInfo info = wifiManager.getConnectionInfo();
        // WIFI已连接
        if (info.getSupplicantState().equals(SupplicantState.COMPLETED)) {
            if (scanResults != null) {
                // The loop has no break, so if several scan entries share the connected BSSID, the
                // last one sets ssid and the prefix.
                for (int i = 0; i < scanResults.size(); i++) {
                    ScanResult result = scanResults.get(i);
                    if (info.getBSSID().equals(result.BSSID)) {
                        ssid = result.SSID;
                        wifiNameTv.setText(ssid);
                        // Cuts off everything after the first character past the last colon. For
                        // "aa:bb:cc:dd:ee:f1", lastIndexOf is 14, so substring(0, 16) gives
                        // "aa:bb:cc:dd:ee:f". BSSIDs that differ only in the final digit therefore
                        // share one prefix.
                        bssidPrefix = result.BSSID.substring(0, result.BSSID.lastIndexOf(":") + 2);
                        Log.e("@@@@bssid",bssidPrefix);
                    }
                }
            }
            wifiConnectTv.setText(getCurActivity().getString(R.string.yes_text));
            // The existence check runs on a connected refresh once the access point's prefix is
            // known; until then the submit button stays as it is.
            if (bssidPrefix != null) {
                queryDeviceExist();
            }
        } else {
            // When not connected, no request is sent and submit is disabled with a label.
            wifiConnectTv.setText(getCurActivity().getString(R.string.no_text));
            submitBtn.setClickable(false);
            submitBtn.setBackground(getCurActivity().getDrawable(R.drawable.button_disable_shape));
            submitBtn.setText("当前网络不是wifi连接");
        }
    }

    /**
     * Results from started activities are ignored here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = LayoutInflater.from(getCurActivity()).inflate(R.layout.dutyset, container, false);
        wifiNameTv = (TextView) view.findViewById(R.id.wifinametv);
        wifiConnectTv = (TextView) view.findViewById(R.id.wificonnecttv);
        submitBtn = (Button) view.findViewById(R.id.dutySubmitBtn);
        remarkEt = (EditText) view.findViewById(R.id.deviceRemarkEt);
        refreshBtn = (LoadingButton) view.findViewById(R.id.refreshBtn);
        refreshBtn.setOnClickListener(refreshClickListener);
        submitBtn.setOnClickListener(submitClickListener);
        // Submit starts disabled and is enabled only by an existence reply of 0.
        submitBtn.setClickable(false);
        submitBtn.setBackground(getCurActivity().getDrawable(R.drawable.button_disable_shape));
        // Fills the screen at once, so the user does not have to tap refresh first.
        checkWifiState();
        return view;
    }

}
