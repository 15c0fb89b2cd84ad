/*
 * Receives messages from the CarLink service on its own handler thread and turns them into client
 * callbacks or into replies for waiting requests. The Messenger built here is what
 * CarLinkServiceConnector hands to the service, and MSG_SDK_CONNECT brings back the service's
 * Messenger, wrapped as a RemoteProcessor and published on CarLinkInnerManager. Reply messages go
 * to the waiter registered in that client's MessengerSender, while notifications are decoded on
 * the handler thread and their callbacks queued on a single-thread executor. shutdown clears the
 * manager state and ends both threads.
 */
package com.oplus.ocs.carlink.inner;

import android.bluetooth.le.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.oplus.ocs.carlink.BluetoothKey;
import com.oplus.ocs.carlink.CarLink;
import com.oplus.ocs.carlink.ICallback;
import com.oplus.ocs.carlink.ICarLinkCallback;
import com.oplus.ocs.carlink.key.ICarKeyCallback;
import com.oplus.ocs.carlink.utils.CarLinkLog;
import com.oplus.ocs.carlink.utils.WeakRefHandler;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * the service to process the request
 *
 */
class CarServiceProcessor {
    // the messenger of the message handler
    Messenger messenger;
    /**
     * All client callbacks run on this single thread, in the order the handler queued them.
     * Callback work therefore stays off the handler thread that delivers replies. Work queued after
     * shutdown, by a message still being handled or a second shutdown, is dropped, not rejected.
     */
    private final ExecutorService executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<>(), new ThreadPoolExecutor.DiscardPolicy());
    private Handler handler;
    /**
     * Copied from the manager once in the constructor; a callback set on the manager afterwards is
     * not seen by this processor.
     */
    private ICarLinkCallback carLinkCallback;
    /**
     * The manager's live list, so callbacks added later are seen; every iteration locks on it.
     */
    private final List<ICarKeyCallback> carKeyCallbacks;
    private CarLinkInnerManager manager;
    private RemoteProcessor keyClient;

    public CarServiceProcessor() {
        manager = CarLinkInnerManager.getInstance();
        carLinkCallback = manager.carLinkCallback;
        carKeyCallbacks = manager.getCarKeyCallbacks();
        // Each processor starts its own thread, and shutdown quits its looper.
        HandlerThread handlerThread = new HandlerThread("e");
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        // getLooper returns null if the thread has already ended, and the main looper is used
        // instead.
        if (looper == null) {
            looper = Looper.getMainLooper();
        }
        handler = new ServiceMessageHandler(this, looper);
        messenger = new Messenger(handler);
    }

    /**
     * Pending messages are dropped and the looper is stopped first. Then the manager state is
     * cleared so initSdk can build a new connector, and only after that are callbacks queued on
     * the executor, whose thread ends once they have run.
     */
    public void shutdown() {
        handler.removeCallbacksAndMessages(null);
        handler.getLooper().quitSafely();
        manager.keyClient = null;
        manager.sdkInitialized = false;
        synchronized (CarLinkInnerManager.instanceLock) {
            manager.serviceConnector = null;
        }
        executor.execute(() -> {
            if (carLinkCallback != null) {
                carLinkCallback.onServiceTerminated();
            }
            synchronized (carKeyCallbacks) {
                for (ICarKeyCallback callback : carKeyCallbacks) {
                    callback.onServiceDisconnected();
                }
            }
        });
        executor.shutdown();
    }

    static final class ServiceMessageHandler extends WeakRefHandler {
        public ServiceMessageHandler(CarServiceProcessor object, Looper looper) {
            super(object, looper);
        }

        @Override
        public final void onMessage(Message msg, Object object) {
            CarServiceProcessor carServiceProcessor = (CarServiceProcessor) object;
            // The log shows the code's name, or "undefined" when MESSAGE_CODE_TO_NAME has none.
            CarLinkLog.info(SdkInnerConstants.TAG_PREFIX + CarServiceProcessor.class.getSimpleName(),
                    "msg.what = " + SdkInnerConstants.MESSAGE_CODE_TO_NAME.get(msg.what, "undefined"));
            switch (msg.what) {
                case SdkInnerConstants.MSG_BIND_BLUETOOTH_KEY_RESULT_REPLY:
                case SdkInnerConstants.MSG_BLUETOOTH_KEY_REQUEST_STATE_REPLY:
                case SdkInnerConstants.MSG_FROM_CAR_LINK_SDK_IS_BLUETOOTH_KEY_EXIST_REPLY: {
                    // Replies that arrive before MSG_SDK_CONNECT, while keyClient is still null,
                    // are dropped.
                    if (carServiceProcessor.keyClient != null) {
                        MessengerSender sender = carServiceProcessor.keyClient.sender;
                        // removeWaiter yields the lock a pending request waits on, or null when
                        // none is waiting, in which case the reply is discarded.
                        Object lock = sender.removeWaiter(msg.what);
                        if (lock != null) {
                            // store the reply, then wake up the waiting request
                            synchronized (sender.replies) {
                                // The reply is stored before notifyAll so a woken waiter finds it
                                // under the reply code, for example 0x80000006 for a state
                                // request.
                                sender.replies.put(msg.what, msg.obj);
                            }
                            synchronized (lock) {
                                lock.notifyAll();
                            }
                        }
                    }
                    break;
                }
                // process car found listener
                case SdkInnerConstants.MSG_BLUETOOTH_KEY_NOTIFY_CAR_FOUND:
                    // msg.obj is read as a Bundle holding the key under EXTRA_BLUETOOTH_KEY and a
                    // ScanResult under EXTRA_SCAN_RESULT; both are unpacked on the handler thread
                    // before queueing.
                    Bundle bundle = (Bundle) msg.obj;
                    Bundle nodeBundle = bundle.getBundle(SdkInnerConstants.EXTRA_BLUETOOTH_KEY);
                    // Without a key bundle nothing is delivered, not even the scan result.
                    if (nodeBundle == null) {
                        CarLinkLog.info(SdkInnerConstants.TAG_PREFIX + CarServiceProcessor.class.getSimpleName(),
                                "Bluetooth key is null when on car found.");
                    } else {
                        BluetoothKey bluetoothKey = new BluetoothKey.Builder(nodeBundle).build();
                        ScanResult scanResult = bundle.getParcelable(SdkInnerConstants.EXTRA_SCAN_RESULT);
                        carServiceProcessor.executor.execute(() -> {
                            if (carServiceProcessor.carLinkCallback != null) {
                                // The captured carLinkCallback is told first, then each car-key
                                // callback in list order.
                                carServiceProcessor.carLinkCallback.onCarFound(scanResult, bluetoothKey);
                            }
                            synchronized (carServiceProcessor.carKeyCallbacks) {
                                for (ICarKeyCallback callback : carServiceProcessor.carKeyCallbacks) {
                                    callback.onCarFound(scanResult, bluetoothKey);
                                }
                            }
                        });
                    }
                    break;
                // process user confirm unlock
                case SdkInnerConstants.MSG_USER_CONFIRM_UNLOCK_BLUETOOTH_KEY:
                    // Same layout as the car-found message but without a scan result.
                    Bundle bundle1 = (Bundle) msg.obj;
                    Bundle nodeBundle1 = bundle1.getBundle(SdkInnerConstants.EXTRA_BLUETOOTH_KEY);
                    if (nodeBundle1 == null) {
                        CarLinkLog.info(SdkInnerConstants.TAG_PREFIX + CarServiceProcessor.class.getSimpleName(),
                                "Bluetooth key is null when user confirm unlock.");
                    } else {
                        BluetoothKey bluetoothKey = new BluetoothKey.Builder(nodeBundle1).build();
                        carServiceProcessor.executor.execute(() -> {
                            if (carServiceProcessor.carLinkCallback != null) {
                                carServiceProcessor.carLinkCallback.onUserConfirmedUnlock(bluetoothKey);
                            }
                            synchronized (carServiceProcessor.carKeyCallbacks) {
                                for (ICarKeyCallback callback : carServiceProcessor.carKeyCallbacks) {
                                    callback.onUserConfirmedUnlock(bluetoothKey);
                                }
                            }
                        });
                    }
                    break;
                // process sdk connect
                case SdkInnerConstants.MSG_SDK_CONNECT:
                    // msg.replyTo is the service's Messenger; wrapping it gives the SDK a channel
                    // for requests whose replies come back through the reply cases above.
                    RemoteProcessor keyClientWrapper = new RemoteProcessor(msg.replyTo);
                    carServiceProcessor.keyClient = keyClientWrapper;
                    carServiceProcessor.manager.keyClient = keyClientWrapper;
                    // Both flags are set on the handler thread before the callbacks are queued, so
                    // code in those callbacks already sees sdkInitialized true and keyClient set.
                    carServiceProcessor.manager.sdkInitialized = true;
                    CarLinkLog.debug(SdkInnerConstants.TAG_PREFIX + CarServiceProcessor.class.getSimpleName(),
                            "Bluetooth key init complete.");
                    // Order: captured carLinkCallback, then the app-wide ICallback, then each
                    // car-key callback.
                    carServiceProcessor.executor.execute(() -> {
                        if (carServiceProcessor.carLinkCallback != null) {
                            carServiceProcessor.carLinkCallback.onSdkInitComplete();
                        }
                        ICallback iCallback = CarLink.getCallback();
                        if (iCallback != null) {
                            iCallback.onCarKeySdkInitComplete();
                        }
                        synchronized (carServiceProcessor.carKeyCallbacks) {
                            for (ICarKeyCallback callback : carServiceProcessor.carKeyCallbacks) {
                                callback.onSdkInitComplete();
                            }
                        }
                    });
                    break;
                // MSG_SYNC shares value 1 with MSG_BIND_BLUETOOTH_KEY_REQUEST, and either is
                // accepted here with no action.
                case SdkInnerConstants.MSG_SYNC:
                    break;
                default:
                    // Other codes, including MSG_BLUETOOTH_KEY_NOTIFY_STATE_CHANGE (5), only log
                    // an error.
                    CarLinkLog.error(SdkInnerConstants.TAG_PREFIX + CarServiceProcessor.class.getSimpleName(),
                            "Can't support command " + msg.what);
                    break;
            }
        }
    }
}
