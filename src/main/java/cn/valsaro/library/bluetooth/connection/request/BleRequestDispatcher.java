/*
 * Runs BleRequests against one IBleConnector one at a time, in the order they are queued. A read,
 * write or write-without-response call queues a pooled request and posts a 10 ms delayed message
 * to the main thread. That handler gives a scheduling runnable to a single-thread executor, which
 * starts the head request only when none is current. The current request ends on a matching read
 * or write result from the connector, a failed start, right after a no-response write, or on its
 * timeout; each path clears mCurrentRequest and schedules the next. The queue and current request
 * are guarded by the dispatcher's own monitor.
 */
package cn.valsaro.library.bluetooth.connection.request;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.valsaro.library.bluetooth.BluetoothDeviceWrapper;
import cn.valsaro.library.bluetooth.connection.CharacteristicListener;
import cn.valsaro.library.bluetooth.connection.IBleConnector;
import cn.valsaro.library.bluetooth.connection.response.ReadResponseListener;
import cn.valsaro.library.bluetooth.connection.response.WriteResponseListener;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BleRequestDispatcher implements
        CharacteristicListener,
        Handler.Callback {

    private static final String TAG = "BleRequestDispatcher";
    private static final int MAX_REQUEST_COUNT = 100;

    private static final int MSG_SCHEDULE_NEXT = 1;

    private List<BleRequest> mBleRequestList;
    /**
     * At most one request in flight; null means the next queued one may start.
     */
    private BleRequest mCurrentRequest;
    private Handler mHandler;
    private IBleConnector mConnector;

    private CharacteristicListener mCharacteristicListener;

    /**
     * One worker thread, so scheduling runs never overlap and connector calls made from it stay in
     * order.
     */
    private ExecutorService mExecutors = Executors.newSingleThreadExecutor();

    private Runnable mScheduleRunnable = new Runnable() {
        @Override
        public void run() {
            // Holds the dispatcher lock through process, so the connector call runs under it on
            // the executor thread.
            synchronized (BleRequestDispatcher.this) {
                if (mCurrentRequest != null) {
                    // outstanding request
                    return;
                }
                if (!mBleRequestList.isEmpty()) {
                    mCurrentRequest = mBleRequestList.remove(0);
                    boolean success = mCurrentRequest.process(BleRequestDispatcher.this);
                    // A failed start and a sent no-response write both end here, since no read or
                    // write callback will complete them; finishCurrentRequest re-enters the same
                    // lock and queues another scheduling run.
                    if (!success) {
                        finishCurrentRequest();
                    } else if (mCurrentRequest.getType() == BleRequest.TYPE_WRITE_NO_RSP) {
                        finishCurrentRequest();
                    }
                }
            }
        }
    };

    public BleRequestDispatcher(IBleConnector connector) {
        mConnector = connector;
        mBleRequestList = new LinkedList<>();
        mHandler = new Handler(Looper.getMainLooper(), this);
    }

    public IBleConnector getConnector() {
        return mConnector;
    }

    public void setCharacteristicListener(CharacteristicListener characteristicListener) {
        mCharacteristicListener = characteristicListener;
    }

    public void read(UUID service, UUID characteristic, ReadResponseListener listener) {
        addNewRequest(
                BleRequest.obtainReadRequest(service, characteristic, listener),
                false);
    }

    public void write(UUID service, UUID characteristic, byte[] value, WriteResponseListener listener) {
        addNewRequest(
                BleRequest.obtainWriteRequest(service, characteristic, value, listener),
                false);
    }

    public void writeNoResponse(UUID service, UUID characteristic, byte[] value) {
        addNewRequest(
                BleRequest.obtainWriteNoRspRequest(service, characteristic, value),
                false);
    }

    /**
     * Every public caller passes addFirst false, so requests run first in, first out. When 100 are
     * already queued the new request is not added, yet scheduling still happens.
     */
    private synchronized void addNewRequest(BleRequest request, boolean addFirst) {
        if (mBleRequestList.size() < MAX_REQUEST_COUNT) {
            if (addFirst) {
                mBleRequestList.add(0, request);
            } else {
                mBleRequestList.add(request);
            }
        }
        scheduleNextRequest(10);
    }

    // Sends a delayed message to the main-thread handler, which then schedules the next request.
    private void scheduleNextRequest(long delayInMs) {
        mHandler.sendEmptyMessageDelayed(MSG_SCHEDULE_NEXT, delayInMs);
    }

    // Runs the scheduling runnable on the single-thread executor; it starts the next queued
    // BleRequest if none is currently in progress.
    private void scheduleNextRequest() {
        mExecutors.execute(mScheduleRunnable);
    }

    /**
     * Recycling cancels the request's timeout before the slot is cleared; scheduling happens even
     * when nothing was current.
     */
    private synchronized void finishCurrentRequest() {
        if (mCurrentRequest != null) {
            mCurrentRequest.recycle();
            mCurrentRequest = null;
        }
        scheduleNextRequest();
    }

    /**
     * Closes the whole connection after the request that timed out is recycled and its slot is
     * cleared, so the next queued request can start.
     */
    synchronized void requestTimeout(BleRequest request) {
        request.recycle();
        // Keeps the slot unchanged if the timed-out request is no longer the current one.
        if (mCurrentRequest == request) {
            mCurrentRequest = null;
        }
        mConnector.close();
        scheduleNextRequest();
    }

    /**
     * Only pending requests are recycled and removed; the current request keeps running, and the
     * removed requests' listeners are never called. The copy lets recycling iterate a list
     * separate from the one being cleared.
     */
    public synchronized void clearRequest() {
        List<BleRequest> temp = new LinkedList<>();
        temp.addAll(mBleRequestList);
        for (BleRequest request : temp) {
            request.recycle();
        }
        mBleRequestList.removeAll(temp);
    }

    /**
     * Main-thread handler for the delayed schedule message; it only moves the work onto the
     * executor.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_SCHEDULE_NEXT) {
            scheduleNextRequest();
        }
        return true;
    }

    /**
     * Completes the current request only when it is a read; a result arriving while a write or
     * nothing is current is ignored. The listener runs under the dispatcher lock, before the
     * request is recycled.
     */
    @Override
    public synchronized void onCharacteristicRead(BluetoothDeviceWrapper device,
                                     BluetoothGattCharacteristic characteristic,
                                     int status) {
        if (mCurrentRequest != null && mCurrentRequest.getType() == BleRequest.TYPE_READ) {
            mCurrentRequest.getReadResponseListener().onCharacteristicRead(device, characteristic, status);
            mCurrentRequest.recycle();
            mCurrentRequest = null;
            scheduleNextRequest();
        }
    }

    /**
     * Same flow as onCharacteristicRead, but only for TYPE_WRITE; no-response writes were already
     * finished when sent.
     */
    @Override
    public synchronized void onCharacteristicWrite(BluetoothDeviceWrapper device,
                                      BluetoothGattCharacteristic characteristic,
                                      int status) {
        if (mCurrentRequest != null && mCurrentRequest.getType() == BleRequest.TYPE_WRITE) {
            mCurrentRequest.getWriteResponseListener().onCharacteristicWrite(device, characteristic, status);
            mCurrentRequest.recycle();
            mCurrentRequest = null;
            scheduleNextRequest();
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothDeviceWrapper device, BluetoothGattCharacteristic characteristic) {

    }
}
