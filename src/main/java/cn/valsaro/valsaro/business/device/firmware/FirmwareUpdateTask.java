/*
 * Runs a firmware update on a background thread against the connected device and turns result
 * codes into user messages. start() launches UpdateRunnable, whose execute() runs checkDevice,
 * then prepare, then the subclass's runUpdate, stopping at the first stage that fails; each stage
 * reports progress through StateListener state codes. Every send goes out through the
 * DeviceCommander, and the worker thread then blocks on a shared lock. It is woken when onPacket
 * or a timeout callback calls setResult, which stores a code in result. create() picks the
 * concrete subclass from the connected device's type number.
 */
package cn.valsaro.valsaro.business.device.firmware;

import android.content.Context;

import cn.valsaro.libraries.bluetooth.NbBluetoothDevice;
import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.PacketCodec;
import cn.valsaro.libraries.protocol.ProtocolDevice;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.util.ByteUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseApplication;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * 描 述 ： 固件升级类
 */
public abstract class FirmwareUpdateTask {

    protected StateListener listener;

    /**
     * Set by start before the worker thread begins; subclasses read it in runUpdate to choose
     * which modules to transfer.
     */
    protected FirmwareVersion image;

    /**
     * True while the worker is inside a send-and-wait cycle; setResult only wakes the lock when it
     * is set, so a reply that arrives outside a wait just overwrites result.
     */
    protected boolean waiting;

    /**
     * Together with step and fromVersion, this is reported in every state 3 progress notification;
     * subclasses set all three before each module's transfer.
     */
    protected String toVersion;

    protected int step;

    protected String fromVersion;

    protected boolean active;

    /**
     * Holds the most recent code from a device reply, a timeout (-1000), the permission flow (0,
     * -1004 or -1005) or a transfer. sendFrame, sendWithRetry and transferImage all return it.
     */
    protected int result;


    /**
     * Monitor shared by the worker's waits and by setResult's notify.
     */
    private Object lock = new Object();
    /**
     * Records that a reply came in before waitForResponse got to wait, so that call can skip the
     * wait; it is cleared after every wait.
     */
    private boolean answered;
    private Thread worker;

    protected Context context;

    protected DeviceCommander device;

    /**
     * At most one timeout is pending: scheduling a new one unsubscribes the old, and setResult
     * cancels it once a reply wakes the worker.
     */
    private Subscription timeoutSubscription;

    protected boolean permitted;

    /**
     * State 1 marks the task active and state 4 ends it. Other codes used here (0, 2, 3, 6) pass
     * straight to the listener. For state 4 the parameters are the step (or -1) and a result code.
     */
    protected void notifyListener(int stateCode, Object... params) {
        switch (stateCode) {
            case 1:
                active = true;
                break;
            case 4:
                active = false;
                break;
        }
        if (listener != null) {
            listener.onStateChanged(stateCode, params);
        }
    }

    /**
     * 是否需要准备阶段（锁定控制器）。
     */
    protected abstract boolean requiresPreparation();

    /**
     * A null image, or one with no firmware, is ignored. Any running worker is interrupted first,
     * which ends it at its next wait with an InterruptedException that UpdateRunnable catches.
     */
    public void start(FirmwareVersion image) {
        if (image != null && image.hasAnyFirmware()) {
            this.image = image;
            //终止之前的线程
            interruptWorker();
            worker = new Thread(new UpdateRunnable());
            worker.start();
        }
    }

    public FirmwareUpdateTask(StateListener listener){
        if (listener == null) {
            new IllegalArgumentException("Argument is null!");
        }
        this.listener = listener;
        // The application context is kept for getErrorMessage's string lookups.
        context = BaseApplication.getInstance();
    }

    /**
     * Returns null when no device is connected or the type number has no case, so callers must
     * check before starting.
     */
    public static FirmwareUpdateTask create(StateListener listener) {
        FirmwareUpdateTask task = null;
        NbBluetoothDevice device = ScooterManager.getInstance().getDevice();
        if(device!=null ){
            int devicetype = device.getDeviceType();

            switch (devicetype){
                case 32:
                    task = new Type32UpdateTask(listener);
                    break;
                case 42:
                    task = new Type42UpdateTask(listener);
                    break;
                case 52:
                    task = new Type52UpdateTask(listener);
                    break;
                case 1:
                    task = new Type1UpdateTask(listener);
                    break;
                case 2:
                    task = new Type2UpdateTask(listener);
                    break;
                case 3:
                    task = new Type3UpdateTask(listener);
                    break;
                case 4:
                    task = new Type4UpdateTask(listener);
                    break;
                case 5:
                    task = new Type5UpdateTask(listener);
                    break;
                case 6:
                    task = new PollingTask(listener);
                    break;
                case 7:
                    task = new MultiStepUpdateTask(listener);
                    break;
                default:
                    break;
            }
        }
        return task;
    }


