/*
 * Lets the user register the Wi-Fi access point the phone is currently connected to as a device,
 * with a required remark. On view creation and on each refresh tap, refreshWifiState reads the
 * connection state, takes the SSID and a shortened BSSID from the matching scan result, and then
 * calls checkExist. The server's answers reach onRequestSuccess, which moves to the UI thread and
 * sets the submit button's clickability, background and label. The ssid and bssid fields are
 * shared state: a submit sends whatever the last refresh stored.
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

import app.util.ToastUtils;

import com.miviren.app.R;
import app.ui.fragment.BaseFragment;
import com.base.entity.CommonEntity;
import com.miviren.app.my.entity.DeviceEntity;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class DeviceSubmitFragment extends BaseFragment {

    private String ssid;

    private String bssid;

    private TextView wifiNameView;

    private TextView wifiConnectView;

    private Button submitButton;

    private EditText remarkEditText;

    /**
     * Both request callbacks pass through here, told apart only by URL. View changes are posted
     * with runOnUiThread so that they run on the main thread.
     */
    @Override
    public void onRequestSuccess(String url, String response, Activity activity) {
        super.onRequestSuccess(url, response, activity);
        if ("pro/device/toExist".equals(url)) {
            Type type = new TypeToken<CommonEntity<Integer>>() {
            }.getType();
            final CommonEntity<Integer> commonEntity = getGson().fromJson(response, type);
            Log.e("@@@@device exist", response);
            getActivity().runOnUiThread(() -> updateExistState(commonEntity));
        }
        if ("pro/device/doInsert".equals(url)) {
            getActivity().runOnUiThread(() -> onInsertSuccess());
        }
    }

    /**
     * A result of 0 enables submission. Any other value disables the button and shows the
     * already-exists label.
     */
    private void updateExistState(CommonEntity<Integer> commonEntity) {
        if (commonEntity.getResult() == 0) {
            submitButton.setClickable(true);
            submitButton.setBackground(getActivity().getDrawable(R.drawable.button_shape));
            submitButton.setText("提交");
        } else {
            submitButton.setClickable(false);
            submitButton.setBackground(getActivity().getDrawable(R.drawable.button_disable_shape));
            submitButton.setText("当前设备已存在");
        }
    }

    /**
     * After a successful insert the button stays disabled until a later refresh runs the existence
     * check and gets 0 back.
     */
    private void onInsertSuccess() {
        submitButton.setClickable(false);
        submitButton.setBackground(getActivity().getDrawable(R.drawable.button_disable_shape));
        submitButton.setText("当前设备添加成功");
    }

    /**
     * Views must be bound before refreshWifiState runs on the last step, because that method
     * writes to wifiNameView, wifiConnectView and submitButton.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dutyset, viewGroup, false);
        wifiNameView = view.findViewById(R.id.wifinametv);
        TextView headTitleView = view.findViewById(R.id.headtitletv);
        wifiConnectView = view.findViewById(R.id.wificonnecttv);
        submitButton = view.findViewById(R.id.dutySubmitBtn);
        remarkEditText = (EditText) view.findViewById(R.id.deviceRemarkEt);
        // Submission starts disabled and is enabled only when the existence check returns 0 (the
        // listener is set first, as setting it makes the button clickable).
        submitButton.setOnClickListener(submitListener);
        submitButton.setClickable(false);
        submitButton.setBackground(getActivity().getDrawable(R.drawable.button_disable_shape));
        view.findViewById(R.id.refreshBtn).setOnClickListener(refreshListener);
        refreshWifiState();
        return view;
    }

    /**
     * An empty remark blocks submission, and the field's hint is reused as the toast message.
     */
    private final View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(remarkEditText.getText().toString())) {
                ToastUtils.showToast(getActivity(), remarkEditText.getHint());
            } else {
                submitDevice();
            }
        }
    };

    private void onRefreshClick(View view) {
        refreshWifiState();
    }

    private final View.OnClickListener refreshListener = (View view) -> onRefreshClick(view);

    /**
     * Sends the SSID and BSSID from the latest refresh together with the remark. Before any match
     * these fields are still null.
     */
    public void submitDevice() {
        DeviceEntity deviceEntity = new DeviceEntity(ssid, bssid, remarkEditText.getText().toString());
        sendRequest("pro/device/doInsert", deviceEntity);
    }

    /**
     * Only the stored BSSID is sent for the existence check, so the device is keyed on the
     * shortened BSSID.
     */
    public void checkExist() {
        DeviceEntity deviceEntity = new DeviceEntity(bssid);
        Log.e("@@@@checkExist param:", getGson().toJson(deviceEntity));
        sendRequest("pro/device/toExist", deviceEntity);
    }

    /**
     * Only SupplicantState.COMPLETED counts as connected. Any other state disables submission
     * without changing ssid or bssid.
     */
    public void refreshWifiState() {
        WifiManager maWifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> listResult = maWifiManager.getScanResults();
        WifiInfo wifiInfo = maWifiManager.getConnectionInfo();
        SupplicantState state = wifiInfo.getSupplicantState();
        if (state.equals(SupplicantState.COMPLETED)) {
            if (listResult != null) {
                // If no scan result matches the connected BSSID, the previous ssid and bssid are
                // kept and the existence check still runs with them. If several match, the last
                // one wins.
                for (int i = 0; i < listResult.size(); i++) {
                    ScanResult scanResult = listResult.get(i);
                    if (wifiInfo.getBSSID().equals(scanResult.BSSID)) {
                        ssid = scanResult.SSID;
                        wifiNameView.setText(ssid);
                        // The next step cuts the BSSID to one character past its last colon. For
                        // example, "aa:bb:cc:dd:ee:ff" has its last colon at index 14, so
                        // substring(0, 16) gives "aa:bb:cc:dd:ee:f".
                        bssid = scanResult.BSSID;

                        // 截取到最后一个冒号之后的第一个字符
                        bssid = bssid.substring(0, bssid.lastIndexOf(":") + 2);
                        Log.e("@@@@bssid", bssid);
                    }
                }
            }
            wifiConnectView.setText("是");
            checkExist();
        } else {
            wifiConnectView.setText("否");
            submitButton.setClickable(false);
            submitButton.setBackground(getActivity().getDrawable(R.drawable.button_disable_shape));
            submitButton.setText("当前网络不是wifi连接");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
