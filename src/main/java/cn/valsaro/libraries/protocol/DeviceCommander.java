/*
 * Sends commands to a device through the static PacketCodec encoders and hands decoded Frame
 * events from RxBus back to the subclass through onResult. Every send runs on one single-thread
 * executor, so commands go out one at a time in the order they were queued. The request-reply
 * methods store a FrameBuffer in pendingRequest, send a one-byte request and block the worker on
 * lock. The worker stays blocked until handleFrame completes the buffer or timeoutAction fires, so
 * later commands wait behind an unanswered request.
 */
package cn.valsaro.libraries.protocol;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.telemetry.StatusBase;
import rx.e_2;

public abstract class DeviceCommander extends PacketCodec {

    protected StatusBase deviceState;
    protected boolean enabled = true;
    protected ResultListener listener;
    protected float sensitivity;
    protected float limit;
    protected volatile byte sendAddress = 0;
    protected volatile byte receiveAddress = 0;


    protected boolean connected;
    protected boolean autoReconnect = true;
    protected boolean ready;
    protected boolean paused;
    protected boolean pendingInit;
    protected boolean locked;
    protected String name;
    protected String version;

    private static final String TAG = "b";

    /**
     * One thread and an unbounded queue, so tasks never overlap and a task blocked in lock.wait()
     * holds up every later one; the one-second keep-alive matters only once release enables core
     * timeout.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    /**
     * Guards pendingRequest, and is the monitor the reply methods wait on and that handleFrame,
     * timeoutAction and cancelTimeout notify.
     */
    private Object lock = new Object();
    /**
     * Set only while an exchange is outstanding; there is at most one, because the reply methods
     * send nothing while it is set.
     */
    private FrameBuffer pendingRequest;
    private rx.l timeoutSubscription;

    // 接收总线上的帧，拼入等待中的请求或直接交给 onResult
    private rx.l eventSubscription = RxBus.getInstance().toObservable(Frame.class).a(new rx.b.b_2() {
        // While a request is pending, frames it does not match are dropped and matching ones are
        // appended; only a complete buffer is delivered with status 0, cleared, and the waiting
        // worker woken. With nothing pending, every frame goes straight to onResult. onResult runs
        // while holding lock, and any exception it throws ends the call here.
        public void handleFrame(Frame frame) {
            try {
                synchronized (lock) {
                    if (pendingRequest != null) {
                        if (pendingRequest.matches(frame)) {
                            pendingRequest.append(frame);
                            if (pendingRequest.isComplete()) {
                                // If a tick comes late anyway, timeoutAction finds pendingRequest
                                // null and only notifies, so no -1 follows a success.
                                cancelTimeout();
                                onResult(0, pendingRequest);
                                pendingRequest = null;
                                lock.notifyAll();
                            }
                        }
                        return;
                    }
                    cancelTimeout();
                    onResult(0, frame);
                }
            } catch (Exception e) {
                return;
            }
        }

        @Override
        public void call(Object event) {
            handleFrame((Frame) event);
        }
    });

    /**
     * 结果
     */
    protected abstract void onResult(int res, Frame frame);

