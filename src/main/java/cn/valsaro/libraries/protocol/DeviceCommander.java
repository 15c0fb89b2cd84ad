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

    private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    private Object lock = new Object();
    private FrameBuffer pendingRequest;
    private rx.l timeoutSubscription;

    // 接收总线上的帧，拼入等待中的请求或直接交给 onResult
    private rx.l eventSubscription = RxBus.getInstance().toObservable(Frame.class).a(new rx.b.b_2() {
        public void handleFrame(Frame frame) {
            try {
                synchronized (lock) {
                    if (pendingRequest != null) {
                        if (pendingRequest.matches(frame)) {
                            pendingRequest.append(frame);
                            if (pendingRequest.isComplete()) {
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

    public void sendBytesAsync(final byte target, final byte tag, final byte paramByte2, final byte[] paramArrayOfByte) {
        executor.execute(new Runnable() {
            public void run() {
                sendFrameWithLength(target, tag, paramByte2, paramArrayOfByte);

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
                sendPayloadByte(sendAddress, target, (byte) i);
            }
        });
    }

    public void sendShortCommand(final byte a, final byte b, final byte c, short var) {
        final byte[] payload = new byte[]{((byte) var), (byte) (((int) (var >> 8)) & 255)};
        executor.execute(new Runnable() {
            public void run() {
                sendFrameWithLength(a, b, c, payload);
            }
        });
    }


    public void sendShortMode(final int paramMode, final byte phone, final byte read, final byte write, short paramShort) {
        final byte[] payload = new byte[]{((byte) paramShort), (byte) (((int) (paramShort >> 8)) & 255)};
        executor.execute(new Runnable() {
            public void run() {
                sendFrameWithLengthMode(paramMode, phone, read, write, payload);
            }
        });
    }


    public void sendAndWaitReply(final byte target, final byte paramByte2, final byte cmd, final int len, final int timeout) {
        executor.execute(new Runnable() {
            public void run() {

                synchronized (lock) {
                    try {
                        if (pendingRequest == null) {
                            pendingRequest = new FrameBuffer((byte) len, paramByte2, getProtocolVersion() == 1 ? (byte) 4 : (byte) 1, cmd, new byte[len]);


                            sendPayloadByte(target, cmd, (byte) len);
                            int var = timeout;
                            if (var < 0) {
                                var = 500;
                            }
                            scheduleTimeout(var);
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


    public void sendAndWaitReplyMode(final int paramMode, final byte target, final byte paramByte2, final byte cmd, final int len, final int timeout) {
        executor.execute(new Runnable() {
            public void run() {

                synchronized (lock) {
                    try {
                        if (pendingRequest == null) {
                            pendingRequest = new FrameBuffer((byte) len, paramByte2, paramMode == 1 ? (byte) 4 : (byte) 1, cmd, new byte[len]);

                            sendPayloadByteMode(paramMode, target, cmd, (byte) len);
                            int var = timeout;
                            if (var < 0) {
                                var = 500;
                            }
                            scheduleTimeout(var);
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

    public void sendAndWaitReplyAddr(final byte index, final byte paramByte2, final int len, final int timeout) {
        executor.execute(new Runnable() {
            public void run() {
                synchronized (lock) {
                    try {
                        if (pendingRequest == null) {
                            pendingRequest = new FrameBuffer((byte) len, receiveAddress, getProtocolVersion() == 1 ? (byte) 4 : (byte) 1, paramByte2, new byte[len]);
                            sendPayloadByte(index, paramByte2, (byte) len);
                            int var = timeout;
                            if (var < 0) {
                                var = 500;
                            }
                            scheduleTimeout(var);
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

    private void scheduleTimeout(int paramLong) {
        timeoutSubscription = e_2.b(paramLong, TimeUnit.MILLISECONDS).a(timeoutAction);
    }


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

    public void sendBytes(final byte paramByte2, final byte[] paramArrayOfByte) {
        executor.execute(new Runnable() {
            public void run() {
                PacketCodec.sendFrameAuto(sendAddress, paramByte2, paramArrayOfByte);
            }
        });
    }

    public void sendBytesTo(final byte paramByte2, final byte[] paramArrayOfByte, final byte paramByte4) {
        executor.execute(new Runnable() {
            public void run() {
                sendFrameWithLength(sendAddress, paramByte4, paramByte2, paramArrayOfByte);
            }
        });
    }

    public void sendByteValue(byte cmd, int len) {
        sendByteValueTimeout(cmd, len, 500);
    }

    public void sendByteValueTimeout(final byte cmd, final int len, final int timeout) {
        sendAndWaitReplyAddr(sendAddress, cmd, len, timeout);
    }

    public void sendShort(final byte paramByte2, short paramShort) {
        final byte[] payload = new byte[]{((byte) paramShort), (byte) (((int) (paramShort >> 8)) & 255)};
        sendBytes(paramByte2, payload);
    }

    public void setSensitivity(float sensitivity) {
        this.sensitivity = sensitivity;
    }

    public void setLimit(float paramFloat) {
        this.limit = paramFloat;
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

    public void setVersion(String var) {
        this.version = var;
    }

    public String getVersion() {
        return this.version;
    }

    public void setConnected(boolean var) {
        if (this.connected != var) {
            this.connected = var;
        }
    }

    public boolean isConnected() {
        return this.connected;
    }

    public void setReady(boolean var) {
        this.ready = var;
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

    public void setPaused(boolean v) {
        this.paused = v;
    }

    public void setLocked(boolean var) {
        this.locked = var;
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

    public void setSendAddress(byte paramByte) {
        this.sendAddress = paramByte;
    }

    public void setReceiveAddress(byte paramByte) {
        this.receiveAddress = paramByte;
    }

    public void sendPower(boolean on) {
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
