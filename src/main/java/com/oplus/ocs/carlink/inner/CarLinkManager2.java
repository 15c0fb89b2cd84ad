/*
 * Holds one process-wide connection to the car link service. authAndBind asks the OCS client for
 * authorization and binds the service once it succeeds. serviceBinder is handed this object as its
 * ICallback; onServiceConnected then watches the remote binder for death, registers callbackStub,
 * may send app info, and reports state 1. When that binder dies, deathRecipient releases all state
 * and calls authAndBind again, so reconnection reuses the same path. Remote calls arriving on
 * callbackStub are forwarded to the callbacks held by CarControl.
 */
package com.oplus.ocs.carlink.inner;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.heytap.opluscarlink.ICarCallback;
import com.heytap.opluscarlink.IConnector;
import com.oplus.ocs.base.common.ConnectionResult;
import com.oplus.ocs.base.common.api.OnConnectionFailedListener;
import com.oplus.ocs.base.common.api.OnConnectionSucceedListener;
import com.oplus.ocs.carlink.CarLink;
import com.oplus.ocs.carlink.CarLinkUnit;
import com.oplus.ocs.carlink.ICallback;
import com.oplus.ocs.carlink.control.CarControl;
import com.oplus.ocs.carlink.control.ICarControlCallback;
import com.oplus.ocs.carlink.control.callback.CallbackDispatcher;
import com.oplus.ocs.carlink.control.callback.CarControlResultHandler;
import com.oplus.ocs.carlink.control.callback.CommandHandler;
import com.oplus.ocs.carlink.control.callback.InquiryHandler;
import com.oplus.ocs.carlink.control.callback.InquiryResultHandler;
import com.oplus.ocs.carlink.model.AppInfo;
import com.oplus.ocs.carlink.utils.CarLinkLog;
import com.oplus.ocs.carlink.utils.CarLinkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

