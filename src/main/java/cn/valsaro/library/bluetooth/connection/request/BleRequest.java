/*
 * Pooled request objects, each describing one GATT characteristic read, write, or write without
 * response, that a BleRequestDispatcher runs. A request is taken with one of the obtain methods
 * and handed to process. process calls the dispatcher's connector and, for reads and writes, arms
 * a 30 second timeout on the main thread; when that fires, the dispatcher's requestTimeout is
 * called. recycle cancels the timeout and returns the object to a shared pool for reuse, so a
 * request must not be used after it is recycled.
 */
package cn.valsaro.library.bluetooth.connection.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.core.util.Pools;

import cn.valsaro.library.bluetooth.connection.response.ReadResponseListener;
import cn.valsaro.library.bluetooth.connection.response.WriteResponseListener;

import java.util.UUID;

public class BleRequest implements Handler.Callback {
    public static final int TYPE_READ = 1;
    public static final int TYPE_WRITE = 2;
    public static final int TYPE_WRITE_NO_RSP = 3;

    private static final int MSG_REQUEST_TIMEOUT = 32;

    /**
     * Shared by all threads, it holds at most 20 idle instances, and obtain builds a new one when
     * it is empty. The androidx pool throws if an instance is released while already in it, which
     * the recycled flag prevents.
     */
    private static final Pools.SimplePool<BleRequest> sPool = new Pools.SynchronizedPool<>(20);

    private int type;
    private UUID service;
    private UUID characteristic;
    private byte[] value;
    private ReadResponseListener mReadResponseListener;
    private WriteResponseListener mWriteResponseListener;

    private BleRequestDispatcher mRequestDispatcher;
    private Handler mHandler;

    /**
     * True from recycle until the next obtain; it keeps a second recycle from releasing the
     * instance again.
     */
    private boolean recycled;

    private BleRequest() {
        // Created once per instance and kept through reuse, so the timeout message is delivered on
        // the main thread whatever thread calls process.
        mHandler = new Handler(Looper.getMainLooper(), this);
    }

    public static BleRequest obtainReadRequest(UUID service,
                                               UUID characteristic,
                                               ReadResponseListener listener) {
        BleRequest request = obtain(TYPE_READ, service, characteristic, null);
        request.mReadResponseListener = listener;
        return request;
    }

    public static BleRequest obtainWriteRequest(UUID service,
                                                UUID characteristic,
                                                byte[] value,
                                                WriteResponseListener listener) {
        BleRequest request = obtain(TYPE_WRITE, service, characteristic, value);
        request.mWriteResponseListener = listener;
        return request;
    }

    public static BleRequest obtainWriteNoRspRequest(UUID service,
                                                     UUID characteristic,
                                                     byte[] value) {
        return obtain(TYPE_WRITE_NO_RSP, service, characteristic, value);
    }

    private static BleRequest obtain(int type, UUID service, UUID characteristic, byte[] value) {
        BleRequest request = sPool.acquire();
        if (request == null) {
            request = new BleRequest();
        }
        request.type = type;
        request.service = service;
        request.characteristic = characteristic;
        request.value = value;
        // Marks a reused instance live again, so isFinished is false and its next recycle returns
        // it to the pool.
        request.recycled = false;
        return request;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setService(UUID service) {
        this.service = service;
    }

    public void setCharacteristic(UUID characteristic) {
        this.characteristic = characteristic;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }

    /**
     * Stores the dispatcher first because the connector helpers and the timeout callback read it.
     * Returns the connector's result, and an unknown type returns false. Write without response
     * arms no timer, since the dispatcher finishes it at once.
     */
    public boolean process(BleRequestDispatcher dispatcher) {
        mRequestDispatcher = dispatcher;
        boolean success = false;
        if (this.type == TYPE_READ) {
            // The timer is armed before the connector call; if the call fails, the dispatcher
            // recycles the request, which removes the pending timeout.
            startRequestTiming();
            success = readCharacteristic(service, characteristic);
        } else if (this.type == TYPE_WRITE) {
            startRequestTiming();
            success = writeCharacteristic(service, characteristic, value);
        } else if (this.type == TYPE_WRITE_NO_RSP) {
            success = writeCharacteristicWithNoRsp(service, characteristic, value);
        }
        return success;
    }

    private void startRequestTiming() {
        mHandler.sendEmptyMessageDelayed(MSG_REQUEST_TIMEOUT, getTimeoutInMillis());
    }

    public boolean readCharacteristic(UUID service, UUID characteristic) {
        return mRequestDispatcher.getConnector().readCharacteristic(service, characteristic);
    }

    public boolean writeCharacteristic(UUID service, UUID characteristic, byte[] value) {
        return mRequestDispatcher.getConnector().writeCharacteristic(service, characteristic, value);
    }

    public boolean writeCharacteristicWithNoRsp(UUID service, UUID characteristic, byte[] value) {
        return mRequestDispatcher.getConnector().writeCharacteristicWithNoRsp(service, characteristic, value);
    }

    /**
     * Runs on the main thread once the timeout elapses; the dispatcher recycles this request and
     * closes the connection. Returns true so the message counts as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_REQUEST_TIMEOUT) {
            mRequestDispatcher.requestTimeout(this);
        }
        return true;
    }

    public ReadResponseListener getReadResponseListener() {
        return mReadResponseListener;
    }

    public WriteResponseListener getWriteResponseListener() {
        return mWriteResponseListener;
    }

    public void recycle() {
        // Read before the flag is set, so only the first recycle after obtain releases to the
        // pool; later calls just cancel messages.
        boolean release = !recycled;
        recycled = true;
        cancel();
        if (release) {
            sPool.release(this);
        }
    }

    private void cancel() {
        // A null token removes every message and callback of this per-request handler, which here
        // is the pending timeout.
        mHandler.removeCallbacksAndMessages(null);
    }

    public boolean isFinished() {
        return recycled;
    }

    private long getTimeoutInMillis() {
        // 30 * 1000 gives 30000 ms.
        return 30 * 1000;
    }
}
