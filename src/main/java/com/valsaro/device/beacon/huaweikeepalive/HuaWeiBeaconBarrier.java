/*
 * Registers a beacon discovery barrier with the Awareness barrier client, first checking whether a
 * barrier with the same label already exists. register builds the barrier from a namespace filter
 * and hands it to queryBarrier. When the query succeeds, queryBarrier calls addBarrier if the
 * label's status is missing or UNKNOWN, or if the response is empty. Two instance flags drop
 * repeat calls while a query or an add is in flight, and each flag is cleared in that task's
 * success and failure callbacks. The static delete methods send removal requests and only log the
 * outcome.
 */
package com.valsaro.device.beacon.huaweikeepalive;

import android.app.PendingIntent;
import android.content.Context;
import android.util.Log;

import com.huawei.hmf.tasks.OnCanceledListener;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.kit.awareness.Awareness;
import com.huawei.hms.kit.awareness.barrier.AwarenessBarrier;
import com.huawei.hms.kit.awareness.barrier.BarrierQueryRequest;
import com.huawei.hms.kit.awareness.barrier.BarrierQueryResponse;
import com.huawei.hms.kit.awareness.barrier.BarrierStatus;
import com.huawei.hms.kit.awareness.barrier.BarrierUpdateRequest;
import com.huawei.hms.kit.awareness.barrier.BeaconBarrier;
import com.huawei.hms.kit.awareness.status.BeaconStatus;
import com.valsaro.device.keepalive.IBeaconBarrier;
import com.valsaro.logger.NBlog;

public class HuaWeiBeaconBarrier implements IBeaconBarrier {

    private static final String TAG = "HuaWeiBeaconBarrier";
    /**
     * Set before the query is sent and cleared in its callbacks; while it is set, any further
     * queryBarrier call on this instance returns without doing anything.
     */
    private boolean isQueryingBarrier = false;
    /**
     * Same guard for addBarrier; a pending add blocks a second add even if the label is different.
     */
    private boolean isAddingBarrier = false;

    @Override
    public void register(Context context, PendingIntent pendingIntent, String beaconNamespace, String beaconType) {
        // The label is the beacon type, so there is at most one barrier per type. For example,
        // register(ctx, pi, "ns1", "typeA") followed by register(ctx, pi, "ns2", "typeA") finds
        // "typeA" with a known status on the second query, so the "ns2" filter is never added.
        String barrierLabel = beaconType;
        // The barrier matches discovered beacons whose namespace equals beaconNamespace.
        AwarenessBarrier beaconBarrier = BeaconBarrier.discover(BeaconStatus.Filter.match(beaconNamespace));
        queryBarrier(context, barrierLabel, beaconBarrier, pendingIntent);
    }


