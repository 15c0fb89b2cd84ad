/*
 * Drives a device-dashboard menu whose camera entry moves the phone onto the camera's Wi‑Fi
 * network and opens the camera screen. A click builds a target SSID and starts a Wi‑Fi scan.
 * Network events from RxBus first find that SSID in the scan results and connect to it, then check
 * which network was actually joined. A loading dialog and a timeout close the attempt, with either
 * the camera activity (request 2901) or a failure dialog that points to the system Wi‑Fi settings
 * (request 2998). lastSsid records the network the phone was on, so that after the camera screen
 * onResume can offer to switch back to it.
 */
package cn.valsaro.valsaro.business.device;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.valsaro.libraries.bluetooth.NbBluetoothDevice;
import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.connectivity.NetworkState;
import cn.valsaro.libraries.device.BluetoothManager;
import cn.valsaro.libraries.device.VioDevice;
import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.libraries.log.LogUtil;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.libraries.wifi.NetworkMonitor;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.guide.NbVioCloudTeachWelcomeActivity;
import cn.valsaro.valsaro.business.device.nbvio.VioCloudCameraActivity;
import cn.valsaro.valsaro.common.dialog.MessageDialog;

import com.example.thinkpad.dialog.LoadingDialog;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * VioCloud相机版本
 */
public class MainDeviceDbVioFragment extends MainDeviceDbFragment {

    /**
     * Nine views bound by ButterKnife make up three menu items, each an icon, a label and its
     * container. refreshMenu sets their content and click handlers.
     */
    @BindView(R.id.imgItem1)
    ImageView mImgItem1;
    @BindView(R.id.imgItem2)
    ImageView mImgItem2;
    @BindView(R.id.imgItem3)
    ImageView mImgItem3;
    @BindView(R.id.llItem1)
    LinearLayout mLlItem1;
    @BindView(R.id.llItem2)
    LinearLayout mLlItem2;
    @BindView(R.id.llItem3)
    LinearLayout mLlItem3;
    @BindView(R.id.tvItem1)
    TextView mTvItem1;
    @BindView(R.id.tvItem2)
    TextView mTvItem2;
    @BindView(R.id.tvItem3)
    TextView mTvItem3;

    /**
     * Written by onStateFlag, onLevelChanged and onPairChanged, so whichever callback ran last
     * decides it. The camera click only offers the Wi‑Fi dialog while this is true.
     */
    private boolean deviceConnected;

    /**
     * The SSID to go back to after using the camera. It is set either when the camera opens
     * directly on a camera network or just before connecting to the target network.
     */
    private String lastSsid;
    /**
     * The full camera SSID built in getStringId. It is set back to null when the timeout fires,
     * and the scan handler then ignores results.
     */
    private String targetSsid;
    private Subscription wifiSubscription;
    private NetworkMonitor wifiHelper;
    /**
     * scanning and awaitingWifiConnect split a connect attempt into two phases. Scan results are
     * only searched while scanning is true. Network-state events are only acted on while
     * awaitingWifiConnect is true. The scan handler clears the first and sets the second when it
     * finds a match.
     */
    private boolean scanning;
    private boolean awaitingWifiConnect;

    private LoadingDialog loadingDialog;
    private Subscription timeoutSubscription;

    /**
     * Set when the camera activity returns, and consumed once by the next onResume.
     */
    private boolean returnedFromCamera;

    /**
     * Assigned only in cancelFirmwareSubscription and never cleared here. Once it exists,
     * onPairChanged no longer shows the tutorial prompt.
     */
    private MessageDialog teachDialog;

    @Override
    public void onStateFlag(boolean isCharging) {
        // The isCharging flag is stored as the connection state used to gate the camera entry.
        deviceConnected = isCharging;
    }

    @Override
    public void onStateCount(boolean isCharging, int cycleCounts) {
        if (infoFragment != null) {
            infoFragment.onStateCount(isCharging, cycleCounts);
        }
    }

    @Override
    public void onLevelChanged(boolean allowToConnect, int speedLimit) {
        // Starts the firmware check at most once at a time. It runs only while firmwareChecked is
        // false and skips when a check is already running.
        deviceConnected = allowToConnect;
        if (!firmwareChecked) {
            if (fwUpdateChecking) {
                return;
            }
            checkFirmwareUpdate();
        }
    }

