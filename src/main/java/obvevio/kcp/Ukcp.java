/*
 * Wraps a native KCP object and posts every call on it to one HandlerThread, so create, input,
 * send, update and release run one at a time in posting order. kcpInput feeds a received packet in
 * and hands any decoded message to a callback on that thread. kcpSend queues outgoing data, and
 * output forwards a packet to the DataSender. startUpdate schedules a 10 ms update loop; for a
 * client, that loop also raises or clears a busy flag from the native queue size, and kcpSend
 * drops data while the flag is set. The active flag refuses input and sends between a release and
 * the next init.
 */
package obvevio.kcp;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

public class Ukcp {
    private static final String TAG = "Ukcp";
    private long kcpObjPtr;
    private volatile boolean isKcpUpdate;
    /**
     * Set and cleared only by the client update loop and reset by init. While it is true, queued
     * sends are dropped rather than delayed.
     */
    private volatile boolean isKcpQueueBusy;
    private Handler kcpHandler;
    private HandlerThread kcpHandlerThread;
    private Runnable periodicRunnable;
    private volatile boolean active;
    // Touched only on the handler thread: true while a native object exists.
    private boolean nativeCreated;
    private DataSender mDataSender;
    private int sendCount = 0;
    private int receiveCount = 0;
    private int successRCount = 0;
    private long conv = 0;
    private static final int MAX_WAIT_SEND_SIZE = 20 * 1024;
    private boolean sendEnable = true;

    private long startTime=0;

    int count = 0;

    // 回调接口
    public interface KcpReceiveCallback {
        void onKcpReceive(byte[] data);
    }

    public Ukcp(int conv, DataSender output) {
        startTime=System.currentTimeMillis();

        // The thread must be started before its looper is used for kcpHandler, and kcpHandler must
        // exist before kcpCreate posts init to it.
        kcpHandlerThread = new HandlerThread("kcpUpdate");
        kcpHandlerThread.start();
        // A MSG_TIMEOUT message restarts with the conv given to this constructor, not any later
        // conv set by restart.
        kcpHandler = new Handler(kcpHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_TIMEOUT:
                        Log.w(TAG, "kcpUpdate: kcpQueue is busy, reset kcp");
                        restart(conv);
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        };
        this.mDataSender = output;
        // No update loop runs until startUpdate is called.
        this.kcpCreate(conv);
        this.conv = conv;
    }

    private static final int MSG_TIMEOUT = 1;

    public void kcpCreate(long conv) {
        kcpHandler.post(() -> init(conv));
    }

    /**
     * Runs on the handler thread. active is set only after the native object is created and
     * configured, so earlier input or sends are refused. Every init applies the same fixed
     * settings (nodelay 2, interval 100, resend 2, nc 1, MTU 1444, windows 10240).
     */
    private void init(long conv) {
        Log.i(TAG, "init conv: " + conv);
        create(conv);
        nativeCreated = true;
        nodelay(2, 100, 2, 1);
        setMtu(1444);
        wndSize(10240, 10240);
        active = true;
        sendEnable = true;
        isKcpQueueBusy = false;
    }

    public void reset() {
        stopUpdate(false);
        kcpRelease();
    }

    /**
     * Compares with the conv last stored by the constructor or by restart; an equal value keeps
     * the current session.
     */
    public void restartIfNeeded(long conv) {
        Log.d(TAG, "restartIfNeeded: conv = " + conv + ", current conv = " + this.conv);
        if (this.conv != conv) {
            restart(conv);
        }
    }

    public void restart(long conv) {
        Log.i(TAG, "kcpReset: kcpReset " + conv);
        this.conv = conv;
        reset();
        // Order matters here. reset has already posted the release before this init, and the
        // single handler thread runs them in that order, so the old native object is freed before
        // a new one is created.
        kcpHandler.post(() -> init(conv));
        // Always restarts the loop in client mode, so the busy check runs even if the session was
        // first started as a server.
        startUpdate(false);
    }

    /**
     * Posts one update with the caller's time; it does not schedule further updates.
     */
    public void kcpUpdate(long current) {
        kcpHandler.post(() -> update(current));
    }

    /**
     * active drops at once so new input and sends are refused; the posted release frees the
     * native object only if one exists.
     */
    public void kcpRelease() {
        active = false;
        kcpHandler.post(() -> {
            if (nativeCreated) {
                nativeCreated = false;
                release();
            }
        });
    }

    public void kcpInput(byte[] data, KcpReceiveCallback callback) {
        Log.i(TAG, "kcpInput: " + data.length);
        // Dropped when inactive, so packets arriving between a release and the next init are lost.
        if (!isActive()) {
            return;
        }
        kcpHandler.post(() -> {
            int result = input(data);
            switch (result) {
                case -4:
                    Log.i(TAG, "Excessive packet loss");
                    break;
                case -3:
                    Log.i(TAG, "Mismatch cmd");
                    break;
                case -2:
                    Log.i(TAG, "No enough bytes of data");
                    break;
                case -1:
                    Log.i(TAG, "No enough bytes of head");
                    break;
            }
            // receiveCount counts every input call, while successRCount counts only those
            // returning 0 or more.
            receiveCount++;
            if (result >= 0) {
                successRCount++;
                // recv is called once per successful input. The callback runs on the handler
                // thread, so slow work in it delays every later KCP call.
                byte[] receivedData = recv();
                // 调用回调接口处理接收到的数据
                    if (callback != null) {
                        callback.onKcpReceive(receivedData);
                    }
                }
        });
    }