    // query barrier; adds it when missing or its status is unknown
    public void queryBarrier(final Context context, final String label, final AwarenessBarrier barrier, final PendingIntent pendingIntent) {
        if (isQueryingBarrier) {
            return;
        }
        isQueryingBarrier = true;
        // The query asks only about this one label, so the status map is looked up by the same
        // label below.
        Awareness.getBarrierClient(context).queryBarriers(BarrierQueryRequest.forBarriers(label))
                .addOnSuccessListener(new OnSuccessListener<BarrierQueryResponse>() {
                    @Override
                    public void onSuccess(BarrierQueryResponse response) {
                        // Cleared before any branch runs, so addBarrier or a later register call
                        // can proceed regardless of the result.
                        isQueryingBarrier = false;
                        Log.d(TAG, "onSuccess: " + label);
                        if (response != null && response.getBarrierStatusMap() != null) {
                            BarrierStatus barrierStatus = response.getBarrierStatusMap().getBarrierStatus(label);
                            boolean shouldAddBarrierWhenUnknown = true;
                            NBlog.i(TAG,  "shouldAddBarrierWhenUnknown: " + shouldAddBarrierWhenUnknown);
                            // A null status means the label is not registered yet; UNKNOWN is
                            // handled the same way. A TRUE or FALSE status leaves the existing
                            // barrier as it is.
                            if (barrierStatus == null || BarrierStatus.UNKNOWN == barrierStatus.getPresentStatus()) {
                                addBarrier(context, label, barrier, pendingIntent);
                                NBlog.i(TAG, "onSuccess: barrier status : " + barrierStatus + ", label: " + label);
                            } else {
                                NBlog.i(TAG, "query barrier success: " + barrierStatus.getPresentStatus());
                            }
                        } else {
                            NBlog.i(TAG, "onSuccess: response null");
                            // A null response or status map is treated as "not registered", so the
                            // barrier is added.
                            addBarrier(context, label, barrier, pendingIntent);
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // On failure nothing is added; the barrier stays unregistered until the next
                // register call queries again.
                isQueryingBarrier = false;
                NBlog.i(TAG, "query barrier failed: " + e.toString());
                e.printStackTrace();
            }
        });
    }

    // add barrier
    public void addBarrier(final Context context, final String label, AwarenessBarrier barrier, PendingIntent pendingIntent) {
        if (isAddingBarrier) {
            return;
        }
        isAddingBarrier = true;
        NBlog.i(TAG, "addBarrier: " + label);
        // The pending intent is what the barrier client sends when this barrier's status changes,
        // and the intent is tied to the label.
        BarrierUpdateRequest request = new BarrierUpdateRequest.Builder()
                .addBarrier(label, barrier, pendingIntent)
                .build();
        // Asynchronous: the method returns before registration finishes, and the result is only
        // logged.
        Awareness.getBarrierClient(context).updateBarriers(request)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        NBlog.i(TAG, "onSuccess: add barrier success: " + label);
                        isAddingBarrier = false;
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        NBlog.i(TAG, "add barrier failed: " + e.toString());
                        e.printStackTrace();
                        isAddingBarrier = false;
                    }
                });
    }


    // Delete the specified barrier.
    public static void deleteBarrier(Context context, String... barrierLabel) {
        // Every label passed in is queued as one deletion in a single request.
        BarrierUpdateRequest.Builder builder = new BarrierUpdateRequest.Builder();
        for (String label : barrierLabel)
            builder.deleteBarrier(label);
        BarrierUpdateRequest request = builder.build();
        // Outcomes are only logged and nothing is returned, so callers cannot tell whether the
        // deletion worked.
        Awareness.getBarrierClient(context).updateBarriers(request).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                NBlog.i(TAG, "delete Barrier success");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                NBlog.i(TAG, "remove Barrier failed", e);
            }
        }).addOnCompleteListener(new OnCompleteListener<Void>() {
            // The complete listener runs after either success or failure, so each outcome writes
            // two log lines.
            @Override
            public void onComplete(Task<Void> task) {
                NBlog.i(TAG, "remove Barrier complete");
            }
        }).addOnCanceledListener(new OnCanceledListener() {
            @Override
            public void onCanceled() {
                NBlog.i(TAG, "remove Barrier cancelled");
            }
        });
    }


    // Delete all the barriers.
    public static void deleteAllBarriers(Context context) {
        BarrierUpdateRequest.Builder builder = new BarrierUpdateRequest.Builder();
        // Deletes every barrier on the client, not only the labels registered by register.
        builder.deleteAll();
        BarrierUpdateRequest request = builder.build();
        Awareness.getBarrierClient(context).updateBarriers(request).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                NBlog.i(TAG, "delete Barrier success");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                NBlog.i(TAG, "remove Barrier failed", e);
            }
        }).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                NBlog.i(TAG, "remove Barrier complete");
            }
        }).addOnCanceledListener(new OnCanceledListener() {
            @Override
            public void onCanceled() {
                NBlog.i(TAG, "remove Barrier cancelled");
            }
        });
    }
}