    @Override
    public void onPairChanged(boolean paired, boolean refresh) {
        deviceConnected = paired;
        // Pairing changes are ignored until the firmware check has finished and no check is
        // running.
        if (!firmwareChecked) {
            return;
        }

        if (fwUpdateChecking) {
            return;
        }

        // Only a fresh pairing, not a refresh, offers the tutorial. It is skipped if the tutorial
        // dialog was already created or the activation dialog is on screen.
        if (paired && !refresh) {
            if (teachDialog != null) return;
            if (activateDialog == null || !activateDialog.isShowing()) {
                cancelFirmwareSubscription();
            }
        }
    }

    @Override
    public void initViews() {
        // The monitor must be set before registerSensors and getStringId use it. The Wi‑Fi event
        // listener stays registered from view setup onward.
        wifiHelper = NetworkMonitor.getInstance(mContext);
        registerSensors();
        super.initViews();
    }

    @Override
    public void refreshMenu() {
        if (lightTheme) {
            mTvItem1.setTextColor(mColorItemLight);
            mTvItem2.setTextColor(mColorItemLight);
            mTvItem3.setTextColor(mColorItemLight);
        } else {
            setTextColorRes(mTvItem1, R.color.color_text_black_60);
            setTextColorRes(mTvItem2, R.color.color_text_black_60);
            setTextColorRes(mTvItem3, R.color.color_text_black_60);
        }

        // All three items are always shown. Icons, labels and click handlers are set only for
        // device type 6, so other or absent devices keep whatever the layout or an earlier call
        // set.
        mLlItem1.setVisibility(View.VISIBLE);
        mLlItem2.setVisibility(View.VISIBLE);
        mLlItem3.setVisibility(View.VISIBLE);

        NbBluetoothDevice btDevice = BluetoothManager.getInstance().getBluetoothDevice();
        if (btDevice == null) return;
        if (btDevice.getType() != 6) return;

        if (lightTheme) {
            mImgItem1.setImageResource(R.drawable.nb_xml_limited_selector_light);
            mImgItem2.setImageResource(R.drawable.nb_device_menu_ble_light);
            mImgItem3.setImageResource(R.drawable.nb_device_menu_camera_light);
        } else {
            setImageRes(mImgItem1, R.drawable.nb_xml_limited_selector);
            setImageRes(mImgItem2, R.drawable.nb_device_menu_ble);
            setImageRes(mImgItem3, R.drawable.nb_device_menu_camera);

        }

        mTvItem1.setText(getString(R.string.device_menu_limit_mode));
        mTvItem2.setText(getString(R.string.device_menu_ble));
        mTvItem3.setText(getString(R.string.device_menu_camera));

        mImgItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the current limit mode.
                toggleLimit(!limitMode);
            }
        });

        mImgItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRemoteControl();
            }
        });

        mImgItem3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the phone is already on a camera network, the scan is skipped. The current
                // SSID becomes the one to restore, and the camera opens directly.
                if (NetworkState.getInstance().isCameraSsid(NetworkMonitor.getInstance(mContext).getCurrentSsid())) {
                    lastSsid = NetworkMonitor.getInstance(mContext).getCurrentSsid();
                    startActivityForResult(new Intent(mContext, VioCloudCameraActivity.class), 2901);
                    return;
                }

                VioDevice vioCouldBtDevice = (VioDevice) BluetoothManager.getInstance().getDevice();
                // The target name comes from the connected VioDevice. It is null when there is no
                // device. It is final so the dialog listener below can capture it.
                final String targetSsid = vioCouldBtDevice != null ? vioCouldBtDevice.getCameraSsid() : null;

                if (vioCouldBtDevice != null && deviceConnected) {
                    if (!TextUtils.isEmpty(targetSsid)) {
                        String message = getString(R.string.cloud_teach_welcome_camera_connected_wifi_connect_tip, targetSsid);
                        if (fwUpdateDialog != null && fwUpdateDialog.isShowing()) {
                            fwUpdateDialog.dismiss();
                        }
                        fwUpdateDialog = new AlertDialog.Builder(mContext)
                                .setMessageGravity(Gravity.CENTER)
                                .setMessage(message)
                                .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Confirming starts the scan for the camera network.
                                        // Dropping and re-creating the listener keeps exactly one
                                        // subscription and starts it fresh for this attempt.
                                        getStringId(targetSsid);
                                        unregisterSensors();
                                        registerSensors();
                                    }
                                })
                                .setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).create();
                    } else {
                        if (fwUpdateDialog != null && fwUpdateDialog.isShowing()) {
                            fwUpdateDialog.dismiss();
                        }
                        // With no SSID known, the user is sent to the system Wi‑Fi settings. The
                        // result comes back as request 2998.
                        fwUpdateDialog = new AlertDialog.Builder(mContext)
                                .setMessageGravity(Gravity.CENTER)
                                .setMessageRes(R.string.cloud_teach_welcome_camera_connected_wifi_connect_no_ssid_tip)
                                .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 2998);
                                    }
                                })
                                .setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .create();
                    }
                    fwUpdateDialog.show();
                } else {
                    ToastUtils.showToast(mContext, R.string.cloud_teach_welcome_camera_connected_wifi_setting_tip);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2998 returns from the system Wi‑Fi settings. The camera opens only if the user ended up
        // on a camera network, otherwise a toast explains.
        if (2998 == requestCode) {
            if (NetworkState.getInstance().isCameraSsid(NetworkMonitor.getInstance(mContext).getCurrentSsid())) {
                startActivityForResult(new Intent(mContext, VioCloudCameraActivity.class), 2901);
            } else {
                ToastUtils.showToast(mContext, getString(R.string.cloud_teach_welcome_camera_connected_none));
            }
        } else if (2901 == requestCode) {
            // The restore offer is deferred to onResume rather than shown here.
            returnedFromCamera = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared first, so the restore dialog is offered once per return from the
        // camera. It appears only while still on a camera network that differs from the recorded
        // lastSsid.
        if (returnedFromCamera) {
            returnedFromCamera = false;
            String currentSsid = NetworkMonitor.getInstance(mContext).getCurrentSsid();
            if (NetworkState.getInstance().isCameraSsid(currentSsid) && lastSsid != null) {
                if (!lastSsid.equals(currentSsid)) {
                    if (commonDialog != null && commonDialog.isShowing()) {
                        commonDialog.dismiss();
                    }
                    commonDialog = new AlertDialog.Builder(mContext)
                            .setMessageGravity(Gravity.CENTER)
                            .setMessageRes(R.string.cloud_teach_welcome_camera_switch_last_wifi)
                            .setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    restoreLastWifi();
                                }
                            })
                            .create();
                    commonDialog.show();
                }
            }
        }
    }

    /**
     * 关闭loading，注销wifi广播监听
     */
    public void openDeviceSettings() {
        // The successful-connect path and the timeout both call this. After it runs, network
        // events are no longer delivered until registerSensors is called again.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        unregisterSensors();
    }

    // 弹出教程提示框
    public void cancelFirmwareSubscription() {
        // A new dialog replaces any earlier reference on each call. The start button opens the
        // cloud tutorial welcome screen.
        teachDialog = new MessageDialog(getContext());
        teachDialog = teachDialog.builder()
                .setTitle(getString(R.string.cloud_teach_dlg_title))
                .setMessage(getString(R.string.cloud_teach_dlg_msg))
                .setPositiveButton(getString(R.string.window_start), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(mContext, NbVioCloudTeachWelcomeActivity.class));
                    }
                });

        teachDialog.show();
    }

    //*********************  无线 **********************//

    private void getStringId(String targetSSIDName) {
        // Wi‑Fi is switched on before scanning, because a scan needs the radio enabled.
        if (!wifiHelper.isWifiEnabled()) {
            wifiHelper.setWifiEnabled(true);
        }
        // Example: a device camera name of "X1" gives a target of the fixed prefix followed by
        // "X1". Scan results are compared with this exact string.
        targetSsid = "mi_cam" + targetSSIDName;
        scanning = wifiHelper.startScan();
        // Connection events stay ignored until a scan result matches, so a state change from the
        // current network cannot be taken as the camera.
        awaitingWifiConnect = false;
        // The loading dialog, and with it the timeout, starts only when the scan request was
        // accepted. Otherwise only a toast is shown and no listener state changes.
        if (scanning) {
            showLoading(getString(R.string.device_bluetooth_connecting) + targetSsid);
        } else {
            ToastUtils.showToast(mContext, mContext.getString(R.string.error_tip_wifi_start));
        }
    }

    /**
     * 个性化loading界面
     */
    private void showLoading(String message) {
        // A null message shows nothing and does not start the timeout.
        if (message == null) return;

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        loadingDialog = LoadingDialog.create(mContext)
                .setStyle(LoadingDialog.Style.SPIN_INDETERMINATE)
                .setLabel(message)
                .setCancellable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the loading dialog by hand ends the attempt. The timeout is
                        // stopped so its failure dialog does not pop up later, and the Wi‑Fi
                        // listener is dropped.
                        cancelConnectTimeout();
                        unregisterSensors();
                    }
                });
        loadingDialog.show();
        // Started after the dialog is shown, so each loading dialog has its own timeout.
        // startConnectTimeout discards any earlier one.
        startConnectTimeout();
    }

    private void registerSensors() {
        // Overwrites wifiSubscription, so callers unregister first when they want a single active
        // listener. The error callback only logs.
        wifiSubscription = RxBus.getInstance().toObservable(NetworkMonitor.NetworkChangeEvent.class)
                .c(100L, TimeUnit.MILLISECONDS)
                .a(AndroidSchedulers.mainThread()).subscribe(new Action1<NetworkMonitor.NetworkChangeEvent>() {
                    @Override
                    public void call(NetworkMonitor.NetworkChangeEvent event) {
                        final Intent intent = event.getIntent();
                        // Events without an Intent carry no action and are skipped.
                        if (intent == null) return;
                        String action = intent.getAction();

                        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                            // Only state changes after the scan handler has asked to connect
                            // matter here.
                            if (!awaitingWifiConnect) return;

                            if (info != null && info.isConnected() && info.isAvailable()) {
                                // The joined network's details are read from the broadcast extra.
                                // Without them the event is ignored, and the attempt stays pending
                                // until a later event or the timeout.
                                WifiInfo cameraInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                                if (cameraInfo == null) return;
                                // WifiInfo.getSSID reports names in double quotes, so they are
                                // removed before the plain comparison with targetSsid.
                                String cameraSsid = cameraInfo.getSSID().replace("\"", "");
                                // The outcome is decided at this point. Loading, the listener and
                                // the timeout are all stopped before either branch runs, so no
                                // later event or the timeout can act on the same attempt.
                                openDeviceSettings();
                                cancelConnectTimeout();

                                // Joining any other network after the connect request counts as a
                                // failure. The user is offered the Wi‑Fi settings screen, which
                                // returns as request 2998.
                                if (targetSsid.equals(cameraSsid)) {
                                    ToastUtils.showToast(mContext, getString(R.string.device_connected) + targetSsid);

                                    Intent vioCamera = new Intent(mContext, VioCloudCameraActivity.class);
                                    // The camera screen receives the SSID it was reached through.
                                    vioCamera.putExtra("parameter_wifi_ssid", targetSsid);
                                    startActivityForResult(vioCamera, 2901);
                                }
                                // 连接失败
                                else {
                                    if (fwUpdateDialog != null && fwUpdateDialog.isShowing()) {
                                        fwUpdateDialog.dismiss();
                                    }
                                    String message = getString(R.string.cloud_teach_welcome_camera_connected_wifi_connect_failure, targetSsid);
                                    fwUpdateDialog = new AlertDialog.Builder(mContext)
                                            .setMessageGravity(Gravity.CENTER)
                                            .setMessage(message)
                                            .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 2998);
                                                }
                                            })
                                            .setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            })
                                            .create();
                                    fwUpdateDialog.show();
                                }
                                // Both phases are cleared so the attempt is finished even if the
                                // listener is re-registered.
                                scanning = false;
                                awaitingWifiConnect = false;
                            }
                        } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                            // Results that come before a scan is requested, or after a match or
                            // timeout, are ignored.
                            if (!scanning) return;
                            if (targetSsid == null) return;

                            NbBluetoothDevice btDevice = BluetoothManager.getInstance().getBluetoothDevice();
                            if (btDevice == null) return;

                            // Matches the device-type check in refreshMenu. Only type 6 devices
                            // proceed to connect.
                            if (btDevice.getType() != 6) return;

                            // The first result with exactly the target SSID wins. With no match,
                            // scanning stays true and the timeout eventually reports failure.
                            for (ScanResult s : wifiHelper.getScanResults()) {
                                if (targetSsid.equals(s.SSID)) {
                                    // The current network is recorded just before leaving it, so
                                    // restoreLastWifi can return to it. The awaiting flag is set
                                    // before connect so the resulting state event is handled.
                                    lastSsid = wifiHelper.getCurrentSsid();
                                    scanning = false;
                                    awaitingWifiConnect = true;
                                    wifiHelper.connect(s, "<CAMERA_WIFI_PASSWORD>");
                                    break;
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e("jdoe", "---> Throwable:" + throwable.toString());
                    }
                });
    }

    private void unregisterSensors() {
        if (wifiSubscription != null && !wifiSubscription.isUnsubscribed()) {
            wifiSubscription.unsubscribe();
        }
        wifiSubscription = null;
    }

    /**
     * 恢复上一个WiFi连接
     */
    private void restoreLastWifi() {
        // Conditions are checked again at click time, since the network may have changed while the
        // dialog was open. Nothing happens if the phone is no longer on a camera network, is
        // already on lastSsid, or lastSsid is unknown.
        String cameraWifi = NetworkMonitor.getInstance(mContext).getCurrentSsid();
        if (NetworkState.getInstance().isCameraSsid(cameraWifi) && lastSsid != null) {
            if (!lastSsid.equals(cameraWifi)) {
                // The camera network's saved configuration is looked up before disconnecting. If
                // one is found, it is removed before joining lastSsid.
                WifiConfiguration currentConf = wifiHelper.getWifiConfiguration(cameraWifi);
                wifiHelper.disconnect();
                if (currentConf != null) {
                    wifiHelper.getWifiManager().removeNetwork(currentConf.networkId);
                }
                wifiHelper.connectToSsid(lastSsid);
            }
        }
    }

    /**
     * 开始连接相机wifi的超时计时
     */
    private void startConnectTimeout() {
        if (timeoutSubscription != null && !timeoutSubscription.isUnsubscribed()) {
            timeoutSubscription.unsubscribe();
        }
        // Its callback treats the item it receives as the attempt having failed.
        // cancelConnectTimeout and a successful connect unsubscribe it before then.
        timeoutSubscription = Observable.b(20L, TimeUnit.SECONDS)
                .a(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // Loading and the listener are closed, and this subscription is disposed,
                        // so the failure is reported only once.
                        openDeviceSettings();
                        cancelConnectTimeout();

                        if (fwUpdateDialog != null && fwUpdateDialog.isShowing()) {
                            fwUpdateDialog.dismiss();
                        }
                        // The message is built while targetSsid still holds the name. It is
                        // cleared only afterwards.
                        String message = getString(R.string.cloud_teach_welcome_camera_connected_wifi_connect_failure, targetSsid);
                        fwUpdateDialog = new AlertDialog.Builder(mContext)
                                .setMessageGravity(Gravity.CENTER)
                                .setMessage(message)
                                .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 2998);
                                    }
                                })
                                .setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .create();
                        fwUpdateDialog.show();
                        // Clearing targetSsid and both flags makes any late scan or state events
                        // be ignored.
                        targetSsid = null;
                        scanning = false;
                        awaitingWifiConnect = false;
                    }
                });
    }

    /**
     * 取消连接相机wifi的超时计时
     */
    private void cancelConnectTimeout() {
        // Safe to call when no timeout is pending. The field is nulled so startConnectTimeout and
        // later checks see no active timer.
        if (timeoutSubscription != null && !timeoutSubscription.isUnsubscribed()) {
            timeoutSubscription.unsubscribe();
        }
        timeoutSubscription = null;
    }
}
