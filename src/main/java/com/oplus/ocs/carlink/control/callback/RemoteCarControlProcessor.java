/*
 * Connects SDK calls to a remote IConnector. Requests are serialised with Gson and sent
 * synchronously for a Bundle reply, and responses are serialised and pushed with a numeric code.
 * If no connector is available or the remote call throws, the item goes on a pending queue and
 * CarLinkManager2.authAndBind is called. Each later state-3 notification from CarLinkManager2
 * resends one queued item. State 0 sets the connector field to null.
 */
package com.oplus.ocs.carlink.control.callback;

import android.os.Bundle;
import android.util.Pair;

import com.google.gson.Gson;
import com.heytap.opluscarlink.IConnector;
import com.oplus.ocs.carlink.inner.CarLinkManager2;
import com.oplus.ocs.carlink.model.RequestBody;
import com.oplus.ocs.carlink.model.RequestType;
import com.oplus.ocs.carlink.model.Response;
import com.oplus.ocs.carlink.utils.CarLinkLog;
import com.oplus.ocs.carlink.utils.CarLinkUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public final class RemoteCarControlProcessor implements CarControlCallback,
    CarLinkManager2.StateListener2 {
    private static final String TAG = "b";
    private IConnector connector;
    // 远端不可用时暂存的请求和响应，连接后重新发送
    private final Queue<Map<String, Object>> pendingRequests = new LinkedBlockingQueue<>();

    public RemoteCarControlProcessor() {
        CarLinkManager2 mainEntrance = CarLinkManager2.getInstance();
        // Registration happens once per instance, at construction, under the lock of the manager's
        // listener collection.
        synchronized (mainEntrance.listeners) {
            mainEntrance.listeners.add(this);
        }
    }

    /**
     * Returns the reply bundle, or null when there is no connector or the call fails. In both null
     * cases the request is also queued, so a query such as isActive answers false now and is still
     * resent later.
     */
    private Bundle requestRemote(RequestBody requestBody) {
        try {
            CarLinkLog.debug(TAG, "request remote" + " with: requestBody" + requestBody);
            IConnector connector = getConnector();
            if (connector != null) {
                String request = serializeRequest(requestBody);
                return connector.request(request);
            } else {
                enqueue("request", requestBody);
                CarLinkUtils.reportError(7, "connector interface null");
            }
        } catch (Throwable e) {
            CarLinkLog.error(TAG, "request error: " + e.getMessage());
            enqueue("request", requestBody);
            CarLinkUtils.reportError(1, e.getMessage());
        }
        return null;
    }

    private static <T> String serializeResponse(Response<T> response) {
        try {
            return new Gson().toJson(response);
        } catch (Throwable e) {
            CarLinkLog.error(TAG, "error : " + e.getMessage());
            CarLinkUtils.reportError(5, e.getMessage());
            return null;
        }
    }

    /**
     * Each enqueue also calls authAndBind, so repeated failures call it repeatedly; errors here
     * are only logged.
     */
    private void enqueue(String methodName, Object arg) {
        try {
            CarLinkLog.debug(TAG, "enqueue: " + methodName);
            Map<String, Object> queueItem = new HashMap<>();
            queueItem.put(methodName, arg);
            pendingRequests.offer(queueItem);
            CarLinkManager2 mainEntrance = CarLinkManager2.getInstance();
            mainEntrance.authAndBind();
        } catch (Throwable e) {
            CarLinkLog.error(TAG, "enqueue error! " + e.getMessage());
        }
    }

    private static String serializeRequest(RequestBody requestBody) {
        try {
            return new Gson().toJson(requestBody);
        } catch (Throwable e) {
            CarLinkLog.error(TAG, "error : " + e.getMessage());
            CarLinkUtils.reportError(5, e.getMessage());
            return null;
        }
    }

    /**
     * Uses the field first and falls back to the manager's serviceBinder connector; the result may
     * still be null, which callers treat as unavailable.
     */
    private IConnector getConnector() {
        IConnector connector = this.connector;
        if (connector == null) {
            CarLinkManager2 mainEntrance = CarLinkManager2.getInstance();
            connector = mainEntrance.serviceBinder.connector;
        }
        return connector;
    }

    // override interfaces
    @Override
    public void onStart() {
        // Sends the UNBIND request; CarControl.accountUnbind reaches this method.
        requestRemote(new RequestBody(RequestType.UNBIND, "unbind car"));
    }

    @Override
    public void onStateChanged(int newState) {
        CarLinkLog.debug(TAG, "on connection change: " + newState);
        // 状态3时重新发送一条暂存项，状态0时清空connector
        switch (newState) {
            // One queued item is resent per state-3 event. A resend that fails again is re-queued
            // at the tail, so order can change. Example: queue [A, B] sends A now, and B waits for
            // the next state-3 notification.
            case 3:
                try {
                    if (!pendingRequests.isEmpty()) {
                        Map<String, Object> map = pendingRequests.poll();
                        if (map == null) {
                            CarLinkLog.info(TAG, "queue item poll null!");
                            return;
                        } else {
                            // The map holds one entry; forEach is used to read its key and value.
                            map.forEach((key, value) -> {
                                if ("request".equals(key)) {
                                    requestRemote((RequestBody) value);
                                } else if ("response".equals(key)) {
                                    // The cast relies on onResponse being the only code that
                                    // enqueues the "response" key, always with a Pair of code and
                                    // response.
                                    Pair<Integer, Response<?>> pair = (Pair<Integer, Response<?>>)
                                            value;
                                    onResponse(
                                        pair.first,
                                        pair.second);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    CarLinkLog.error(TAG, "error:" + e.getMessage());
                }
                break;
            case 0:
                // With the field null, the next getConnector reads the manager's binder.
                connector = null;
                break;
            default:
                break;
        }
    }

    @Override
    public <T> void onResponse(int responseCode, Response<T> response) {
        try {
            IConnector connector = getConnector();
            if (connector != null) {
                String metaData = serializeResponse(response);
                connector.response(responseCode, metaData);
            } else {
                // The Pair keeps code and response together so the replay can call onResponse with
                // both.
                enqueue("response", new Pair<>(responseCode, response));
                CarLinkUtils.reportError(7, "connector interface null");
            }
        } catch (Throwable e) {
            CarLinkLog.error(TAG, "error: " + e.getMessage());
            enqueue("response", new Pair<>(responseCode, response));
            CarLinkUtils.reportError(1,
                "remote invoke error:" + e.getMessage());
        }
    }

    @Override
    public void onRequest(RequestType type) {
        switch (type) {
            case AUTH:
                requestRemote(new RequestBody(RequestType.AUTH, "authorize"));
                break;
            case SUBSCRIBE:
                requestRemote(new RequestBody(RequestType.SUBSCRIBE, "subscribe"));
                break;
            case CAR_CONTROL_CONNECTED:
                requestRemote(new RequestBody(RequestType.CAR_CONTROL_CONNECTED,
                    "car control connected."));
                break;
            // Other types, such as CHECK_CAR_BIND, reach the remote side only through isActive and
            // onMessage; here nothing is sent and the case is reported with code 3.
            default:
                CarLinkLog.error(TAG, "not support request type!");
                CarLinkUtils.reportError(3,
                    "not support request type");
        }
    }

    @Override
    public boolean isActive() {
        Bundle bundle = requestRemote(
            new RequestBody(RequestType.CHECK_CAR_BIND, "check carlink have car binding?"));
        if (bundle == null) {
            CarLinkLog.error(TAG, "result bundle null!");
            CarLinkUtils.reportError(2,
                "check car binding get result error");
            return false;
        }
        // Only result code 1 means bound; a missing key reads as 0 from Bundle.getInt, giving
        // false.
        int result = bundle.getInt("KEY_RESULT_CODE");
        return result == 1;
    }

    @Override
    public boolean onMessage(String carId) {
        // The car id is carried as the third RequestBody argument.
        Bundle bundle = requestRemote(new RequestBody(RequestType.CHECK_CAR_BIND_WITH_CAR_ID,
            "check carlink have car binding with a carId?", carId));
        if (bundle == null) {
            CarLinkLog.error(TAG, "result bundle null!");
            CarLinkUtils.reportError(2,
                "check car binding get result error");
            return false;
        }
        int result = bundle.getInt("KEY_RESULT_CODE");
        return result == 1;
    }

    @Override
    public void onStop() {
        // Sends the ACCOUNT_EXPIRED request; CarControl.accountExpired reaches this method.
        requestRemote(new RequestBody(RequestType.ACCOUNT_EXPIRED, "account expired"));
    }
}
