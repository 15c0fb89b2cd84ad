/*
 * Reads a vehicle's event log over the Bluetooth protocol, writes it to a CSV file, and can upload
 * that file and register it with a server. create2 picks a subclass by device type.
 * startRecording, queryStatus and requestReset each set `state` and send a status query.
 * onProtocolEvent then moves a state machine forward on each reply: status, then trip and header
 * for a ProtocolDevice, then mileage. After mileage, the subclass's onDeviceConnected and
 * handleProtocol fetch records and pass them to writeRecord. A failed or timed-out step is retried
 * up to ten times before a negative code goes to the view on the main thread, and reset3 returns
 * everything to idle.
 */
package cn.valsaro.valsaro.business.device.presenter;

import android.content.Context;

import cn.valsaro.libraries.bluetooth.NbBluetoothDevice;
import cn.valsaro.libraries.log.LogUtils;
import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.ProtocolDevice;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.telemetry.StatusBase;
import cn.valsaro.libraries.util.ByteUtils;
import cn.valsaro.libraries.util.DateUtil;
import cn.valsaro.tools.util.FileUtils;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.control.DeviceEventListener;
import cn.valsaro.valsaro.business.device.control2.BlackBoxController;
import cn.valsaro.valsaro.business.device.presenter.control3.SpeedLimitController;
import cn.valsaro.valsaro.business.device.control.extended.RangeController;
import cn.valsaro.valsaro.business.device.kart.KartBlackBoxLogger;
import cn.valsaro.valsaro.business.device.kart.SecureChannel;
import cn.valsaro.valsaro.business.device.presenter.other.BlackBoxDevice;
import cn.valsaro.valsaro.capability.QiniuUploader;
import cn.valsaro.valsaro.common.retrofit.NbSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;
import cn.valsaro.valsaro.common.retrofit.service.VehicleService;
import cn.valsaro.valsaro.config.FilePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Subclasses start the record requests in onDeviceConnected and parse each record reply in
 * handleProtocol; when handleProtocol returns true the session ends with result 0.
 */
public abstract class BlackBoxPresenter extends BaseDevicePresenter {
    protected static final String LOG_TAG = "a";
    protected DeviceEventListener view2;

    protected Context context;
    protected String filePath;
    protected String fileName;
    protected String info;
    /**
     * Open CSV stream, or null when no file is open; writeRecord opens it on the first record and
     * closeFile closes it and sets it back to null.
     */
    protected FileOutputStream writer;
    protected String serialNumber;
    protected String recordTag;
    /**
     * Set from the mileage reply by dividing the raw integer by 1000, and written into the CSV
     * header with a "km" suffix.
     */
    protected float mileage;
    protected float tripDistance;
    /**
     * The command the state-4 retry path resends through sendCommand when a record reply fails or
     * times out.
     */
    protected short lastCommand;
    /**
     * Written as a hex version row in the CSV header only when non-null.
     */
    protected StatusBase versionInfo;

    protected String titleFrom, titleTime, titleCode, titleAddition, titleSn, titleVersion, titleMileage;
    protected String headerText, footerText;

    /**
     * Decoded from bits 1 and 10 of every status reply.
     */
    protected boolean locked, alarmed;
    protected boolean verified;
    protected int state;// 1: start 2: requesting status 3: requesting mileage 4: requesting records 6: reset 7: requesting trip 8: requesting sn
    /**
     * Counts attempts at the current step; it is cleared whenever a step succeeds or gives up, so
     * each step gets up to ten tries.
     */
    protected int retryCount;
    protected short pendingCommand = 0;

    /**
     * Non-null while a timeout is armed; startTimeout and cancelTimeout use it to keep at most one
     * timer.
     */
    private Subscription timeoutSubscription;