public class CarLinkManager2
implements ICallback {
    /**
     * Guarded by synchronizing on the list itself; every notification loop in this class holds
     * that lock while calling onStateChanged.
     */
    public final List<StateListener2> listeners;
    /**
     * The reconnect thread in authAndBind sleeps this long before it retries; the static block
     * sets it to 2000.
     */
    private static final Long RECONNECT_DELAY_MS;
    private final CarCallbackStub callbackStub;
    /**
     * Set true only in onServiceConnected, and cleared by onServiceDisconnected and release2;
     * isConnected returns it.
     */
    private boolean connected;
    /**
     * The proxy whose death deathRecipient watches; onServiceConnected copies it from
     * serviceBinder.connector.
     */
    private IConnector connector;
    /**
     * Created only in onServiceConnected while flag 1 is on. It is shut down and nulled on binder
     * death, so the next connection builds a fresh one.
     */
    private CarServiceProcessor connection;
    private static final String TAG;
    private final IBinder.DeathRecipient deathRecipient;
    private static final Object LOCK;
    /**
     * Volatile so the unlocked first check in getInstance never sees a partly built instance.
     */
    private static volatile CarLinkManager2 INSTANCE;
    /**
     * Counts the reconnect thread's retries. For example, a first call's thread wakes and raises
     * it to 1, then to 2, calling authAndBind each time; the third thread raises it to 3 and
     * resets it to 0, so a chain makes at most three attempts unless success resets it sooner.
     */
    private int retryCount;
    public final CarLinkConnection serviceBinder;

    private CarLinkManager2() {
        this.listeners = new ArrayList<>();
        this.callbackStub = new CarCallbackStub();
        this.connection = null;
        this.connected = false;
        this.retryCount = 0;
        this.deathRecipient = new IBinder.DeathRecipient() {
            @Override
            public final void binderDied() {
                CarLinkLog.debug(TAG, "car link is death!!!");
                try {
                    // Unlinks before dropping the proxy, so the dead binder no longer holds this
                    // recipient.
                    if (connector != null) {
                        connector.asBinder().unlinkToDeath(CarLinkManager2.this.deathRecipient, 0);
                        connector = null;
                    }
                }
                catch (Throwable throwable) {
                    CarLinkLog.error(TAG, "remote error: " + throwable.getMessage());
                }
                // Uses the same flag that created the connection, so it is shut down only where it
                // could exist.
                if (connection != null && CarLinkUtils.isFlag1Enabled()) {
                    connection.shutdown();
                    connection = null;
                }
                // Releases first, so callbacks and the global ICallback hear of the disconnect
                // before authorization starts again.
                release2();
                authAndBind();
            }
        };
        this.serviceBinder = new CarLinkConnection(this);
    }

    public static CarLinkManager2 getInstance() {
        // Double-checked locking: the synchronized block runs only while no instance exists yet.
        if (INSTANCE == null) {
            Object object = LOCK;
            synchronized (object) {
                if (INSTANCE == null) {
                    INSTANCE = new CarLinkManager2();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void onServiceDisconnected() {
        CarLinkLog.info(TAG, "on service disconnected.");
        // Only clears the flag; the cleanup is done by release2 and onUnbindService.
        this.connected = false;
    }

    @Override
    public void onUnbindService() {
        CarLinkLog.debug(TAG, "onUnbindService()");
        // Unlinking first means a later death of the service process no longer starts the
        // automatic re-auth in deathRecipient.
        unlinkConnector();
        CarLinkConnection binder = this.serviceBinder;
        CarLinkLog.debug(CarLinkConnection.TAG, "unbindService()");
        try {
            // A failed unbind is reported with code 15, but the cleanup below still runs.
            CarLink.getApplicationContext().unbindService(binder.serviceConnection);
        }
        catch (Throwable throwable) {
            CarLinkLog.error(CarLinkConnection.TAG, "unbindService error:" + throwable.getMessage());
            CarLinkUtils.reportError(15, "unbind service error!");
        }
        synchronized (this.listeners) {
            this.listeners.forEach(listener -> listener.onStateChanged(0));
        }
        // release2 unregisters callbackStub through this.connector, so the field is cleared only
        // afterwards.
        this.release2();
        this.connector = null;
    }

    /**
     * Notifies the global callback and, with flag 2, the CarControl callbacks, then unregisters
     * callbackStub from the remote side.
     */
    private void release2() {
        CarLinkLog.debug(TAG, "release()");
        this.connected = false;
        ICallback callback = CarLink.getCallback();
        if (callback != null) {
            callback.onServiceDisconnected();
        }
        CarControl.setInitComplete(false);
        if (CarLinkUtils.isFlag2Enabled()) {
            new CallbackDispatcher(CarControl.getCallbacks()).notifyServiceDisconnected();
        }
        try {
            IConnector current = this.connector;
            if (current != null) {
                current.unregisterCallback(this.callbackStub);
            }
        }
        catch (Throwable throwable) {
            CarLinkLog.error(TAG, "remote error: " + throwable.getMessage());
        }
        finally {
            // Runs even when unregistering throws, so onServiceConnected cannot read back the
            // stale proxy unless serviceBinder stores a new one.
            this.serviceBinder.connector = null;
        }
    }

    /**
     * Called only from the authorization success listener in authAndBind.
     */
    private void bindService() {
        CarLinkLog.info(TAG, "init bind service. sdk version: 1.4.8");
        SdkInitializer.initialize();
        CarLinkConnection binder = this.serviceBinder;
        // The explicit package limits the intent to that one package.
        Intent intent = new Intent("oppo.intent.action.opluscarlink.OPLUS_SDK_SERVICE");
        intent.setPackage("com.heytap.opluscarlink");
        try {
            CarLinkLog.info(CarLinkConnection.TAG, "bind service, context: " + (CarLink.getApplicationContext() != null));
            // BIND_AUTO_CREATE starts the service if it is not running. A null context throws here
            // and ends in the catch, which reports code 8.
            CarLink.getApplicationContext().bindService(intent, binder.serviceConnection, Context.BIND_AUTO_CREATE);
        }
        catch (Throwable throwable) {
            CarLinkLog.error(CarLinkConnection.TAG, "bindDeviceProxy error:" + throwable.getMessage());
            CarLinkUtils.reportError(8, "bind service error!");
        }
    }

    /**
     * Sends state 3 to every listener under the list lock.
     */
    public final void notifyListenersDisconnecting() {
        synchronized (this.listeners) {
            this.listeners.forEach(listener -> listener.onStateChanged(3));
        }
    }

    /**
     * Leaves this.connector unchanged; callers replace or clear it themselves.
     */
    private void unlinkConnector() {
        IConnector previous = this.connector;
        if (previous != null) {
            try {
                previous.asBinder().unlinkToDeath(this.deathRecipient, 0);
            }
            catch (NoSuchElementException exception) {
                CarLinkLog.error(TAG, "unlinkToDeath NoSuchElementException: " + exception.getMessage());
            }
        }
    }

    @Override
    public void onServiceConnected() {
        CarLinkLog.info(TAG, "on service connected.");
        this.connected = true;
        ICallback callback = CarLink.getCallback();
        if (callback != null) {
            callback.onServiceConnected();
        }
        // CarControl callbacks hear of the connection before the connector is checked, even if the
        // method returns early below.
        if (CarLinkUtils.isFlag2Enabled()) {
            CallbackDispatcher dispatcher = new CallbackDispatcher(CarControl.getCallbacks());
            List<ICarControlCallback> dispatcherCallbacks = dispatcher.callbacks;
            synchronized (dispatcherCallbacks) {
                for (ICarControlCallback controlCallback : dispatcher.callbacks) {
                    controlCallback.onServiceConnected();
                }
            }
        }
        // Drops the death link on any previous proxy before replacing it, so an old binder cannot
        // start a reconnect.
        unlinkConnector();
        IConnector current = this.serviceBinder.connector;
        this.connector = current;
        // On a null proxy the method returns early, so listeners never get state 1 and no callback
        // is registered.
        if (current == null) {
            CarLinkLog.info(TAG, "connect interface is null!");
            return;
        }
        try {
            // A failed link is only logged; the next unlinkConnector then hits the
            // NoSuchElementException it handles.
            current.asBinder().linkToDeath(this.deathRecipient, 0);
        }
        catch (RemoteException exception) {
            CarLinkLog.error(TAG, "remote error: " + exception.getMessage());
        }
        try {
            // One try covers both remote calls, so if connect throws, registerCallback is skipped.
            if (CarLinkUtils.isFlag1Enabled() && this.connection == null) {
                CarServiceProcessor processor = this.connection = new CarServiceProcessor();
                this.connector.connect(processor.messenger);
            }
            this.connector.registerCallback(this.callbackStub);
        }
        catch (Throwable throwable) {
            CarLinkLog.error(TAG, "remote error: " + throwable.getMessage());
        }
        if (CarLinkUtils.isFlag2Enabled()) {
            IConnector appInfoConnector = this.connector;
            try {
                Context context = CarLink.getApplicationContext();
                String label;
                if (context != null) {
                    ApplicationInfo applicationInfo = context.getApplicationInfo();
                    int labelRes = applicationInfo.labelRes;
                    // Falls back to nonLocalizedLabel when labelRes is 0. If that label is null,
                    // toString throws, the catch swallows it and no app info is sent.
                    label = labelRes == 0 ? applicationInfo.nonLocalizedLabel.toString()
                            : context.getString(labelRes);
                } else {
                    label = "";
                }
                Context packageContext = CarLink.getApplicationContext();
                String packageName = packageContext != null ? packageContext.getPackageName() : "";
                int companyId = CarLinkUtils.getCompanyId();
                int featureSupport = CarLinkUtils.getCarAppFeatureSupport();
                AppInfo appInfo = new AppInfo(label, packageName, companyId, featureSupport);
                // Sends the app's label, package, company id and feature support to the connector
                // as one Gson JSON string.
                appInfoConnector.carAppInfo(new Gson().toJson(appInfo));
            }
            catch (Throwable throwable) {
                CarLinkLog.info(TAG, "remote error!");
            }
            // Runs whether or not the app info above reached the connector.
            CarControl.requestConnected();
        }
        synchronized (this.listeners) {
            this.listeners.forEach(listener -> listener.onStateChanged(1));
        }
    }

    public final boolean isConnected() {
        CarLinkLog.debug(TAG, "connected? " + this.connected);
        return this.connected;
    }

    /**
     * A null context returns at once, before any retry thread starts. Otherwise it starts a
     * delayed retry, registers the auth listeners, and reports state 2.
     */
    public final void authAndBind() {
        String string = TAG;
        CarLinkLog.debug(string, "authAndBind");
        Context context = CarLink.getApplicationContext();
        if (context == null) {
            CarLinkLog.debug(string, "current context is null!");
            return;
        }
        Long delay = RECONNECT_DELAY_MS;
        // Retries authentication up to two more times unless a successful connection interrupts it.
        Thread reconnectThread = new Thread(() -> {
            try {
                Thread.sleep(delay.longValue());
                if (++this.retryCount <= 2) {
                    this.authAndBind();
                    return;
                }
                // The third wake-up ends the chain and resets the counter for the next one.
                this.retryCount = 0;
            }
            catch (InterruptedException exception) {
                CarLinkLog.info(TAG, "reAuthThread Interrupted");
            }
        });
        reconnectThread.start();
        // Permit bits are reset before the listeners are added, so authorization starts from a
        // clean state.
        CarLinkUnit.getCarLinkClient(CarLink.getApplicationContext()).resetPermitBits();
        CarLinkUnit.getCarLinkClient(context)
                .addOnConnectionSucceedListener(new OnConnectionSucceedListener() {
            @Override
            public final void onConnectionSucceed() {
                bindService();
                retryCount = 0;
                // Interrupting the sleep throws InterruptedException inside the thread, which then
                // exits without retrying.
                reconnectThread.interrupt();
            }
        }).addOnConnectionFailedListener(new OnConnectionFailedListener() {
            @Override
            public final void onConnectionFailed(ConnectionResult result) {
                // A failure is only reported with code 10; the pending retry thread is what tries
                // again.
                CarLinkUtils.reportError(10,
                        "OCS auth failed, errorCode: " + result.getErrorCode() + ", msg: " + result.getErrorMessage());
            }
        });
        synchronized (this.listeners) {
            for (int index = 0; index < this.listeners.size(); ++index) {
                // State 2 marks authorization in progress; 1 means connected, 3 disconnecting and
                // 0 unbound.
                this.listeners.get(index).onStateChanged(2);
            }
        }
    }

    static {
        RECONNECT_DELAY_MS = 2000L;
        LOCK = new Object();
        TAG = "l";
    }

    public interface StateListener2 {
        void onStateChanged(int state);
    }

    /**
     * The binder stub registered on the connector; each remote call is forwarded to CarControl's
     * callbacks.
     */
    static final class CarCallbackStub extends ICarCallback.Stub {
        private CarCallbackStub() {
        }

        @Override
        public final Bundle command(String json) throws RemoteException {
            CarLinkLog.info(TAG, "commandJson callback: " + json);
            List<ICarControlCallback> callbacks = CarControl.getCallbacks();
            CarLinkManager2 manager = CarLinkManager2.getInstance();
            // Commands go to CommandHandler whatever flag 2 says, and its Bundle goes back to the
            // remote caller.
            return new CommandHandler(callbacks, manager).getBundle(json);
        }

        @Override
        public final void inquire(String json) throws RemoteException {
            CarLinkLog.info(TAG, "inquire callback: " + json);
            if (CarLinkUtils.isFlag2Enabled()) {
                for (ICarControlCallback callback : CarControl.getCallbacks()) {
                    new InquiryHandler(callback).accept(json);
                }
            }
        }

        @Override
        public final Bundle inquireSync(String json) throws RemoteException {
            CarLinkLog.info(TAG, "inquire sync callback: " + json);
            // The first callback that returns a non-null Bundle answers. With flag 2 off, or no
            // answer, the caller gets null.
            if (CarLinkUtils.isFlag2Enabled()) {
                for (ICarControlCallback callback : CarControl.getCallbacks()) {
                    Bundle bundle = new InquiryResultHandler(callback).getBundle(json);
                    if (bundle != null) {
                        return bundle;
                    }
                }
            }
            return null;
        }

        @Override
        public final void result(String json) throws RemoteException {
            CarLinkLog.info(TAG, "result callback: " + json);
            if (CarLinkUtils.isFlag2Enabled()) {
                for (ICarControlCallback callback : CarControl.getCallbacks()) {
                    new CarControlResultHandler(callback).accept(json);
                }
            }
        }
    }
}
