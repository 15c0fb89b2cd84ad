package com.valsaro.blelibrary;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for librust_lib.so, the native BLE SDK behind {@link RustBridge}'s external functions,
 * together with the vehicle at the other end of the link. Under Robolectric (registered in
 * src/test/resources/robolectric.properties) RustBridge's System.loadLibrary is a no-op and its
 * natives run here; the ones not written here do nothing.
 *
 * The vehicles in range are the ones added with {@link #addVehicle}. Their side of the link runs
 * on one thread, as the SDK's callbacks do: a connect reports BLE connected (step 0), hands over
 * the vehicle's SN (step 2) and saves the device info; a "GetSn" connect stops there, "AfterGetSn"
 * and "FullConnect" end in onSuccess. The vehicle holds 16-bit registers (its SN at index 0x10):
 * a read (cmd 0x01) is answered with 0x04 and the registers asked for, a write (0x02) is stored
 * and acknowledged with 0x05, a write without answer (0x03) is stored. Answers come 10 ms after
 * their write, as over a BLE link at the soonest, and go to the notify
 * callback in the SDK's frame: length (2 bytes, low first), sender, cmd, index (2 bytes, low
 * first), data. Other cmds go to the vehicle's {@link Vehicle#modules} (units a test plays);
 * {@link #report} sends a frame of the vehicle's own. A firmware (IAP) transfer is taken in chunks
 * and reported 1, 2..97, 98, (99), 100.
 */
@Implements(value = RustBridge.class, isInAndroidSdk = false)
public class ShadowRustBridge {

    /** A vehicle in range. */
    public static final class Vehicle {
        public final String mac;
        public final String name;
        public final int bleType;
        public final int encVer;
        public final String sn;
        public final int rssi = -50;
        final byte[] registers = new byte[0x20000];
        /** Key the app paired with (encrypt_param), firmware per board, data per channel. */
        public volatile String key;
        public final Map<String, byte[]> firmware = new ConcurrentHashMap<>();
        public final List<byte[]> rtp = new ArrayList<>();
        public final List<byte[]> rtcp = new ArrayList<>();
        /** The vehicle's other units (by cmd, e.g. its HFP or HID-BR unit), played by a test. */
        public final Map<Integer, Module> modules = new ConcurrentHashMap<>();

        Vehicle(String mac, String name, int bleType, int encVer, String sn) {
            this.mac = mac;
            this.name = name;
            this.bleType = bleType;
            this.encVer = encVer;
            this.sn = sn;
            byte[] s = sn.getBytes();
            System.arraycopy(s, 0, registers, 0x10 * 2, s.length);
        }

        /** The answer frame to a command, or null when none is due. */
        byte[] answer(int board, int cmd, int index, byte[] data) {
            switch (cmd) {
                case 0x01:
                    int n = data.length > 0 ? data[0] & 0xFF : 2;
                    byte[] read = new byte[n];
                    System.arraycopy(registers, index * 2, read, 0, Math.min(n, registers.length - index * 2));
                    return frame(board, 0x04, index, read);
                case 0x02:
                case 0x03:
                    System.arraycopy(data, 0, registers, index * 2, Math.min(data.length, registers.length - index * 2));
                    return cmd == 0x02 ? frame(board, 0x05, index, new byte[0]) : null;
                default:
                    Module m = modules.get(cmd);
                    byte[] payload = m == null ? null : m.answer(index, data);
                    return payload == null ? null : frame(board, cmd, index, payload);
            }
        }

        private static byte[] frame(int board, int cmd, int index, byte[] payload) {
            byte[] f = new byte[6 + payload.length];
            f[0] = (byte) payload.length;
            f[1] = (byte) (payload.length >> 8);
            f[2] = (byte) board;
            f[3] = (byte) cmd;
            f[4] = (byte) index;
            f[5] = (byte) (index >> 8);
            System.arraycopy(payload, 0, f, 6, payload.length);
            return f;
        }
    }

    /** A unit of the vehicle answering the commands of its cmd: the answer's data, or null for none. */
    public interface Module {
        byte[] answer(int index, byte[] data);
    }

    /** A frame the vehicle sends of itself (a report), to the connected phone's notify callback. */
    public static void report(String mac, int board, int cmd, int index, byte[] data) {
        LINK.execute(() -> {
            OnResponseCallback notify = notifies.get(mac);
            if (notify != null && connected.containsKey(mac)) {
                notify.onResponse(Vehicle.frame(board, cmd, index, data));
            }
        });
    }

    /** A BLE link answers a write one connection interval (7.5 ms at the least) later at the soonest. */
    private static final long ANSWER_DELAY_MS = 10;

    private static final ExecutorService LINK = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "rust_lib stand-in");
        t.setDaemon(true);
        return t;
    });
    private static final Map<String, Vehicle> inRange = new ConcurrentHashMap<>();
    private static final Map<String, Vehicle> connected = new ConcurrentHashMap<>();
    private static final Map<String, String> saved = new ConcurrentHashMap<>();
    private static final Map<String, OnResponseCallback> notifies = new ConcurrentHashMap<>();
    private static final Map<String, NotifyCallback> testNotifies = new ConcurrentHashMap<>();
    private static final Map<String, Integer> mtus = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> iapRunning = new ConcurrentHashMap<>();
    private static volatile boolean scanning;

    /** Puts a vehicle in range of the phone. */
    public static Vehicle addVehicle(String mac, String name, int bleType, int encVer, String sn) {
        Vehicle v = new Vehicle(mac, name, bleType, encVer, sn);
        inRange.put(mac, v);
        return v;
    }

    /** The vehicle in range with this MAC, or null. */
    public static Vehicle vehicle(String mac) {
        return inRange.get(mac);
    }

    @Resetter
    public static void reset() {
        inRange.clear();
        connected.clear();
        saved.clear();
        notifies.clear();
        testNotifies.clear();
        mtus.clear();
        iapRunning.clear();
        scanning = false;
    }

    @Implementation
    protected static int init() {
        return 0;
    }

    /** removeSdkSavedDevice forgets a device; the other methods (config, token, keys) are taken. */
    @Implementation
    protected static boolean callMethod(String id, String params) {
        JsonObject request = new Gson().fromJson(params, JsonObject.class);
        if ("removeSdkSavedDevice".equals(request.get("method").getAsString())) {
            saved.remove(request.getAsJsonObject("params").get("mac").getAsString());
        }
        return true;
    }

    @Implementation
    protected static void scan(String[] filters, DeviceCallback callback) {
        startScan(callback);
    }

    /** The filter is the React Native page's JSON: every vehicle in range is reported. */
    @Implementation
    protected static void scanWithFilters(String filterJson, DeviceCallback callback) {
        startScan(callback);
    }

    private static void startScan(DeviceCallback callback) {
        scanning = true;
        LINK.execute(() -> {
            List<BleDevice> found = new ArrayList<>();
            for (Vehicle v : inRange.values()) {
                found.add(new BleDevice(v.mac, v.name, v.rssi, v.bleType, v.encVer));
            }
            if (scanning && !found.isEmpty()) {
                callback.onDeviceFound(found.toArray(new BleDevice[0]));
            }
        });
    }

    @Implementation
    protected static void stopScan() {
        scanning = false;
    }

    @Implementation
    protected static boolean connect(String id, String connectOption, ConnectCallback callback) {
        JsonObject option = new Gson().fromJson(connectOption, JsonObject.class);
        String type = option.has("connect_type") ? option.get("connect_type").getAsString() : ConnectType.FULL_CONNECT;
        String key = option.has("encrypt_param") && !option.get("encrypt_param").isJsonNull()
                ? option.get("encrypt_param").getAsString() : null;
        LINK.execute(() -> {
            Vehicle v = inRange.get(id);
            if (v == null) {
                callback.onError(BleConnectError.CONNECT_FAILED, "device not found");
                return;
            }
            if (ConnectType.AFTER_GET_SN.equals(type)) {
                if (!connected.containsKey(id)) {
                    callback.onError(BleConnectError.CONNECT_CLOSED, "link closed");
                    return;
                }
                v.key = key;
                callback.onSuccess();
                return;
            }
            connected.put(id, v);
            callback.onProcess(BleConnProcessStatus.BLE_CONNECTED_STEP, "connected");
            JsonObject info = new JsonObject();
            info.addProperty("name", v.name);
            info.addProperty("bleType", v.bleType);
            info.addProperty("encVer", v.encVer);
            info.addProperty("sn", v.sn);
            saved.put(id, info.toString());
            callback.onProcess(BleConnProcessStatus.GOT_SN_STEP, v.sn);
            if (!ConnectType.GET_SN.equals(type)) {
                v.key = key;
                callback.onSuccess();
            }
        });
        return true;
    }

    @Implementation
    protected static boolean readRssi(String id, RssiCallback callback) {
        Vehicle v = connected.get(id);
        LINK.execute(() -> {
            if (v == null) {
                callback.onError(BleConnectError.CONNECT_CLOSED, "not connected");
            } else {
                callback.onRssi(v.rssi);
            }
        });
        return v != null;
    }

    @Implementation
    protected static boolean disconnect(String address, DisconnectCallback callback) {
        LINK.execute(() -> {
            connected.remove(address);
            notifies.remove(address);
            testNotifies.remove(address);
            callback.onSuccess();
        });
        return true;
    }

    @Implementation
    protected static boolean disconnectAll(DisconnectCallback callback) {
        LINK.execute(() -> {
            connected.clear();
            notifies.clear();
            testNotifies.clear();
            callback.onSuccess();
        });
        return true;
    }

    @Implementation
    protected static void notify(String address, OnResponseCallback callback) {
        notifies.put(address, callback);
    }

    @Implementation
    protected static void cancelNotify(String address) {
        notifies.remove(address);
    }

    /** The link starts at BLE's default MTU of 23 and is raised to 247 on request. */
    @Implementation
    protected static void setMtu(String address) {
        if (connected.containsKey(address)) {
            mtus.put(address, 247);
        }
    }

    @Implementation
    protected static int getMtu(String id) {
        return connected.containsKey(id) ? mtus.getOrDefault(id, 23) : 0;
    }

    /** command is a Message's JSON ({"msg": {...}}); the vehicle's answer goes to notify. */
    @Implementation
    protected static boolean writeData(String address, String command, int respTimeout, WriteCallback cb) {
        Vehicle v = connected.get(address);
        if (v == null) {
            return false;
        }
        JsonObject msg = new Gson().fromJson(command, JsonObject.class).getAsJsonObject("msg");
        JsonArray array = msg.getAsJsonArray("data");
        byte[] data = new byte[array.size()];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) array.get(i).getAsInt();
        }
        int board = msg.get("r_id").getAsInt() & 0xFF;
        int cmd = msg.get("cmd").getAsInt() & 0xFF;
        int index = msg.get("index").getAsInt() & 0xFFFF;
        LINK.execute(() -> {
            try {
                Thread.sleep(ANSWER_DELAY_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] answer = v.answer(board, cmd, index, data);
            if (cb != null) {
                cb.onSuccess();
            }
            OnResponseCallback notify = notifies.get(address);
            if (answer != null && notify != null) {
                notify.onResponse(answer);
            }
        });
        return true;
    }

    @Implementation
    protected static String getDeviceInfo(String id) {
        return saved.get(id);
    }

    @Implementation
    protected static boolean subscribeTestNotification(String deviceId, NotifyCallback callback) {
        testNotifies.put(deviceId, callback);
        return true;
    }

    /** The speed test's data comes back over the test notification. */
    @Implementation
    protected static boolean writeTestData(String deviceId, byte[] data, Callback callback) {
        if (!connected.containsKey(deviceId) || data == null) {
            return false;
        }
        LINK.execute(() -> {
            callback.onSuccess();
            NotifyCallback echo = testNotifies.get(deviceId);
            if (echo != null) {
                echo.onResponse(data);
            }
        });
        return true;
    }

    @Implementation
    protected static boolean writeRtcpData(String deviceId, byte[] data, Callback callback) {
        return deliver(deviceId, data, callback, true);
    }

    @Implementation
    protected static boolean writeRtpData(String deviceId, byte[] data, Callback callback) {
        return deliver(deviceId, data, callback, false);
    }

    private static boolean deliver(String deviceId, byte[] data, Callback callback, boolean rtcp) {
        Vehicle v = connected.get(deviceId);
        if (v == null || data == null) {
            return false;
        }
        LINK.execute(() -> {
            synchronized (v) {
                (rtcp ? v.rtcp : v.rtp).add(data.clone());
            }
            callback.onSuccess();
        });
        return true;
    }

    /** The vehicle takes the image in chunk_size pieces into the board named by device_type. */
    @Implementation
    protected static boolean startIAP(String id, String iapOption, byte[] data, IapCallback callback) {
        Vehicle v = connected.get(id);
        if (v == null || iapRunning.putIfAbsent(id, true) != null) {
            return false;
        }
        IapOption option = IapOption.Companion.fromJson(iapOption);
        int chunk = option.getChunkSize() != null && option.getChunkSize() > 0 ? option.getChunkSize() : 128;
        LINK.execute(() -> {
            try {
                if (data.length == 0) {
                    callback.onError(1, "firmware size");
                    return;
                }
                callback.onProcess(1, "begin");
                byte[] image = new byte[data.length];
                for (int sent = 0; sent < data.length; sent += chunk) {
                    if (!iapRunning.containsKey(id)) {
                        return;
                    }
                    int n = Math.min(chunk, data.length - sent);
                    System.arraycopy(data, sent, image, sent, n);
                    callback.onProcess(2 + 95 * (sent + n) / data.length, "write");
                }
                callback.onProcess(98, "crc");
                v.firmware.put(String.valueOf(option.getDeviceType()), image);
                if (option.getNeedReboot()) {
                    callback.onProcess(99, "reboot");
                }
                callback.onProcess(100, "done");
                callback.onSuccess();
            } finally {
                iapRunning.remove(id);
            }
        });
        return true;
    }

    @Implementation
    protected static boolean stopIAP(String id) {
        return iapRunning.remove(id) != null;
    }
}