    /**
     * 初始化
     */
    public void setListener(ResultListener listener) {
        this.listener = listener;
        pendingInit = true;
        sendByteValue((byte) 26, 2);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void sendBytesAsync(final byte target, final byte tag, final byte index, final byte[] payload) {
        executor.execute(new Runnable() {
            public void run() {
                sendFrameWithLength(target, tag, index, payload);

            }
        });
    }

    public boolean canHandle(int type) {
        return false;
    }


    /**
     * 发送单独的字节
     */
    public void sendByteAsync(final byte target, final int i) {
        executor.execute(new Runnable() {
            public void run() {
                // sendAddress is read when the task runs, not when it is queued; the int keeps its
                // low 8 bits, so 300 sends 44.
                sendPayloadByte(sendAddress, target, (byte) i);
            }
        });
    }

    public void sendShortCommand(final byte deviceId, final byte cmd, final byte index, short value) {
        // Little-endian split: 0x1234 gives {0x34, 0x12}, and -2 gives {0xFE, 0xFF}.
        final byte[] payload = new byte[]{((byte) value), (byte) ((value >> 8) & 255)};
        executor.execute(new Runnable() {
            public void run() {
                sendFrameWithLength(deviceId, cmd, index, payload);
            }
        });
    }


    public void sendShortMode(final int mode, final byte phone, final byte read, final byte write, short value) {
        final byte[] payload = new byte[]{((byte) value), (byte) ((value >> 8) & 255)};
        executor.execute(new Runnable() {
            public void run() {
                // mode picks the encoder per call (1 uses encodeFrameV2, anything else
                // encodeFrameV1) instead of the global protocolVersion.
                sendFrameWithLengthMode(mode, phone, read, write, payload);
            }
        });
    }


    /**
     * The single payload byte is the expected reply length len, with cmd in the index field. The
     * FrameBuffer built from len, replyAddress and cmd is what handleFrame matches against. A
     * negative timeout becomes 500 ms; 0 passes through unchanged.
     */
    public void sendAndWaitReply(final byte target, final byte replyAddress, final byte cmd, final int len, final int timeout) {
        executor.execute(new Runnable() {
            public void run() {

                synchronized (lock) {
                    try {
                        if (pendingRequest == null) {
                            // Third argument follows the global protocol version: 4 when it is 1,
                            // otherwise 1.
                            pendingRequest = new FrameBuffer((byte) len, replyAddress, getProtocolVersion() == 1 ? (byte) 4 : (byte) 1, cmd, new byte[len]);


                            sendPayloadByte(target, cmd, (byte) len);
                            int delayMs = timeout;
                            if (delayMs < 0) {
                                delayMs = 500;
                            }
                            scheduleTimeout(delayMs);
                            // wait() releases lock so handleFrame and timeoutAction can take it;
                            // the worker resumes on their notifyAll.
                            lock.wait();
                            return;
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return;
                }
            }
        });
    }


    /**
     * Same as sendAndWaitReply, but mode chooses both the encoder and the FrameBuffer's third
     * argument instead of the global version.
     */
    public void sendAndWaitReplyMode(final int mode, final byte target, final byte replyAddress, final byte cmd, final int len, final int timeout) {
        executor.execute(new Runnable() {
            public void run() {

                synchronized (lock) {
                    try {
                        if (pendingRequest == null) {
                            pendingRequest = new FrameBuffer((byte) len, replyAddress, mode == 1 ? (byte) 4 : (byte) 1, cmd, new byte[len]);

                            sendPayloadByteMode(mode, target, cmd, (byte) len);
                            int delayMs = timeout;
                            if (delayMs < 0) {
                                delayMs = 500;
                            }
                            scheduleTimeout(delayMs);
                            lock.wait();
                            return;
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return;
                }
            }
        });
    }

    /**
     * The reply is expected from receiveAddress, read when the task runs, and index is both the
     * request's index field and the FrameBuffer's command.
     */
    public void sendAndWaitReplyAddr(final byte deviceId, final byte index, final int len, final int timeout) {
        executor.execute(new Runnable() {
            public void run() {
                synchronized (lock) {
                    try {
                        if (pendingRequest == null) {
                            pendingRequest = new FrameBuffer((byte) len, receiveAddress, getProtocolVersion() == 1 ? (byte) 4 : (byte) 1, index, new byte[len]);
                            sendPayloadByte(deviceId, index, (byte) len);
                            int delayMs = timeout;
                            if (delayMs < 0) {
                                delayMs = 500;
                            }
                            scheduleTimeout(delayMs);
                            lock.wait();
                            return;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return;
                }
            }
        });
    }

    private void scheduleTimeout(int delayMs) {
        // Keeps the handle so cancelTimeout can unsubscribe it once a reply completes.
        timeoutSubscription = e_2.b(delayMs, TimeUnit.MILLISECONDS).a(timeoutAction);
    }


    /**
     * If a request is still pending, it is dropped and onResult gets -1 with a null frame;
     * notifyAll runs either way.
     */
    private rx.b.b_2 timeoutAction = new rx.b.b_2() {
        @Override
        public void call(Object tick) {
            synchronized (lock) {
                if (pendingRequest != null) {
                    pendingRequest = null;
                    onResult(-1, null);
                }
                lock.notifyAll();
            }
        }
    };

    /**
     * Notifies lock even when no handle was active.
     */
    private void cancelTimeout() {
        if ((this.timeoutSubscription != null) && (!this.timeoutSubscription.isUnsubscribed())) {
            this.timeoutSubscription.unsubscribe();
            this.timeoutSubscription = null;
        }
        synchronized (lock) {
            this.lock.notifyAll();
            return;
        }
    }


    /**
     * 发送字节的数组
     */

    public void sendBytes(final byte index, final byte[] payload) {
        executor.execute(new Runnable() {
            public void run() {
                // Goes out with command byte 3 through sendFrameSized, using payload.length as the
                // data length.
                PacketCodec.sendFrameAuto(sendAddress, index, payload);
            }
        });
    }

    public void sendBytesTo(final byte index, final byte[] payload, final byte cmd) {
        executor.execute(new Runnable() {
            public void run() {
                sendFrameWithLength(sendAddress, cmd, index, payload);
            }
        });
    }

    public void sendByteValue(byte cmd, int len) {
        sendByteValueTimeout(cmd, len, 500);
    }

    public void sendByteValueTimeout(final byte cmd, final int len, final int timeout) {
        // sendAddress is read here on the calling thread, unlike sendBytes.
        sendAndWaitReplyAddr(sendAddress, cmd, len, timeout);
    }

    public void sendShort(final byte index, short value) {
        final byte[] payload = new byte[]{((byte) value), (byte) ((value >> 8) & 255)};
        sendBytes(index, payload);
    }

    public void setSensitivity(float sensitivity) {
        this.sensitivity = sensitivity;
    }

    public void setLimit(float limit) {
        this.limit = limit;
    }

    public abstract boolean checkConnection();

    public float getSensitivity() {
        return this.sensitivity;
    }

    public float getLimit() {
        return this.limit;
    }

    public boolean isSecure() {
        return true;
    }

    public byte getDeviceType() {
        return 0x0B;
    }

    public boolean requiresPairing() {
        return false;
    }

    public String getName() {
        return this.name;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return this.version;
    }

    public void setConnected(boolean connected) {
        if (this.connected != connected) {
            this.connected = connected;
        }
    }

    public boolean isConnected() {
        return this.connected;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return this.ready;
    }


    public void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }

    public boolean isAutoReconnect() {
        return this.autoReconnect;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Unsubscribing stops handleFrame from receiving frames; core timeout lets the worker exit
     * after one idle second, while already queued tasks still run.
     */
    public void release() {

        cancelTimeout();
        //停止注册
        if ((this.eventSubscription != null) && (!this.eventSubscription.isUnsubscribed())) {
            this.eventSubscription.unsubscribe();
        }
        executor.allowCoreThreadTimeOut(true);
    }


    public StatusBase getDeviceState() {
        return this.deviceState;
    }

    public void setSendAddress(byte sendAddress) {
        this.sendAddress = sendAddress;
    }

    public void setReceiveAddress(byte receiveAddress) {
        this.receiveAddress = receiveAddress;
    }

    public void sendPower(boolean on) {
        // Value 1 under index 0x70 for on or 0x71 for off, sent through sendShort with command
        // byte 3.
        sendShort(on ? (byte) 0x70 : (byte) 0x71, (short) 1);
    }

    public void sendSwitch(boolean on) {
        sendShort((byte) 0x72, on ? (short) 1 : (short) 0);
    }

    public abstract void reset2();

    public interface ResultListener {
        void onResult(int status);
    }


    public abstract boolean isConnecting();

    public abstract boolean isSupported();

    public abstract boolean isBusy();

    public abstract boolean isError();

    public abstract boolean isAvailable();

    public abstract int getStatus();

    public byte getSendAddress() {
        return sendAddress;
    }
}