    public void kcpSend(byte[] data, boolean logEnable) {

        // Checked here and again on the handler thread, because a release or the busy flag can
        // change between posting and running.
        if (!isActive()) {
            return;
        }
        try {
            kcpHandler.post(() -> {
                try {
                    // Data refused here is dropped, not retried, and the caller gets no signal.
                    if (!isActive() || isKcpQueueBusy || !sendEnable) {
                        return;
                    }
                    sendCount++;
                    send(data);
                } catch (Exception e) {
                    Log.e(TAG, "kcpSend error" + Log.getStackTraceString(e));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions from the sender are logged and swallowed, and the boolean from sendTo is ignored.
     * Every 100th call logs the packet length.
     */
    public void output(byte[] data) {
        if (mDataSender != null) {
            count++;
            if (count % 100 == 0)
                Log.i("zml", "output length : " + data.length);
            try {
                mDataSender.sendTo(data);
            } catch (Exception e) {
                Log.e(TAG, "output error: " + Log.getStackTraceString(e));
            }
        }
    }

    public boolean isActive() {
        return active;
    }

    // ------------------------------kcp config----------------------------

    public void setClosed(boolean related) {
        // 先标记为不活跃，related为true时同时释放kcp
        active = false;
        // With related false, only active drops; the native object stays allocated until
        // kcpRelease.
        if (related) {
            setKcpClosed();
        }
    }

    void setKcpClosed() {
        this.kcpRelease();
    }

    public void startUpdate(boolean isServer) {
        periodicRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isKcpUpdate) {
                    return;
                }
                // Time is milliseconds since construction, cut to 32 bits by the mask, so it wraps
                // to 0 after 2^32 ms, about 49.7 days.
                long current = System.currentTimeMillis() - startTime;
                update(current&0xffffffffL);
                // Rescheduling itself every 10 ms keeps the loop going until isKcpUpdate is
                // cleared or the callback is removed.
                kcpHandler.postDelayed(this, 10);

                if (!isServer) {
                    if (isKcpQueueBusy) {
                        int waitSendCount = waitSend();
                        // Hysteresis: busy starts above 20480 pending and ends below 10240. A
                        // count of 15000 keeps the current state, so the flag does not flip on
                        // every tick.
                        if (waitSendCount < 10 * 1024) {
                            Log.i(TAG, "KcpQueueIDEL");
                            isKcpQueueBusy = false;
                        }
                    }
                    else {
                        int waitSendCount = waitSend();
                        if (waitSendCount > 20 * 1024) {
                            Log.w(TAG, "KcpQueueBusy");
                            isKcpQueueBusy = true;
                        }
                    }
                }
            }
        };
        startUpdate();
    }

    private void startUpdate() {
        // The guard stops a second post while the loop runs, which would double the update rate.
        if (periodicRunnable != null && !isKcpUpdate) {
            isKcpUpdate = true;
            kcpHandler.post(periodicRunnable);
        }
    }

    public void stopUpdate() {
        stopUpdate(true);
    }

    private void stopUpdate(boolean quit) {
        if (periodicRunnable != null) {
            isKcpUpdate = false;
            // Removing the pending callback and nulling the runnable mean startUpdate() alone
            // cannot resume; startUpdate(boolean) must build a new runnable.
            kcpHandler.removeCallbacks(periodicRunnable);
            periodicRunnable = null;
        }
        // quitSafely lets messages already due run and then ends the thread. After that, posts to
        // kcpHandler no longer run, so this instance cannot be restarted.
        if (quit) {
            if (kcpHandlerThread.isAlive()) {
                kcpHandlerThread.quitSafely();
            }
        }
    }

    public void setSendEnable(boolean flag) {
        this.sendEnable = flag;
    }

    public native int send(byte[] data);

    /**
     * 收kcp数据
     */
    public native byte[] recv();

    /**
     * 输入数据
     */
    public native int input(byte[] data);

    public native long check(long current);

    /**
     * 创建kcp对象
     */
    public native void create(long conv);

    /**
     * 获取待发包数量
     */
    public native int waitSend();

    /**
     * 刷新kcp内部时钟
     */
    public native void update(long time);

    public native int wndSize(int sndwnd, int rcvwnd);

    public native int nodelay(int nodelay, int interval, int resend, int nc);

    public native int setMtu(int mtu);

    public native void setLogMask(int mask);


    public native void release();

    public native int waitrque();

    public native int waitnsnd();

    static {
        try {
            System.loadLibrary("kcp");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
