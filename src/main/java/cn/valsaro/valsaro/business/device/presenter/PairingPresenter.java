/*
 * Drives the Bluetooth link to a scooter through scanning, connecting and a staged exchange of
 * requests and replies, tracked by the int field state, and reports results to the view through
 * onResult. After a connect event, bindDevice may stop on a stored legal-status check before
 * startAuthentication picks one of two response loops: startHandshake for protocols that require
 * pairing, and requestState for the rest. Each loop is a single RxBus subscription to Response2.
 * It maps each response to a string using the current state. On the main thread it then advances
 * state and sends the next request, or resends the current one when the string is null. A
 * 10-second timer started with authentication reports -2 and stops everything unless
 * completePairing or another path cancels it first.
 */
package cn.valsaro.valsaro.business.device.presenter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import cn.valsaro.libraries.bluetooth.BluetoothEvent;
import cn.valsaro.libraries.bluetooth.BluetoothHandler;
import cn.valsaro.libraries.bluetooth.NbBluetoothDevice;
import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.cache.LegalStatusStore;
import cn.valsaro.libraries.cache.PasswordStore;
import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.PacketCodec;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.valsaro.business.device.control.DeviceCommandHandler;
import cn.valsaro.valsaro.business.device.control.SearchEvents;
import cn.valsaro.valsaro.capability.InitManager;
import cn.valsaro.valsaro.capability.LocationHelper;
import cn.valsaro.valsaro.capability.SettingsStore;
import cn.valsaro.valsaro.user.UserSession;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.base.BluetoothBase;
import cn.valsaro.valsaro.common.base.Marker2;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent2;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.VehicleService;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Extends BluetoothBase, whose connect, startSearch, detach and onBluetoothEvent hooks are used
 * here; bluetoothService comes from that base and is filled in by the members injector.
 */
public class PairingPresenter extends BluetoothBase {

    /**
     * Set once in the constructor and never null afterwards, since the constructor throws
     * otherwise.
     */
    private final DeviceCommandHandler view;
    @Inject
    Context context;
    @Inject
    RetrofitManager retrofitClient;
    @Inject
    VehicleService service;
    /**
     * Set by submitPassword; when true, a successful pairing-code reply or a matching typed
     * password stores the code under the device address.
     */
    private boolean rememberDevice = false;
    private PasswordStore passwordStore = PasswordStore.getInstance(context);
    private LegalStatusStore recordStore = LegalStatusStore.getInstance(context);
    /**
     * Built in initialize with arguments 2 and 10 * 1000 and handed to startSearch on every search
     * call.
     */
    private BluetoothHandler.Result scanConfig;
    // Resend timer for the last command
    private Subscription sendSubscription;
    /**
     * Set when a 0x5b reply arrives in state 7; once set, null results in state 7 no longer resend
     * 0x5b.
     */
    private boolean hasPassword;
    /**
     * Data of that 0x5b reply, later passed to PacketCodec.decryptFrame with the pairing code, or
     * with null when the reply said no password is needed.
     */
    private byte[] passwordBytes;
    /**
     * True after the 0x68 check passed in state 8, or set directly for bike type 7; a stored or
     * typed code goes out as a pairing code only while it is true, and a failed 0x68 check resets
     * it.
     */
    private boolean passwordChecked;
    /**
     * The single Response2 subscription of the active loop; both loops subscribe only when this is
     * null, so reset5 must clear it before another loop can start.
     */
    private Subscription responseSubscription;
    /**
     * 10-second timeout shared by startAuthentication and submitPairingCode; cancelTimeout clears
     * it.
     */
    private Subscription timeoutSubscription;
    /**
     * Protocol captured on Bluetooth event code 5 and cleared on code 0; most sends check it for
     * null first.
     */
    private DeviceCommander channel;
    /**
     * Turns scanner callbacks into SearchEvents for the view; search() hands it to startSearch.
     */
    private BluetoothHandler.Callback2 scanCallback = new BluetoothHandler.Callback2() {

        @Override
        public void onDeviceFound(NbBluetoothDevice device) {
            view.onSearchEvent(new SearchEvents.ConnectTarget("search_found_device", device));
        }

        @Override
        public void onDisconnected() {
            view.onSearchEvent(new SearchEvents.ConnectTarget("search_stopped"));
        }

        @Override
        public void onConnected() {
            view.onSearchEvent(new SearchEvents.ConnectTarget("search_started"));
        }
    };
    /**
     * Stage of the exchange: 0 at start and after event code 0, 1 after a successful connect call,
     * 2 on event code 2, and 3 to 8 for the request and reply steps of the two loops. The map
     * functions read it on the thread the bus delivers on, before the switch to the main thread.
     */
    private int state;
    /**
     * Code last given to submitPairingCode; it is resent on retries in state 5 and becomes the
     * channel version when accepted.
     */
    private String pairingCode;