    /**
     * Each stage reports its own state 4 failure, so a false return here just stops the chain.
     */
    protected void execute() throws InterruptedException {
        if (checkDevice()) {
            if (prepare()) {
                runUpdate();
            }
        }
    }

    /**
     * 检查设备正常
     *
     * @return true 成功
     */
    protected boolean checkDevice() {
        // State 0 is sent before any check, so the listener always sees it first.
        notifyListener(0);

        NbBluetoothDevice scooter = ScooterManager.getInstance().getDevice();

        // A missing or inactive device, or a missing protocol, ends with -1001.
        if (scooter == null || !scooter.isActive()) {
            notifyListener(4, -1, -1001);
            return false;
        }
        device = ScooterManager.getInstance().getProtocol();
        if (device == null) {
            notifyListener(4, -1, -1001);
            return false;
        }
        // A step count of zero means there is nothing to update and ends with -1006. Otherwise
        // state 1 carries the count, the stage ids and the descriptions, and it also sets active.
        int count = getStepCount();
        if (count > 0) {
            notifyListener(1, count, getStages(), getStepDescriptions());
        } else {
            notifyListener(4, -1, -1006);
            return false;
        }
        return true;
    }

    /**
     * 确定当前准备的状态
     *
     * @return 准备正常返回true
     */
    protected boolean prepare() throws InterruptedException {
        // Waits up to 60 s for a password. A nonzero result (-1005 from the timeout or -1004 from
        // a refusal) is reported as is; a zero result without permission falls back to -1004.
        if (requiresPermission()) {
            boolean isReady = waitForPermission(60 * 1000);
            if (!isReady) {
                if (this.result != 0) {
                    notifyListener(4, -1, result);
                } else {
                    notifyListener(4, -1, -1004);
                }
                return false;
            }
        }

        if (requiresPreparation()) {
            boolean stopped = false;
            notifyListener(2);
            // Only a status 2 reply uses up a retry. A timeout ends at once with -1003, status 3
            // ends with -1007, and any other status, such as 1 from onPacket's lock reply, counts
            // as locked. For example, replies 2, 2, 1 power the device on twice and then succeed.
            // Five replies of 2 end with -1003, and no power-on is sent after the fifth.
            for (int retry = 5; retry > 0; ) {
                // onPacket turns the 0xB2 reply into 1 or 2 from bit 0x0002 of the reply's value.
                int status = sendWithRetry((byte) 0xB2, 0x02);
                if (status == -1000) {//设备响应超时
                    notifyListener(4, -1, -1003);// 固件升级设备锁定失败
                    break;
                } else if (status == 0x02) {//仍未锁定，重新上电后重试，次数用完则判定为锁定失败
                    retry--;
                    if (retry == 0) {
                        notifyListener(4, -1, -1003);// 固件升级设备锁定失败
                        break;
                    }
                    device.sendPower(true);
                } else if (status == 3) {//返回状态为3，也锁定失败
                    notifyListener(4, -1, -1007);// 固件升级设备锁定失败
                    break;

                } else {
                    stopped = true;
                    break;
                }
            }
            if (!stopped) {
                return false;
            }
        } else {
            // Tasks that need no preparation still send the lock command for device types 32, 3
            // and 6; other types go straight through.
            NbBluetoothDevice scooter = ScooterManager.getInstance().getDevice();
            int devicetype = scooter.getDeviceType();
            if (devicetype == 32 || devicetype == 3 || devicetype == 6) {
                int status = sendWithRetry((byte) 0xB2, 0x02);
                if (status == -1000) {
                    notifyListener(4, -1, -1003);// 固件升级设备锁定失败
                    return false;
                } else if (status == 3) {//返回状态为3，也锁定失败
                    notifyListener(4, -1, -1007);// 固件升级设备锁定失败
                    return false;
                } else {
                    return true;
                }
            }
        }
        return true;
    }

