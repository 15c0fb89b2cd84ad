/*
 * Handles inquiries that expect a reply Bundle. Instruction inquiries go to onControl and
 * activation inquiries to activateCar, and the returned task's fields are copied into a new bundle
 * under fixed keys. Every other path returns null: parse failure, null callback, null task, a
 * thrown error or another inquiry type. Callers must therefore read null as "no result".
 */
package com.oplus.ocs.carlink.control.callback;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oplus.ocs.carlink.control.ICarControlCallback;
import com.oplus.ocs.carlink.control.converter.ControlInstructionConverter;
import com.oplus.ocs.carlink.inner.BundleProvider;
import com.oplus.ocs.carlink.model.ActiveTask;
import com.oplus.ocs.carlink.model.ControlInstruction;
import com.oplus.ocs.carlink.model.ControlTask;
import com.oplus.ocs.carlink.model.Inquiry;
import com.oplus.ocs.carlink.utils.CarLinkLog;
import com.oplus.ocs.carlink.utils.CarLinkUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 通知SDK回调事件，Inquiry有返回结果
 */
public final class InquiryResultHandler implements BundleProvider {
    private static final String TAG = "e";
    private final ICarControlCallback callback;

    public InquiryResultHandler(ICarControlCallback callback) {
        this.callback = callback;
    }

    @Override
    public Bundle getBundle(String requestBody) {
        Inquiry inquiry = null;
        // Holds the ControlTask from onControl; only its id, timeout, auto-close time and connect
        // type are sent back.
        ControlTask taskId;
        Gson gson = new Gson();
        try {
            inquiry = gson.fromJson(requestBody, Inquiry.class);
        } catch (Exception e) {
            CarLinkLog.error(TAG, "parse error: " + e.getMessage());
            CarLinkUtils.reportError(5, e.getMessage());
        }
        // Null rather than an error bundle, unlike CommandHandler's result code 1.
        if (inquiry == null || callback == null) {
            CarLinkLog.error(TAG, "result or callback is null!");
            return null;
        }
        switch (inquiry.getType()) {
            case INQUIRY_CAR_INSTRUCTION:
                try {
                    ControlInstruction inst = gson.fromJson(inquiry.getParams(),
                            ControlInstruction.class);
                    // When the management platform feature is unsupported, this sets the
                    // instruction's value from its status before the host sees it.
                    ControlInstructionConverter.convertInstruction(inst);
                    taskId = callback.onControl(inst);
                    CarLinkLog.debug(TAG, "callback with taskId: " + taskId);
                    // Example: a task with id "t1" and timeout 30 gives keyTaskId "t1" and
                    // keyTaskTimeout 30, plus its auto-close time and connect type; a null task
                    // falls to break and the method returns null.
                    if (taskId != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("keyTaskId", taskId.getTaskId());
                        bundle.putLong("keyTaskTimeout",
                                taskId.getTimeoutSeconds());
                        bundle.putLong("keyTaskAutoCloseTime",
                                taskId.getAutoCloseTime());
                        bundle.putString("keyTaskAutoConnectType",
                                taskId.getConnectType());
                        return bundle;
                    }
                } catch (Throwable e) {
                    CarLinkLog.debug(TAG, "error: " + e.getMessage());
                    CarLinkUtils.reportError(6,
                            "control instruction is not integer type");
                }
                break;
            case ACTIVE_CAR:
                try {
                    // TypeToken keeps the generic List<String> type, which a class literal cannot
                    // express, so Gson builds a list of strings from the params JSON array.
                    Type type = new TypeToken<List<String>>() {
                    }.getType();
                    List<String> ids = gson.fromJson(inquiry.getParams(), type);
                    ActiveTask activeTask = callback.activateCar(ids);
                    CarLinkLog.debug(TAG, "callback with taskId: " + activeTask);
                    // Only the timeout is returned for an activation task.
                    if (activeTask != null) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("keyTaskTimeout",
                                activeTask.getTimeoutSeconds());
                        return bundle;
                    }
                } catch (Throwable e) {
                    CarLinkLog.debug(TAG, "error: " + e.getMessage());
                    CarLinkUtils.reportError(6,
                            "active car is not integer type");
                }
                break;
            default:
                break;
        }
        return null;
    }
}