    /**
     * Accepts only a view that implements DeviceCommandHandler; any other Marker2, or null, makes
     * it throw IllegalArgumentException.
     */
    public PairingPresenter(Marker2 view) {
        if (view instanceof DeviceCommandHandler) {
            this.view = (DeviceCommandHandler) view;
        } else {
            this.view = null;
        }
        if (this.view == null) {
            throw new IllegalArgumentException("The parameter of view is can not be null!");
        } else {
            initialize();
        }
    }

    /**
     * Response loop for protocols that require pairing. Bike type 7 starts at state 7 with a 0x5b
     * command and passwordChecked already set. Any other type starts at state 8 by reading 2 bytes
     * at 0x68, and a passed check then leads to state 7. The 0x5b reply either goes straight to
     * state 3, or goes through state 5 with a pairing code first; state 3 reads a 14-byte string
     * and state 4 finishes.
     */
    private void startHandshake(final int bikeType) {
        // Subscribes only once; a second call while a loop is active just resends the starting
        // request below.
        if (responseSubscription == null) {
            responseSubscription = RxBus.getInstance().toObservable(Response2.class)
                    .map(new Func1<Response2, String>() {

                        @Override
                        public String call(Response2 response) {
                            // Stays null when nothing matches, including every response whose code
                            // is not 0, which sends the subscriber into its resend branch.
                            String result = null;
                            DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
                            if (protocol == null) {
                                return "failure";
                            }
                            byte type = protocol.getDeviceType();
                            if (response != null && response.getCode() == 0) {
                                // A 0x5b reply counts only when its id equals the protocol's
                                // device type and the loop waits in state 7; cancelSend stops the
                                // 300 ms resend timer for it.
                                if (0x5b == response.getCmd() && type == response.getId()
                                        && state == (byte) 7) {
                                    cancelSend();
                                    passwordBytes = response.getData();
                                    hasPassword = true;
                                    // Index 0 maps to "no_password" and any other index, such as
                                    // 1, maps to "need_password".
                                    return (response.getIndex() & 0xFF) == 0 ? "no_password"
                                            : "need_password";
                                } else if (0x5c == response.getCmd() && type == response.getId()
                                        && state == (byte) 5) {
                                    cancelSend();
                                    // Index 1 accepts the code, which is then kept as the channel
                                    // version; any other index, e.g. 2, becomes "failure(2)",
                                    // which the subscriber treats as a rejected code.
                                    if (response.getIndex() == 1) {
                                        channel.setVersion(pairingCode);
                                        return "success";
                                    } else {
                                        return "failure(" + response.getIndex() + ")";
                                    }
                                } else {
                                    // Other responses are matched only by index and state, not by
                                    // cmd or id.
                                    if (state == (byte) 3 && 0x10 == response.getIndex()) {
                                        return response.readString((byte) 0x10, 14);
                                    } else if (state == (byte) 3 && 0x21 == response.getIndex()) {
                                        return response.readString((byte) 0x21, 14);
                                    } else if (state == (byte) 4 && 0x1a == response.getIndex()
                                            || state == (byte) 4 && 0x38 == response.getIndex()) {
                                        return "completed";
                                    } else if (state == (byte) 8 && 0x68 == response.getIndex()) {
                                        // Only the low 12 bits of the 0x68 value are checked, so
                                        // 0x1234 is tested as 0x234.
                                        int m = response.readShort((byte) 0x68);
                                        if (protocol != null && protocol.canHandle(m & 0x0fff)) {
                                            return "success";
                                        } else {
                                            // On a failed check the loop tears itself down and
                                            // falls back to requestState, which starts a fresh
                                            // subscription at state 3; responseSubscription must
                                            // be null first or requestState would not subscribe.
                                            passwordChecked = false;
                                            cancelSend();
                                            if (responseSubscription != null
                                                    && !responseSubscription.isUnsubscribed()) {
                                                responseSubscription.unsubscribe();
                                            }
                                            responseSubscription = null;
                                            requestState();
                                            result = "failure";
                                        }
                                    }
                                }
                            }

                            return result;
                        }
                    }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {

                            DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
                            if (protocol == null) {
                                return;
                            }
                            byte type = protocol.getDeviceType();

                            if (s != null) {
                                switch (state) {
                                    case 3:
                                        if (s != null) {
                                            // State 3: the 14-byte string becomes the channel name
                                            // and is saved along with the device type, or -1
                                            // without a device; state moves to 4 and the break
                                            // leads to clearing the channel listener.
                                            channel.setName(s);
                                            SettingsStore.getInstance(context).saveDeviceName(s);
                                            NbBluetoothDevice device = ScooterManager.getInstance()
                                                    .getDevice();
                                            int btype = device != null ? device
                                                    .getDeviceType() : -1;
                                            SettingsStore.getInstance(context).saveDeviceType(btype);
                                            state = 4;
                                        } else {
                                            if (channel != null) {
                                                sendPasswordQuery(bikeType);
                                            }
                                            return;
                                        }
                                        break;
                                    case 4:
                                        if (s != null) {
                                            // A match in state 4 completes pairing;
                                            // completePairing also stops the resend timer and this
                                            // subscription.
                                            cancelTimeout();
                                            completePairing();
                                            return;
                                        } else if (channel == null) {
                                            return;
                                        }
                                        break;
                                    case 5:
                                        // State 5 success: the code is stored if asked, the 0x5b
                                        // data is decoded with the pairing code and encryption is
                                        // switched on before the loop moves to state 3 and sends
                                        // its query.
                                        if ("success".equals(s)) {
                                            NbBluetoothDevice device = ScooterManager.getInstance()
                                                    .getDevice();
                                            if (device != null && rememberDevice) {
                                                // Saves channel.getVersion(), which the mapping step
                                                // has just set to pairingCode.
                                                passwordStore.savePassword(channel.getVersion(),
                                                        device.device.getAddress()
                                                );
                                            }
                                            PacketCodec.decryptFrame(passwordBytes, pairingCode);
                                            PacketCodec.setEncryptEnabled(true);

                                            state = 3;
                                            if (channel != null) {
                                                sendPasswordQuery(bikeType);
                                            } else {
                                                // Without a channel there is nothing to query, so
                                                // the loop reports -5 and stops.
                                                view.onResult(-5, new Object[0]);
                                                cancelSend();
                                                reset5();
                                            }
                                        } else {
                                            // the password is wrong, and delete it.
                                            NbBluetoothDevice device = ScooterManager.getInstance()
                                                    .getDevice();
                                            // Every other string in state 5 lands here, including
                                            // "failure" from a missing protocol; the stored code
                                            // for this address is deleted so the need_password
                                            // path cannot pick it up again, and the view gets -4.
                                            if (device != null) {
                                                passwordStore.deletePassword(device.device
                                                        .getAddress()
                                                );
                                            }
                                            view.onResult(-4, new Object[0]);
                                        }
                                        return;
                                    case 7:
                                        // need_password: a stored code for this address is sent as
                                        // the pairing code only when the protocol requires pairing
                                        // and passwordChecked is set. With no stored code the view
                                        // gets -3. When no code is sent, the timeout is cancelled
                                        // and nothing here sends another request until
                                        // submitPassword or submitPairingCode is called.
                                        if ("need_password".equals(s)) {
                                            NbBluetoothDevice device = ScooterManager.getInstance()
                                                    .getDevice();
                                            String password = device == null ? null
                                                    : passwordStore.getPassword(
                                                    device.device.getAddress()
                                            );
                                            if (password != null) {
                                                if (device != null
                                                        && protocol
                                                        .requiresPairing() && passwordChecked) {
                                                    submitPairingCode(password);
                                                    return;
                                                }
                                            } else {
                                                view.onResult(-3, new Object[0]);
                                            }
                                            cancelTimeout();
                                        } else if ("no_password".equals(s)) {
                                            // no_password: the 0x5b data is decoded with a null
                                            // code before encryption is enabled, then the loop
                                            // continues at state 3 as after an accepted pairing
                                            // code.
                                            PacketCodec.decryptFrame(passwordBytes, null);
                                            PacketCodec.setEncryptEnabled(true);

                                            state = 3;
                                            if (channel != null) {
                                                sendPasswordQuery(bikeType);
                                            } else {
                                                view.onResult(-5, new Object[0]);
                                                cancelSend();
                                                reset5();
                                            }
                                        }
                                        return;
                                    case 8:
                                        // A passed 0x68 check moves to state 7 and requests 0x5b;
                                        // a failed one was already handled in the mapping step.
                                        if ("success".equals(s)) {
                                            passwordChecked = true;
                                            state = 7;
                                            sendCommand(type, (byte) 0x5b, (byte) 0, new byte[0]);
                                        }
                                        return;
                                    default:
                                        return;
                                }
                            } else {
                                // Null results come from unmatched replies and from the empty
                                // response posted by the 300 ms timer in sendCommand; each case
                                // resends its own request.
                                switch (state) {
                                    case 3:
                                        if (channel != null) {
                                            sendPasswordQuery(bikeType);
                                        }
                                        return;
                                    case 4:
                                        if (channel == null) {
                                            return;
                                        }
                                        break;
                                    case 5:
                                        if (channel != null && pairingCode != null) {
                                            // Resent with the same pairingCode; sendCommand rearms
                                            // the 300 ms timer, so this repeats until a 0x5c reply
                                            // arrives or the 10-second timeout stops the loop.
                                            byte[] bytes = pairingCode.getBytes();
                                            state = 5;
                                            sendCommand(type, (byte) 0x5c, (byte) 0, bytes);
                                        }
                                        return;
                                    case 7:
                                        // Once hasPassword is set, further null results in state 7
                                        // send nothing.
                                        if (channel != null && !hasPassword) {
                                            sendCommand(type, (byte) 0x5b, (byte) 0, new byte[0]);
                                        }
                                        return;
                                    case 8:
                                        if (channel != null) {
                                            channel.sendByteValue((byte) 0x68, 2);
                                        }
                                        return;
                                    default:
                                        return;
                                }
                            }
                            // Reached only through the break in cases 3 and 4; every other case
                            // returns first.
                            channel.setListener(null);
                        }
                    });
        }
        if (channel != null) {
            // Type 7 skips the 0x68 check.
            if (bikeType == 7) {
                passwordChecked = true;
                state = 7;

                sendCommand(channel.getDeviceType(), (byte) 0x5b, (byte) 0, new byte[0]);
            } else {
                state = 8;
                channel.sendByteValue((byte) 0x68, 2);
            }
        }
    }

    /**
     * The scan configuration is built once, and state starts at 0.
     */
    private void initialize() {
        scanConfig = new BluetoothHandler.Result(2, 10 * 1000);
        state = 0;
    }

    /**
     * Response loop for protocols without pairing, also the fallback when the 0x68 check fails.
     * State 3 reads a 14-byte string at 0x10. State 4 decides whether a password read is needed.
     * State 5 reads 6 bytes at 0x17 and compares them with the stored password.
     */
    private void requestState() {
        if (responseSubscription == null) {
            responseSubscription = RxBus.getInstance().toObservable(Response2.class)
                    .map(new Func1<Response2, String>() {

                        @Override
                        public String call(Response2 response) {

                            String result = null;
                            // Only code-0 responses whose index fits the current state produce a
                            // string; everything else maps to null.
                            if (response != null && response.getCode() == 0) {
                                if (state == (byte) 3 && 0x10 == response.getIndex()) {
                                    result = response.readString((byte) 0x10, 14);
                                } else if (state == (byte) 4 && 0x1a == response.getIndex()) {
                                    result = "completed";
                                } else if (state == (byte) 5 && 0x17 == response.getIndex()) {
                                    byte[] bytes = response.getData();
                                    if (bytes != null && bytes.length > 0) {
                                        String passwordStr = "";
                                        // Values below '0' are shifted into the digit range
                                        for (byte value : bytes) {
                                            // Bytes 1,2,3,4,5,6 give "123456", while bytes already
                                            // at or above 0x30, such as 0x39, stay as '9'.
                                            passwordStr += (char) (value < 0x30 ? value + 0x30 : value);
                                        }
                                        result = passwordStr;
                                    }
                                }
                            }
                            return result;
                        }
                    }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            if (s != null) {
                                switch (state) {
                                    case 3: {
                                        NbBluetoothDevice device = ScooterManager.getInstance()
                                                .getDevice();
                                        // Type 5 devices reporting these version prefixes are rejected
                                        if (device != null && device.getDeviceType() == 5
                                                && s != null && (s.startsWith(
                                                "1613"
                                        ) || s.startsWith("16349"))) {
                                            // Rejection disconnects first, then reports -6 and
                                            // stops the resend timer, the loop and the timeout.
                                            disconnectDevice();
                                            view.onResult(-6, new Object[0]);

                                            cancelSend();
                                            reset5();
                                            return;
                                        }
                                        // Same naming step as in the pairing loop, without the
                                        // 0x21 variant; the break leads to clearing the channel
                                        // listener.
                                        channel.setName(s);
                                        SettingsStore.getInstance(context).saveDeviceName(s);
                                        int btype = device != null ? device
                                                .getDeviceType() : -1;
                                        SettingsStore.getInstance(context).saveDeviceType(btype);
                                        state = 4;
                                        break;
                                    }

                                    case 4:
                                        // With passwords enabled on the channel the loop moves to
                                        // state 5 and reads 6 bytes at 0x17; otherwise pairing
                                        // completes here.
                                        if (channel.isPasswordEnabled()) {
                                            state = 5;
                                            channel.sendByteValue((byte) 0x17, 6);
                                        } else {
                                            cancelTimeout();
                                            completePairing();
                                        }
                                        return;
                                    case 5: {
                                        state = 6;
                                        // The read password becomes the channel version, which
                                        // submitPassword later compares with the typed text.
                                        channel.setVersion(s);

                                        NbBluetoothDevice device = ScooterManager.getInstance().getDevice();
                                        // "000000" completes at once. A value that differs from
                                        // the stored one for this address completes only when the
                                        // device type is in BaseApplication.deviceTypes or
                                        // checkPassword accepts the identifier and version;
                                        // otherwise the view gets -3.
                                        if ("000000".equals(s)) {
                                            cancelTimeout();
                                            completePairing();
                                        } else if (!s.equals(passwordStore.getPassword(device.device
                                                .getAddress()
                                        ))) {
                                            cancelTimeout();
                                            if (!BaseApplication.deviceTypes.contains(ScooterManager
                                                    .getInstance().getDevice().getDeviceType())
                                                    && !passwordStore.checkPassword(channel
                                                    .getIdentifier(), channel.getVersion())) {
                                                view.onResult(-3, new Object[0]);
                                                cancelTimeout();
                                            } else {
                                                completePairing();
                                            }
                                        } else {
                                            cancelTimeout();
                                            completePairing();
                                        }
                                        return;
                                    }

                                    default:
                                        return;
                                }
                            } else {
                                // Unmatched replies resend 0x10 in state 3 and 0x17 in state 5.
                                switch (state) {
                                    case 3:
                                        if (channel != null) {
                                            channel.sendByteValue((byte) 0x10, 14);
                                        }
                                        return;

                                    case 4:
                                        if (channel == null) {
                                            return;
                                        }
                                        break;
                                    case 5:
                                        if (channel != null) {
                                            channel.sendByteValue((byte) 0x17, 6);
                                        }
                                        return;
                                    default:
                                        return;
                                }
                            }
                            channel.setListener(null);
                        }
                    });
        }
        // Starts at state 3 by reading 14 bytes at 0x10; with no channel the subscription waits
        // without sending.
        if (channel != null) {
            state = 3;
            channel.sendByteValue((byte) 0x10, 14);
        }
    }

    /**
     * Stops the 300 ms resend timer so no empty response follows a reply that was already handled.
     */
    private void cancelSend() {
        if (sendSubscription != null && !sendSubscription.isUnsubscribed()) {
            sendSubscription.unsubscribe();
            sendSubscription = null;
        }
    }

    /**
     * Sends one command and arms a 300 ms timer; each call replaces the previous timer, so only
     * the last command is retried. With no protocol nothing is sent and no timer starts.
     */
    public void sendCommand(byte addr, byte cmd, byte index, byte[] data) {
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol == null) {
            return;
        }
        protocol.sendBytesAsync(addr, cmd, index, data);
        if (sendSubscription != null) {
            if (!sendSubscription.isUnsubscribed()) {
                sendSubscription.unsubscribe();
                sendSubscription = null;
            }
        }
        // Post an empty response so that an unanswered command is sent again
        sendSubscription = Observable.timer(3 * 100, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        RxBus.getInstance().post(new Response2(-1, null));
                    }
                });
    }

    /**
     * Type 7 reads 14 bytes at 0x21 and any other type reads 14 bytes at 0x10; the pairing loop
     * matches either index in state 3.
     */
    public void sendPasswordQuery(int type) {
        if (channel != null) {
            if (type == 7) {
                channel.sendByteValue((byte) 0x21, 14);
            } else {
                channel.sendByteValue((byte) 0x10, 14);
            }
        }
    }

    @Override
    protected void onBluetoothEvent(BluetoothEvent event) {
        // Every event goes to the view first; only codes 0, 2 and 5 change local state.
        view.onBluetoothEvent(event);
        int code = event.getCode();
        switch (code) {
            case 0:
                // Code 0 drops the loop and the channel; -1 is reported only when the event
                // arrives while state is still 1, the value set by connect.
                reset5();
                channel = null;
                if (state == 1) {
                    view.onResult(-1, new Object[0]);
                }
                state = 0;
                break;

            case 1:
            case 3:
            case 4:
                break;

            case 2:
                state = 2;
                return;

            case 5:
                // Set the current device to control
                channel = ScooterManager.getInstance().getProtocol();
                bindDevice();
                return;

            default:
                return;
        }
    }

    /**
     * Hands this presenter to the component, which fills context, retrofitClient, service and the
     * base class fields.
     */
    @Override
    public void inject(ActivityComponent2 component) {
        component.injectDeviceCommandActivity(this);
    }

    /**
     * Accepts exactly six characters only: "12345" or an empty string report -4 without sending. A
     * valid code goes out as 0x5c in state 5, and the 10-second timeout restarts from now.
     */
    public void submitPairingCode(String code) {
        if (TextUtils.isEmpty(code) || code.length() != 6) {
            view.onResult(-4, new Object[0]);
        } else {
            DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
            if (protocol == null) {
                return;
            }
            byte type = protocol.getDeviceType();

            pairingCode = code;
            byte[] pwd = code.getBytes();
            state = 5;
            sendCommand(type, (byte) 0x5c, (byte) 0, pwd);
            // cancelTimeout clears the field, so the null check below always starts a new timer.
            cancelTimeout();
            if (timeoutSubscription == null) {
                timeoutSubscription = Observable.timer(10, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                cancelSend();
                                reset5();
                                view.onResult(-2, new Object[0]);
                            }
                        });
            }
        }
    }

    /**
     * Reports user event "4" only when legal, stores the status for this type, address and region,
     * then starts authentication either way.
     */
    public void saveRecord(boolean isLegal) {
        NbBluetoothDevice device = ScooterManager.getInstance().getDevice();
        int bType = device.deviceType;
        String mac = device.device.getAddress();

        // Report user event
        if (isLegal) {
            InitManager.getInstance().reportUserEvent(context, "4", bType, mac);
        }
        recordStore.saveLegalStatus(bType, mac, isLegal, UserSession.getInstance(context)
                .getRegionCode());
        startAuthentication();
    }

    /**
     * For pairing protocols after a passed 0x68 check, the text goes out as a pairing code.
     * Otherwise it must equal channel.getVersion(), the password read in state 5, to complete. A
     * null password or a missing channel reports -4.
     */
    public void submitPassword(boolean remember, String password) {
        rememberDevice = remember;
        NbBluetoothDevice device = ScooterManager.getInstance().getDevice();
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (device != null && protocol != null && protocol.requiresPairing() && passwordChecked) {
            submitPairingCode(password);
            return;
        }
        if (password != null && channel != null && password.equals(channel.getVersion())) {
            completePairing();
            if (rememberDevice && device != null) {
                passwordStore.savePassword(channel.getVersion(), device.device.getAddress());
            }
        } else {
            view.onResult(-4, new Object[0]);
        }
    }

    @Override
    public boolean connect(NbBluetoothDevice device) {
        // state becomes 1 only when the base connect reports that it started.
        boolean connecting = super.connect(device);
        if (connecting) {
            state = 1;
        }
        return connecting;
    }

    @Override
    public void detach() {
        // reset5 stops the response loop and the timeout, but not the resend timer.
        super.detach();
        reset5();
    }

    /**
     * Returns -1 after notifying the view when Bluetooth is off, or, on Android 6.0 and later,
     * when neither location permission is granted (only coarse is requested) or location is off.
     * Otherwise it returns startSearch's result.
     */
    public int search() {
        if (!bluetoothService.isEnabled()) {
            view.onBluetoothDisabled();
            return -1;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = -1;
            // A request is made only when both permissions are missing; either one granted lets
            // the search go on.
            if (context.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED
                    && context.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                view.requestPermissions(new String[]{"android.permission.ACCESS_COARSE_LOCATION"});
                return result;
            }
            if (!LocationHelper.getInstance(context).isLocationEnabled(context)) {
                view.onLocationDisabled();
                return result;
            }
        }
        return startSearch(scanConfig, scanCallback);
    }

    public void bindDevice() {
        NbBluetoothDevice device = ScooterManager.getInstance().getDevice();
        // For users where isFraOrMos holds and device types 3 or 6, a stored legal status for this
        // address and region is required. Without it the view gets -7 and authentication waits for
        // saveRecord. With it, user event "4" is reported only if not already marked as reported.
        if (UserSession.getInstance(context).isFraOrMos() && (device.deviceType == 3 || device
                .deviceType == 6)) {
            int type = device.deviceType;
            String mac = device.device.getAddress();
            if (recordStore.isLegal(mac, UserSession.getInstance(context).getRegionCode())) {
                if (!SettingsStore.getInstance(context).isEventReported()) {
                    InitManager.getInstance().reportUserEvent(context, "4", type, mac);
                }
            } else {
                view.onResult(-7, new Object[0]);
                return;
            }
        }
        startAuthentication();
    }

    /**
     * Chooses the loop by protocol.requiresPairing(); without a device or protocol, requestState
     * runs. The 10-second timer starts only if none is running. On expiry it stops resends, the
     * loop and itself, then reports -2.
     */
    public void startAuthentication() {
        NbBluetoothDevice device = ScooterManager.getInstance().getDevice();
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();

        if (device != null && protocol != null && protocol.requiresPairing()) {
            startHandshake(device.getDeviceType());
        } else {
            requestState();
        }

        if (timeoutSubscription == null) {
            timeoutSubscription = Observable.timer(10, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            cancelSend();
                            reset5();
                            view.onResult(-2, new Object[0]);
                        }
                    });
        }
    }

    /**
     * Clears the response loop and the timeout but leaves the resend timer, which callers stop
     * with cancelSend.
     */
    public void reset5() {
        if (responseSubscription != null && !responseSubscription.isUnsubscribed()) {
            responseSubscription.unsubscribe();
        }
        responseSubscription = null;
        cancelTimeout();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Works on a null or already finished subscription; the field always ends null.
     */
    public void cancelTimeout() {
        if (timeoutSubscription != null && !timeoutSubscription.isUnsubscribed()) {
            timeoutSubscription.unsubscribe();
        }
        timeoutSubscription = null;
    }

    /**
     * Saves the device address only for an active device, marks the device connected, reports 0,
     * then stops the resend timer, the loop and the timeout.
     */
    public void completePairing() {
        NbBluetoothDevice device = ScooterManager.getInstance().getDevice();
        if (device != null && device.isActive()) {
            // firstly save target device address
            SettingsStore.getInstance(context).saveDeviceAddress(device.device.getAddress());
        }
        if (device != null) {
            device.setConnected(true);
        }
        view.onResult(0, new Object[0]);

        cancelSend();
        reset5();
    }
}
