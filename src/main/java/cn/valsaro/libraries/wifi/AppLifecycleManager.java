/*
 * Wraps WifiManager and ConnectivityManager for Wi-Fi control and relays Wi-Fi broadcasts onto
 * RxBus. getInstance keeps one shared instance, though the public constructor can make others.
 * register() starts a receiver that posts each matching broadcast as a NetworkStateEvent, and
 * unregister() stops it. The connect overloads look up a saved network by its quoted SSID through
 * getConfiguredNetwork, or build one with createConfiguration, then switch to it and reconnect.
 * The remaining methods pass state, scan and connection queries through, mostly returning false or
 * null when wifiManager is null.
 */
package cn.valsaro.libraries.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import cn.valsaro.libraries.bus.RxBus;

import java.util.List;

public class AppLifecycleManager {
    /**
     * Per instance, so the flag tracks whether this instance's own receiver is registered.
     */
    private boolean registered = false;
    private static AppLifecycleManager instance;
    private static final String TAG = "a";
    private static final String TAG_COPY = TAG;
    private WifiStateReceiver receiver;
    private IntentFilter intentFilter;
    private Context context;
    private WifiManager wifiManager;
    private ConnectivityManager connectivityManager;

    /**
     * Double-checked creation: the context from the first call is the one kept, and contexts
     * passed on later calls are ignored.
     */
    public static AppLifecycleManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AppLifecycleManager.class) {
                if (instance == null) {
                    instance = new AppLifecycleManager(context);
                }
            }
        }
        return instance;
    }

    public AppLifecycleManager(Context context) {
        // The same stored context registers and unregisters the receiver, so both calls must reach
        // it through this instance.
        this.context = context;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) context.getSystemService
                (Context.CONNECTIVITY_SERVICE);
        // A broadcast matching any of these eight actions reaches WifiStateReceiver.
        this.intentFilter = new IntentFilter();
        this.intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        this.intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        this.intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        this.intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        this.intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        this.intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        this.intentFilter.addAction(WifiManager.ACTION_PICK_WIFI_NETWORK);
        this.intentFilter.addAction(WifiManager.ACTION_REQUEST_SCAN_ALWAYS_AVAILABLE);
        this.receiver = new WifiStateReceiver();
    }

    public void register() {
        // The flag keeps repeated register() calls from registering the same receiver twice.
        if (!registered) {
            this.context.registerReceiver(this.receiver, this.intentFilter);
            registered = true;
        }
    }

    public void connect(ScanResult scanResult, String pwd) {
        this.connect(scanResult, pwd, false);
    }

    /**
     * A saved network for this SSID is reused by its id unless isForget is true. In that case it
     * is removed and re-added from the scan result and pwd. enableNetwork(id, true) disables the
     * other networks, and reconnect runs on both paths unless addNetwork fails.
     */
    public void connect(ScanResult scanResult, String pwd, boolean isForget) {
        int netId;
        // The scan result's SSID is passed unquoted; getConfiguredNetwork adds the quotes before
        // comparing.
        WifiConfiguration wifiConfiguration = this.getConfiguredNetwork(scanResult.SSID);
        if (wifiConfiguration != null && !isForget) {
            this.wifiManager.disconnect();
            this.wifiManager.enableNetwork(wifiConfiguration.networkId, true);
        } else {
            if (wifiConfiguration != null && isForget) {
                this.wifiManager.removeNetwork(wifiConfiguration.networkId);
            }
            WifiConfiguration cfg = this.createConfiguration(scanResult, pwd);
            // addNetwork returns -1 when it fails; nothing further is done in that case.
            netId = this.wifiManager.addNetwork(cfg);
            if (netId == -1) {
                return;
            }
            this.wifiManager.disconnect();
            this.wifiManager.enableNetwork(netId, true);
        }
        this.wifiManager.reconnect();
    }

    /**
     * Returns false only for a null or empty ssid; a non-empty SSID with no saved network still
     * returns true, and the current connection is left untouched.
     */
    public boolean connect(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return false;
        }
        WifiConfiguration wifiConfiguration = this.getConfiguredNetwork(ssid);
        if (wifiConfiguration != null) {
            this.wifiManager.disconnect();
            this.wifiManager.enableNetwork(wifiConfiguration.networkId, true);
            this.wifiManager.reconnect();
        }

        return true;
    }

    public boolean setWifiEnabled(boolean enabled) {
        // False when there is no WifiManager; otherwise the platform's own result.
        return this.wifiManager != null && this.wifiManager.setWifiEnabled(enabled);
    }

    //Create apConfig.
    public WifiConfiguration createConfiguration(ScanResult scanResult, String pwd) {
        WifiConfiguration cfg = new WifiConfiguration();
        // The SSID is wrapped in double quotes, the same form getConfiguredNetwork matches
        // against, so Home is stored as "Home".
        cfg.SSID = "\"" + scanResult.SSID + "\"";
        cfg.status = WifiConfiguration.Status.ENABLED;
        cfg.priority = 40;
        // Capabilities are upper-cased and tested for WEP first, then WPA, else treated as open;
        // "[WPA2-PSK-CCMP][ESS]" contains WPA and so takes the pre-shared-key branch.
        if (scanResult.capabilities.toUpperCase().contains("WEP")) {
            cfg.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            cfg.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            cfg.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            cfg.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            cfg.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            cfg.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            cfg.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            cfg.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            cfg.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            // A null or blank password leaves wepKeys unset, but the configuration is still
            // returned.
            if (pwd != null && !"".equals(pwd.trim())) {
                // A password of 10, 26 or 58 hex digits is stored raw as a hex key. Any other
                // password is quoted as ASCII, so pass1 becomes "pass1".
                if ((pwd.length() == 10 || pwd.length() == 26 || pwd.length() == 58)
                        && pwd.matches("^[0-9a-fA-F]+$")) {
                    cfg.wepKeys[0] = pwd;
                } else {
                    cfg.wepKeys[0] = (new StringBuilder("\"")).append(pwd).append("\"").toString();
                }

                // Index 0 selects the key just stored in wepKeys[0] for transmission.
                cfg.wepTxKeyIndex = 0;
            }
        } else if (scanResult.capabilities.toUpperCase().contains("WPA")) {
            cfg.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            cfg.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            cfg.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            cfg.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            cfg.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            cfg.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            cfg.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            cfg.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            cfg.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            if (pwd != null && !"".equals(pwd.trim())) {
                // The passphrase is quoted so it is read as ASCII text; secret becomes "secret". A
                // null or blank password leaves preSharedKey unset.
                cfg.preSharedKey = "\"" + pwd + "\"";
            }
        } else {
            // Open-network branch: no key management, and the authentication algorithm set is
            // cleared.
            cfg.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            cfg.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            cfg.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            cfg.allowedAuthAlgorithms.clear();
            cfg.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            cfg.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            cfg.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            cfg.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            cfg.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            cfg.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        }

        return cfg;
    }

    /**
     * Returns the first saved network whose SSID matches, or null when SSID is null, when
     * getConfiguredNetworks returns null, or when nothing matches.
     */
    public WifiConfiguration getConfiguredNetwork(String SSID) {
        WifiConfiguration wifiConfig = null;
        if (SSID == null) return wifiConfig;
        List<WifiConfiguration> list = this.wifiManager.getConfiguredNetworks();
        if (list == null) return wifiConfig;
        for (WifiConfiguration config : list) {
            // Null entries are skipped, and the comparison uses the quoted form, so SSID Home
            // matches a stored "Home".
            if (config != null && ("\"" + SSID + "\"").equals(config.SSID)) {
                wifiConfig = config;
                break;
            }
        }
        return wifiConfig;
    }

    public void unregister() {
        // Unregisters only if this instance's flag is set, then clears it.
        if (this.registered) {
            this.context.unregisterReceiver(this.receiver);
            this.registered = false;
        }
    }

    public boolean isWifiConnected() {
        // True only when the active network is Wi-Fi and connected; with Wi-Fi on but mobile data
        // active, this returns false.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return ((networkInfo != null) && (networkInfo.isConnected()) && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI));
    }

    public WifiManager getWifiManager() {
        return this.wifiManager;
    }

    public boolean isWifiEnabled() {
        return this.wifiManager != null && this.wifiManager.isWifiEnabled();
    }

    public boolean startScan() {
        return this.wifiManager != null && this.wifiManager.startScan();
    }

    public List<ScanResult> getScanResults() {
        // Callers must handle null, returned when there is no WifiManager.
        return this.wifiManager != null ? this.wifiManager.getScanResults() : null;
    }

    public boolean disconnect() {
        return wifiManager != null && wifiManager.disconnect();
    }

    public WifiInfo getConnectionInfo() {
        return wifiManager != null ? wifiManager.getConnectionInfo() : null;
    }

    public String getConnectedSsid() {

        // Returns null unless Wi-Fi is the connected active network and connection info is
        // available.
        if (!isWifiConnected()) return null;

        WifiInfo wifi = getConnectionInfo();
        if (wifi == null) return null;
        String ssid = wifi.getSSID();
        if (ssid != null && !TextUtils.isEmpty(ssid))
            ssid = ssid.replaceAll("\"", "");
        return ssid;
    }

    private class WifiStateReceiver extends BroadcastReceiver {
        /**
         * The private constructor means only the enclosing class creates the receiver.
         */
        private WifiStateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each received intent is forwarded without filtering, so subscribers must check the
            // action themselves.
            RxBus.getInstance().post(new NetworkStateEvent(context, intent));
        }
    }

    /**
     * A non-static inner class, so each event also holds a reference to the manager instance that
     * created it.
     */
    public class NetworkStateEvent {
        public Context context;
        public Intent intent;

        public NetworkStateEvent(Context context, Intent intent) {
            this.context = context;
            this.intent = intent;
        }

        public Intent getIntent() {
            return this.intent;
        }
    }
}