    /**
     * Returns null when there is no device or protocol, when protocol.isError() is false, or for a
     * device type with no case. For type 7 it returns SecureChannel when the ProtocolDevice's
     * cancelTimeout() returns true, and KartBlackBoxLogger otherwise.
     */
    public static BlackBoxPresenter create2(DeviceEventListener view) {
        NbBluetoothDevice device = ScooterManager.getInstance().getDevice();
        if (device == null)
            return null;
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol == null)
            return null;
        if (!protocol.isError())
            return null;
        int type = device.getDeviceType();
        switch (type) {
            case 1: {
                return new BlackBoxDevice(view);
            }
            case 2:
            case 3:
            case 4: {
                return new BlackBoxController(view);
            }
            case 7: {
                if (((ProtocolDevice) protocol).cancelTimeout())
                    return new SecureChannel(view);
                return new KartBlackBoxLogger(view);
            }
            case 32: {
                return new RangeController(view);
            }
            case 6:
            case 42: {
                return new SpeedLimitController(view);
            }
        }
        return null;
    }

    /**
     * The localized column titles are read once here for the CSV header. The serial number and
     * version come from the current protocol, so they stay null when there is none.
     */
    public BlackBoxPresenter(DeviceEventListener view) {
        super(view);
        this.view2 = view;
        this.context = this.view2.getContext();
        this.filePath = null;
        this.fileName = null;

        titleFrom = this.context.getString(R.string.black_box_title_from);
        titleTime = this.context.getString(R.string.black_box_title_time);
        titleCode = this.context.getString(R.string.black_box_title_code);
        titleAddition = this.context.getString(R.string.black_box_title_addition);
        titleSn = this.context.getString(R.string.black_box_title_sn);
        titleVersion = this.context.getString(R.string.black_box_title_version);
        titleMileage = this.context.getString(R.string.black_box_title_mileage);

        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol != null) {
            serialNumber = protocol.getName();
            versionInfo = protocol.getDeviceState();
        }
    }

    /**
     * Only one timer runs at a time. A call while one is pending is ignored and keeps the earlier
     * deadline. On expiry, the field is cleared and a Response2 with code -1 is fed to
     * onProtocolEvent, which takes the retry path and may arm the next timer. Observable.timer
     * delivers on RxJava's computation scheduler, so this handler runs off the main thread.
     */
    protected void startTimeout(int delay) {
        if (null == timeoutSubscription)
            timeoutSubscription = Observable.timer(delay, TimeUnit.MILLISECONDS).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    timeoutSubscription = null;
                    onProtocolEvent(new Response2(-1, null));
                }
            });
    }

    /**
     * Observable.empty() completes at once, so onCompleted is the only callback that fires.
     * observeOn makes the view receive every result on the main thread, including results raised
     * from timer or Bluetooth threads. Codes 0, 1 and 2 mean finished, reset done and ready to
     * record; negative codes name the failed step.
     */
    protected void dispatchResult(final int event, final java.lang.Object... args) {
        Observable.empty().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                view2.dispatchEvent(event, args);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object o) {
            }
        });
    }

    /**
     * The 16-bit command is split into a low byte sent as the packet and a high byte sent as the
     * index. For example, 0x0312 sends packet 0x12 with payload {0x03, 8}. An 800 ms timeout is
     * then armed, whose expiry comes back through onProtocolEvent's failure path.
     */
    protected void sendCommand(DeviceCommander protocol, short command) {
        byte packet = (byte) ((command) & 0xff);
        byte index = (byte) ((command) >> 8);
        byte length = 8;
        if (protocol == null)
            protocol = ScooterManager.getInstance().getProtocol();
        protocol.sendBytesTo(packet, new byte[]{index, length}, (byte) 5);
        startTimeout(800);
    }

    /**
     * Called once the mileage has been read, with state already set to 4; the subclass sends the
     * first record request from here.
     */
    public abstract void onDeviceConnected(DeviceCommander protocol);

    @Override
    protected void onProtocolEvent(Response2 response) {
        final byte BlackBox = (byte) -78;
        final byte TRIP = 60;
        final byte Header = 16;
        final byte MILEAGE = (byte) -73;
        final short SN = 14;
        int max_retry = 10;

        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        // With no protocol the session reports -1000 and returns without touching state or the
        // retry counter.
        if (protocol == null) {
            dispatchResult(-1000);
            return;
        }

        // The retry resends the query for the current state. After ten failed tries, the state is
        // mapped to its error code: 1→-1, 2→-2, 3→-3, 4→-4, 6→-9, 7→-10, 8→-11.
        if (response == null || response.getCode() != 0) {
            if (retryCount < max_retry) {
                retryCount++;
                switch (state) {
                    case 1:
                    case 2:
                    case 6:
                        protocol.sendByteValue(BlackBox, 2);
                        break;
                    case 4:
                        // The pending timer is cancelled first because startTimeout ignores calls
                        // while one is armed, so sendCommand could not arm a fresh one otherwise.
                        cancelTimeout();
                        sendCommand(protocol, lastCommand);
                        break;
                    case 3:
                        protocol.sendByteValue(MILEAGE, 4);
                        break;
                    case 7:
                        // Repeats the trip request with the same arguments used when state 7 was
                        // entered.
                        protocol.sendAndWaitReplyMode(1, (byte) 26, (byte) 26, (byte) 60, 4, 500);
                        break;
                    case 8:
                        protocol.sendByteValue(Header, 14);
                        break;
                }
            } else {
                switch (state) {
                    case 1:
                        dispatchResult(-1);
                        break;
                    case 2:
                        dispatchResult(-2);
                        break;
                    case 3:
                        dispatchResult(-3);
                        break;
                    case 4:
                        cancelTimeout();
                        dispatchResult(-4);
                        break;
                    case 6:
                        dispatchResult(-9);
                        break;
                    case 7:
                        dispatchResult(-10);
                        break;
                    case 8:
                        dispatchResult(-11);
                        break;
                }
                // Both counters are cleared after giving up, so the next entry point starts from
                // attempt zero.
                state = 0;
                retryCount = 0;
            }
            return;
        }

        if (BlackBox == response.getIndex()) {
            // Bit 1 is the lock flag and bit 10 the alarm flag; for example, 0x0402 sets both.
            int data = response.readShort(BlackBox);
            locked = (data & (1 << 1)) != 0;
            alarmed = (data & (1 << 10)) != 0;
            // A reset request finishes on any status reply, whatever the lock or alarm bits say.
            if (state == 6) {
                retryCount = 0;
                state = 0;
                dispatchResult(1);
                return;
            }
            switch (state) {
                case 1:
                    // Recording needs the device unlocked. While it is locked, this sends
                    // sendPower(false) and queries again, giving up with -1 after ten tries.
                    if (isLocked()) {
                        if (retryCount < max_retry) {
                            protocol.sendPower(false);
                            protocol.sendByteValue(BlackBox, 2);
                            retryCount += 1;
                        } else {
                            retryCount = 0;
                            state = 0;
                            dispatchResult(-1);
                        }
                    } else {
                        retryCount = 0;
                        state = 0;
                        // Reports ready with the verified flag and the current file name and path,
                        // which stay null until writeRecord has opened a file.
                        dispatchResult(2, verified, this.fileName, this.filePath);
                    }
                    break;
                case 2:
                    // An alarm reports -12 and returns without changing state or retryCount.
                    if (isAlarmed()) {
                        dispatchResult(-12);
                        return;
                    }

                    // Reading the log needs the device locked. A ProtocolDevice goes through trip
                    // (state 7) and header (state 8) before mileage (state 3); other protocols go
                    // straight to mileage.
                    if (isLocked()) {
                        retryCount = 0;
                        if (protocol instanceof ProtocolDevice) {
                            state = 7;
                            protocol.sendAndWaitReplyMode(1, (byte) 26, (byte) 26, TRIP, 4, 500);
                            break;
                        }
                        state = 3;
                        protocol.sendByteValue(MILEAGE, 4);
                    } else {
                        // While unlocked, this sends sendPower(true) and queries again, up to ten
                        // times, then reports -2.
                        if (retryCount < max_retry) {
                            protocol.sendPower(true);
                            protocol.sendByteValue(BlackBox, 2);
                            retryCount += 1;
                        } else {
                            retryCount = 0;
                            state = 0;
                            dispatchResult(-2);
                        }
                    }
                    break;
            }
        } else if (TRIP == response.getIndex() && state == 7) {
            retryCount = 0;
            state = 8;
            // The raw integer is divided by 1000; for example, 12345 becomes 12.345.
            tripDistance = (float) response.readInt(TRIP) / 1000;
            protocol.sendByteValue(Header, 14);
        } else if (Header == response.getIndex() && state == 8) {
            retryCount = 0;
            state = 3;
            // info holds the string read from the header reply.
            info = response.readString(Header, SN);
            protocol.sendByteValue(MILEAGE, 4);
        } else if (MILEAGE == response.getIndex() && state == 3) {
            retryCount = 0;
            state = 4;
            mileage = (float) response.readInt(MILEAGE) / 1000;
            onDeviceConnected(protocol);
        } else if ((state == 4 && (5 == response.getCmd() || 12 == response.getCmd()))
                || 12 == response.getCmd()) {
            retryCount = 0;
            // The timer is cancelled before handleProtocol so the subclass can arm a new one
            // through sendCommand when it asks for the next record.
            cancelTimeout();

            if (handleProtocol(protocol, response)) {
                dispatchResult(0, verified, this.fileName, this.filePath);
                // reset3 closes the CSV, so the file is complete by the time the view reacts to
                // result 0.
                reset3();
            }
        }
    }

    /**
     * Returns true once the final record has been handled and the session should finish.
     */
    public abstract boolean handleProtocol(DeviceCommander protocol, Response2 response);

    /**
     * Needs a file already written by writeRecord. The Qiniu callback's info string is passed to
     * uploadData as the file URL. A failed upload disables the view and never reaches the server
     * registration.
     */
    public void uploadCsv(final String deviceTag) {
        if (filePath == null) {
            ToastUtils.showToast(context, "path is null");
            return;
        }
        File file = new File(filePath);

        QiniuUploader.getInstance().upload(context, "file", file, fileName,
                new QiniuUploader.UploadResultCallback() {
                    @Override
                    public void onUploadSucceeded(String info) {
                        uploadData(deviceTag, info, serialNumber);
                    }

                    @Override
                    public void onUploadFailed() {
                        view2.setEnabled(false);
                    }
                });
    }

    /**
     * The file is opened lazily on the first record, and every later record appends to the same
     * stream until closeFile. If the directory cannot be made, or a write throws an IOException,
     * this reports -8 and resets.
     */
    protected void writeRecord(String recordTag, int stamp, int code, int addition) {
        try {
            if (writer == null) {
                boolean ok = FileUtils.ensureDirExists(FilePaths.blackBoxDir);
                if (!ok) {
                    dispatchResult(-8);
                    reset3();
                    return;
                }
                // Slashes in the serial become dashes so the name stays a single path segment, and
                // the timestamp keeps each session's file distinct.
                fileName = serialNumber.replaceAll("/", "-") + "_BlackData_"
                        + DateUtil.formatNow("yyyy-MM-dd-HH-mm-ss") + ".csv";
                filePath = FilePaths.blackBoxDir + fileName;

                File file = new File(filePath);
                if (file.exists())
                    file.createNewFile();
                writer = new FileOutputStream(filePath);
                // A UTF-8 byte order mark, so spreadsheet readers decode the localized titles
                // correctly.
                writer.write(new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF});
                // The header rows are the serial number, an optional version row, the mileage,
                // then the column titles. Each record row after them holds tag, formatted stamp,
                // code and addition.
                String temp = titleSn + ", " + serialNumber + "\n";
                writer.write(temp.getBytes());
                if (versionInfo != null) {
                    temp = titleVersion + ", " + ByteUtils.formatLocalizedHex(versionInfo.getValue()) + "\n";
                    writer.write(temp.getBytes());
                }
                temp = titleMileage + "," + mileage + " km\n";
                writer.write(temp.getBytes());
                temp = titleFrom + "," + titleTime + "," + titleCode + "," + titleAddition + "\n";
                writer.write(temp.getBytes());
            }
            String temp = recordTag + ", "
                    + DateUtil.formatDurationHms(stamp) + ", "
                    + code + ", "
                    + addition + "\n";
            writer.write(temp.getBytes());
        } catch (IOException e) {
            LogUtils.error(LOG_TAG, "Error in function write. e:" + e.getMessage());
            dispatchResult(-8);
            reset3();
        }
    }

    /**
     * Registers an uploaded file with the server. Response code 1 enables the view and any other
     * code disables it. On an unhandled response the server's description is shown as a toast when
     * the code is not 1 and the text is not empty. A transport error disables the view.
     */
    public void uploadData(String tag, String fileUrl, String serialNum) {
        RetrofitManager manager = RetrofitManager.getInstance();
        manager.subscribe(manager.getRetrofit().create(VehicleService.class).addBlackbox(
                tag, fileUrl, serialNum), new NbSubscriber() {
            public void onSuccess(CommonResponse commonResponse) {
                super.onNext(commonResponse);
                if (commonResponse.getCode() == 1) {
                    view2.setEnabled(true);
                } else {
                    view2.setEnabled(false);
                }
            }

            @Override
            public void onUnhandled(Object o) {
                handleFailure((CommonResponse) o);
            }

            public void handleFailure(CommonResponse commonResponse) {
                super.onUnhandled(commonResponse);

                if (commonResponse.getCode() != 1) {
                    if (!StringUtils.isEmpty(commonResponse.getDescription())) {
                        ToastUtils.showToast(context, commonResponse.getDescription());
                    }
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view2.setEnabled(false);
            }

            @Override
            public void onNext(Object o) {
                // Each emitted item is routed to onSuccess, which casts it to CommonResponse.
                onSuccess((CommonResponse) o);
            }
        });
    }

    @Override
    public void onStop() {
        // reset3 runs before super.onStop so the CSV is closed and the protocol is reset when the
        // screen stops.
        reset3();
        super.onStop();
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isAlarmed() {
        return alarmed;
    }

    @Override
    public void onPause2() {
        super.onPause2();
    }

    /**
     * Starts the read sequence in state 2 and clears verified; with no protocol it does nothing.
     */
    public void queryStatus() {
        final byte BlackBox = (byte) -78;

        retryCount = 0;
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol != null) {
            state = 2;
            verified = false;
            protocol.sendByteValue(BlackBox, 2);
        }
    }

    @Override
    public void onResume2() {
        super.onResume2();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Starts a reset in state 6, which completes on the next status reply; with no protocol only
     * the counters and verified are cleared.
     */
    public void requestReset() {
        final byte BlackBox = (byte) -78;
        retryCount = 0;
        verified = false;
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol != null) {
            state = 6;
            protocol.sendByteValue(BlackBox, 2);
        }
    }

    /**
     * With state 0, onProtocolEvent's step branches no longer match, except for the state-free cmd
     * 12 clause.
     */
    public void reset3() {
        state = 0;
        retryCount = 0;

        closeFile();
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol != null)
            protocol.reset2();
    }

    /**
     * Starts in state 1, which waits for the device to report unlocked before reporting ready.
     */
    public void startRecording() {
        final byte BlackBox = (byte) -78;

        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        state = 1;
        retryCount = 0;
        protocol.sendByteValue(BlackBox, 2);
    }

    protected void cancelTimeout() {
        if (timeoutSubscription != null && !timeoutSubscription.isUnsubscribed())
            timeoutSubscription.unsubscribe();
        // The field is cleared even when the subscription was already unsubscribed, so
        // startTimeout can arm a new timer.
        timeoutSubscription = null;
    }

    protected void closeFile() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // writer is nulled in finally so the next writeRecord opens a new file even if
                // close threw.
                writer = null;
            }
        }
    }
}