    /**
     * 获取各拆分步骤的版本描述
     *
     * @return 拆分步骤描述
     */
    protected abstract String[] getStepDescriptions();

    /**
     * 获取拆分步骤数量
     *
     * @return the number of steps
     */
    protected abstract int getStepCount();

    /**
     * 获取拆分步骤代号（即系统编号）
     * 各类型设备升级步骤不同
     *
     * @return array of stage
     */
    protected abstract int[] getStages();

    /**
     * 是否需要输入密码
     * 输入密码在本类的prepare中执行
     *
     * @return need password return true
     */
    protected abstract boolean requiresPermission();

    /**
     * 是否已经输入密码
     *
     * @return true if password has been entered
     */
    public boolean isPermitted() {
        return permitted;
    }

    /**
     * 开始执行升级过程
     *
     * @throws InterruptedException
     */
    protected abstract void runUpdate() throws InterruptedException;

    /**
     * This method should be only executed in the background(worker) thread,
     * be carefully when used.
     *
     * @param timeMs timeout in milliseconds
     * @return true if password enter before timeout
     * @throws InterruptedException
     */
    protected boolean waitForPermission(int timeMs) throws InterruptedException {
        // Sets result to -1004 before waiting. State 6 asks the listener for a password, and
        // setPermitted(true) later sets 0 and wakes this wait.
        setPermitted(false);
        notifyListener(6);
        synchronized (lock) {
            waiting = true;
            if (timeoutSubscription != null && !timeoutSubscription.isUnsubscribed()) {
                timeoutSubscription.unsubscribe();
            }
            // If no answer comes within timeMs, the callback sets -1005, and setResult wakes the
            // lock because waiting is true.
            timeoutSubscription = Observable.b(timeMs, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long timeoutCount) {
                            setResult(-1005);
                        }
                    });
            // Unlike waitForResponse, it does not check answered, so it waits until a later
            // setResult call.
            lock.wait();
            answered = false;
            waiting = false;
        }
        return isPermitted();
    }

    /**
     * Cancels any pending timeout before scheduling one whose callback sets -1000, which wakes the
     * waiting worker.
     */
    private void scheduleTimeout(int timeout) {
        cancelTimeout();
        timeoutSubscription = Observable.b(timeout, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long param) {
                        setResult(-1000);
                    }
                });
    }

    private void cancelTimeout() {
        if (timeoutSubscription != null && !timeoutSubscription.isUnsubscribed()) {
            timeoutSubscription.unsubscribe();
        }
        timeoutSubscription = null;
    }

    /**
     * 向设备发包（多个数据包以序号区分），超时最多重发5次
     * @param index
     * @param data
     * @param command
     * @param timeOut
     * @return
     * @throws InterruptedException
     */
    public int sendFrame(int index, byte[] data, byte command, int timeOut) throws InterruptedException {
        // Sends up to 5 times, but retries only on the -1000 timeout code. Any other code,
        // including a device error, returns at once, and five timeouts return -1000. Only the low
        // byte of index is sent, so index 300 goes out as 44.
        for (int retry = 5; retry > 0; retry--) {
            synchronized (lock) {
                waiting = true;
            }
            device.sendBytesTo((byte) (index & 0x00FF), data, command);
            waitForResponse(timeOut);
            if (result != -1000) {
                break;
            }
        }
        return result;
    }

    /**
     * 向设备发包（多个数据包以序号区分），使用默认等待时间，超时最多重发5次
     * @param index
     * @param data
     * @param command
     * @return
     * @throws InterruptedException
     */
    public int sendFrame(int index, byte[] data, byte command) throws InterruptedException {
        // Same loop as above, but each attempt waits the default 800 ms.
        for (int retry = 5; retry > 0; retry--) {
            synchronized (lock) {
                waiting = true;
            }
            device.sendBytesTo((byte) (index & 0x00FF), data, command);
            waitDefaultResponse();
            if (result != -1000) {
                break;
            }
        }
        return result;
    }

    /**
     * 等待响应包（默认800ms）
     * @throws InterruptedException
     */
    public void waitDefaultResponse() throws InterruptedException {
        waitForResponse(800);
    }

    /**
     * 向设备发包重发机制（默认800ms）
     *
     * @param command command
     * @param value   value
     * @return result
     * @throws InterruptedException exception
     */
    public int sendWithRetry(byte command, int value) throws InterruptedException {
        return sendWithRetry(command, value, 800);
    }

    /**
     * 向设备发包重发机制
     *
     * @param command command
     * @param value   value
     * @return result
     * @throws InterruptedException exception
     */
    public int sendWithRetry(byte command, int value, int milliSeconds) throws InterruptedException {
        // Retries only on timeout, like sendFrame. The value returned is whatever onPacket or the
        // timeout last stored, for example 1 or 2 for a lock request.
        for (int retry = 5; retry > 0; retry--) {
            synchronized (lock) {
                waiting = true;
            }
            device.sendByteValue(command, value);
            waitForResponse(milliSeconds);
            if (result != -1000) {
                break;
            }
        }
        return result;
    }

    /**
     * This method should be only executed in the background(worker) thread,
     * be carefully when used.
     *
     * @param milliSeconds timeout for waiting
     * @throws InterruptedException
     */
    public void waitForResponse(int milliSeconds) throws InterruptedException {
        // waiting is set inside the lock before the timer starts; a reply that already arrived
        // after the send is taken without waiting, otherwise a reply or the timer's -1000 wakes it.
        synchronized (lock) {
            waiting = true;
            if (!answered) {
                scheduleTimeout(milliSeconds);
                lock.wait();
            }
            answered = false;
            waiting = false;
        }
    }

    /**
     * Stores the flag, then sets result to 0 or -1004; a waitForPermission in progress wakes up
     * with that result.
     */
    public void setPermitted(boolean permitted) {
        this.permitted = permitted;
        setResult(permitted ? 0 : -1004);
    }

    public boolean isWaiting() {
        return waiting;
    }

    /**
     * 终止当前的固件升级线程
     */
    public void interruptWorker() {
        // Only a live worker is interrupted; interrupt asks it to stop and does not wait for it to
        // end.
        if (worker != null && worker.isAlive()) {
            worker.interrupt();
        }
    }

    /**
     * 根据状态码获取失败原因
     */
    public String getErrorMessage(int code) {
        // Only negative codes map to strings; zero, positive and unlisted codes return null. Codes
        // -1 to -10 are the device statuses as converted by getErrorCode.
        String message = null;
        if (code < 0) {
            switch (code) {
                case -1007:// 固件升级设备锁定失败
                    message = context.getString(R.string.fw_update_error_lock_failure_menon);
                    break;
                case -1006:// 固件未进行更改
                    message = context.getString(R.string.fw_update_error_not_need);
                    break;
                case -1005:// 密码等待超时
                    message = context.getString(R.string.fw_update_error_wait_permission_timeout);
                    break;
                case -1004:  // 无权限
                    message = context.getString(R.string.fw_update_error_no_permission);
                    break;
                case -1003:// 固件升级设备锁定失败
                    message = context.getString(R.string.fw_update_error_locked_failure);
                    break;
                case -1002:// 固件文件无效
                    message = context.getString(R.string.fw_update_error_firmware_invalid);
                    break;
                case -1001: // 升级过程设备断开
                    message = context.getString(R.string.error_tip_no_comm_general);
                    break;
                case -1000:// 升级数据传输超时
                    message = context.getString(R.string.fw_update_error_timeout);
                    break;
                case -10:
                    message = context.getString(R.string.fw_update_error_running);
                    break;
                case -9:// 未知错误
                    message = context.getString(R.string.fw_update_error_other);
                    break;
                case -8:
                    message = context.getString(R.string.fw_update_error_crc);
                    break;
                case -7:
                    message = context.getString(R.string.fw_update_error_format);
                    break;
                case -6:
                    message = context.getString(R.string.fw_update_error_busy);
                    break;
                case -5:
                    message = context.getString(R.string.fw_update_error_index);
                    break;
                case -4:
                    message = context.getString(R.string.fw_update_error_unlocked);
                    break;
                case -3:
                    message = context.getString(R.string.fw_update_error_write_flash);
                    break;
                case -2:
                    message = context.getString(R.string.fw_update_error_erase);
                    break;
                case -1:
                    message = context.getString(R.string.fw_update_error_size);
                    break;
                default:
                    break;
            }
        }
        return message;
    }

    /**
     * 处理设备应答包
     */
    public void onPacket(Response2 response) {
        // Only responses with code 0 are handled. Transfer replies depend on the protocol version:
        // version 0 accepts commands 0x07 to 0x0A and version 1 accepts 0x0B, and only while
        // waiting. The reply's index byte becomes the result, so 0 means the packet was accepted.
        if (response == null) {
            return;
        }
        if (response.getCode() == 0) {
            byte command = response.getCmd();
            if ((PacketCodec.getProtocolVersion() == 0 && command >= 0x07 && command <= 0x0a && isWaiting())
                    || PacketCodec.getProtocolVersion() == 1 && command == 0x0b && isWaiting()) {
              //协议 1 当接收到响应包 是 07/08/09/0A 或 协议2 当接收到 0B 响应包后，来设置结果
                setResult(response.getIndex());

            } else if (response.getIndex() == (byte) 0xB2) {
                //如果是控制器锁定应答
                if ((response.readShort((byte) 0xB2) & 0x0002) > 0) {
                    // 1 means the lock bit is set; prepare treats it as locked, while 2 asks it to
                    // power on and retry.
                    setResult(1);
                } else {
                    setResult(2);
                }
            }
        }
    }

    /**
     * 业务回调
     * 即升级过程中的状态码
     */

    public interface StateListener {
        void onStateChanged(int stateCode, Object... params);
    }

    /**
     * 带进度的回调
     */
    public interface ProgressListener {
        /**
         * @param stage 类型：
         *              0：准备传输，
         *              1：开始传输，
         *              2：传输进度，
         *              3：传输完成，
         *              4：重启，
         *              5：升级成功；
         * @param sent
         * @param total
         */
        void onProgress(int stage, int sent, int total);
    }


    /**
     * Maps the transfer stage to a percentage within the current step. Stage 1 gives 1, stage 2
     * gives 1 + 98 × sent / total, stages 5 and 6 give 100, and all others give 0. For example,
     * 500 of 1000 bytes gives 1 + 49 = 50. The result goes out as state 3 together with the raw
     * stage.
     */
    protected ProgressListener progressListener = new ProgressListener() {
        @Override
        public void onProgress(int stage, int sent, int total) {
            int progressInStep = 0;
            switch (stage) {
                case 1:
                    progressInStep = 1;
                    break;
                case 2:
                    progressInStep = 1 + (int) (98.0f * sent / total);
                    break;
                case 5:
                case 6:
                    progressInStep = 100;
                    break;
                default:
                    progressInStep = 0;
                    break;
            }
            notifyListener(3, step, progressInStep, fromVersion, toVersion, stage);
        }
    };

    /**
     * result is stored even when nobody waits. The pending timeout is cancelled before the notify
     * so that its callback cannot later replace the reply with -1000.
     */
    public void setResult(int result) {
        this.result = result;
        if (waiting) {
            cancelTimeout();
            synchronized (lock) {
                answered = true;
                lock.notify();
            }
        }
    }

    /**
     * An interruption ends the update with only a printed stack trace; no state 4 is reported.
     */
    public class UpdateRunnable implements Runnable {

        @Override
        public void run() {
            try {
                execute();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 传输整个二进制固件
     * @param address
     * @param firmwareInfo
     * @param toRun
     * @param progressListener
     * @param setTimeout
     * @return
     * @throws InterruptedException
     */
    protected int transferImage(byte address, FirmwareVersion.FirmwareInfo firmwareInfo,
        boolean toRun, ProgressListener progressListener, int setTimeout) throws InterruptedException {
        // Stage 0 is reported before validation, so the listener sees it even when the image is
        // then rejected with -1002.
        if (progressListener != null) {
            progressListener.onProgress(0, 0, 0);
        }

        if (firmwareInfo == null || !firmwareInfo.isValid()) {
            result = -1002;
            return result;
        }

        byte[] binContent = firmwareInfo.getBinContent();
        if (binContent == null) {
            result = -1002;
            return result;
        }

        // The target address must be set before the first frame, because every sendBytesTo goes to
        // it.
        device.setSendAddress(address);
        byte[] addBinContent = null;

        if (progressListener != null) {
            progressListener.onProgress(1, 0, binContent.length);
        }
        // The header frame (0x07) carries the total length and gets 3000 ms per attempt; a nonzero
        // reply aborts. Every exit after this point calls reset2.
        int result = sendFrame(0, ByteUtils.intToBytes(binContent.length), (byte) 0x07, 3000);
        if (result != 0) {
            this.device.reset2();
            return result;
        }

        // The chunk size is read from the device after the header was accepted. For example, 1000
        // bytes with a length of 128 gives packets 0 to 7, and the last holds 104 bytes.
        int length = device.getStatus();//每包数据的最大长度
        for (int pos = 0; pos < binContent.length; pos += length) {
            int packetLength = (binContent.length - pos) > length ? length : (binContent.length - pos);

            // Under protocol version 1 the last packet is sent at full length, with zeros after
            // the copied data; version 0 sends only the remaining bytes.
            if (PacketCodec.getProtocolVersion() == 1) {
                addBinContent = new byte[length];
            } else {
                addBinContent = new byte[packetLength];
            }
            System.arraycopy(binContent, pos, addBinContent, 0, packetLength);

            int index = pos / length;
            // Only the first data packet may use a longer timeout, and only when it is above 800
            // ms; all other packets use the 800 ms default.
            if (index == 0 && setTimeout > 800) {
                result = sendFrame(index, addBinContent, (byte) 0x08, setTimeout);// 发包，传入index,即当前发送的下标；传入addBinContent，即固件里当前的数据,传入命令，返回结果
            } else {
                result = sendFrame(index, addBinContent, (byte) 0x08);// 发包，传入index,即当前发送的下标；传入addBinContent，即固件里当前的数据,传入命令，返回结果
            }

            if (result != 0) {
                this.device.reset2();
                return result;
            }

            if (progressListener != null) {
                progressListener.onProgress(2, pos + packetLength, binContent.length);
            }
        }

        if (progressListener != null) {
            progressListener.onProgress(3, binContent.length, binContent.length);
        }

        // The closing 0x09 frame carries the image's checksum, and the device must reply 0 before
        // the transfer counts as done.
        result = sendFrame(0, ByteUtils.intToBytes(firmwareInfo.calcChecksum()), (byte) 0x09);
        if (result != 0) {
            this.device.reset2();
            return result;
        }

        // With toRun, a ProtocolDevice is powered off first, then the 0x0A restart goes out with
        // empty data and no wait for a reply.
        if (toRun) {
            //协议设备发完升级包后先关闭电源
            if (this.device instanceof ProtocolDevice) {
                device.sendPower(false);
                Thread.sleep(100);
            }

            if (progressListener != null) {
                progressListener.onProgress(4, binContent.length, binContent.length);
            }
            this.device.sendBytesTo((byte) 0x00, new byte[0], (byte) 0x0a);//空数据的重启指令
            Thread.sleep(100);
        }

        // The field is set to 0 explicitly, because the local result shadows it and the last reply
        // may have been overwritten.
        this.result = 0;
        if (progressListener != null) {
            progressListener.onProgress(5, binContent.length, binContent.length);
        }
        this.device.reset2();
        return this.result;
    }
    
    /**
     * 传输整个二进制固件
     * @param address
     * @param firmwareInfo
     * @param toRun
     * @param progressListener
     * @return
     * @throws InterruptedException
     */
    protected int transferImage(byte address, FirmwareVersion.FirmwareInfo firmwareInfo,
        boolean toRun, ProgressListener progressListener) throws InterruptedException {
        // Passing 0 means no packet uses a longer timeout, so every data packet waits 800 ms.
        return transferImage(address, firmwareInfo, toRun, progressListener, 0);
    }
    
    /**
     * Device statuses 1 to 8 are negated so they match getErrorMessage's cases. Status 10 becomes
     * -10 for device types 5 and 52 and -9 otherwise, or when no device is connected. Any other
     * value, including 0, 9 and negative codes, is returned unchanged; for example 7 gives -7, the
     * format message.
     */
    public int getErrorCode() {
        switch (result) {
            case 1:
                return -1;
            case 2:
                return -2;
            case 3:
                return -3;
            case 4:
                return -4;
            case 5:
                return -5;
            case 6:
                return -6;
            case 7:
                return -7;
            case 8:
                return -8;
            case 10:
                NbBluetoothDevice scooter = ScooterManager.getInstance().getDevice();
                if (scooter != null) {
                    int devicetype = scooter.getDeviceType();
                    if (devicetype == 5 ||
                            devicetype == 52) {
                        return -10;
                    } else {
                        return -9;
                    }
                }
                return -9;
            default:
                return result;
        }
    }
    
}
