/*
 * Reads barrier status from intents sent by the Awareness barrier client, and removes barriers.
 * Each query method extracts a fresh BarrierStatus from the intent it is given. The delete methods
 * build a BarrierUpdateRequest, send it asynchronously and only log the result, in the same way as
 * the static methods in HuaWeiBeaconBarrier.
 */
package com.valsaro.device.beacon.huaweikeepalive;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.OnCanceledListener;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.kit.awareness.Awareness;
import com.huawei.hms.kit.awareness.barrier.BarrierStatus;
import com.huawei.hms.kit.awareness.barrier.BarrierUpdateRequest;
import com.valsaro.device.keepalive.IBarrierStatusHelper;
import com.valsaro.logger.NBlog;

public class HuaweiBarrierStatusHelper implements IBarrierStatusHelper {

    private static final String TAG = "HuaweiBarrierStatusHelper";

    @Override
    public boolean isBarrierStatusValid(Intent intent) {
        // A null extraction result is treated as an invalid broadcast rather than causing an
        // exception.
        BarrierStatus barrierStatus = BarrierStatus.extract(intent);
        if (barrierStatus == null) return false;
        if (barrierStatus.getBarrierLabel() == null) return false;
        // Only present status TRUE counts as valid; any other value returns false, as do a missing
        // status or a missing label.
        return barrierStatus.getPresentStatus() == BarrierStatus.TRUE;
    }

    @Override
    public String getBarrierLabel(Intent intent) {
        // The result can be null in two cases: no status could be extracted, or the status carries
        // no label. Callers must check for null before using the label.
        BarrierStatus barrierStatus = BarrierStatus.extract(intent);
        if (barrierStatus == null) return null;
        return barrierStatus.getBarrierLabel();
    }


    @Override
    public void deleteBarrier(Context context, String... barrierLabel){
        BarrierUpdateRequest.Builder builder = new BarrierUpdateRequest.Builder();
        // Each label becomes a separate deletion within one request; if no labels are passed, the
        // request deletes nothing.
        for (String label :barrierLabel)
            builder.deleteBarrier(label);
        // Delete the specified barrier.
        BarrierUpdateRequest request = builder.build();
        // The method returns before the deletion finishes, and failures show up only in the log.
        Awareness.getBarrierClient(context).updateBarriers(request).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                NBlog.i(TAG,"delete Barrier success");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                NBlog.i(TAG,"remove Barrier failed",e);
            }
        }).addOnCompleteListener(new OnCompleteListener<Void>() {
            // Runs after either success or failure, so each result is logged twice.
            @Override
            public void onComplete(Task<Void> task) {
                NBlog.i(TAG,"remove Barrier complete");
            }
        }).addOnCanceledListener(new OnCanceledListener() {
            @Override
            public void onCanceled() {
                NBlog.i(TAG,"remove Barrier cancelled");
            }
        });
    }



    @Override
    public void deleteAllBarriers(Context context){
        BarrierUpdateRequest.Builder builder = new BarrierUpdateRequest.Builder();
        // Delete all barriers.
        builder.deleteAll();
        BarrierUpdateRequest request = builder.build();
        // As with deleteBarrier, the call is asynchronous and its outcome is only logged.
        Awareness.getBarrierClient(context).updateBarriers(request).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                NBlog.i(TAG,"delete Barrier success");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                NBlog.i(TAG,"remove Barrier failed",e);
            }
        }).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                NBlog.i(TAG,"remove Barrier complete");
            }
        }).addOnCanceledListener(new OnCanceledListener() {
            @Override
            public void onCanceled() {
                NBlog.i(TAG,"remove Barrier cancelled");
            }
        });
    }

}
