/*
 * Handles inquiries that need no reply: the body is parsed into an Inquiry with Gson and the one
 * callback method matching its type is called. For an instruction inquiry, the params string is
 * parsed again into a ControlInstruction and normalised by ControlInstructionConverter before
 * onControl. The task that onControl returns is discarded.
 */
package com.oplus.ocs.carlink.control.callback;

import com.google.gson.Gson;
import com.oplus.ocs.carlink.control.ICarControlCallback;
import com.oplus.ocs.carlink.control.converter.ControlInstructionConverter;
import com.oplus.ocs.carlink.inner.StringConsumer;
import com.oplus.ocs.carlink.model.ControlInstruction;
import com.oplus.ocs.carlink.model.Inquiry;
import com.oplus.ocs.carlink.utils.CarLinkLog;
import com.oplus.ocs.carlink.utils.CarLinkUtils;

/**
 * 通知SDK回调事件，Inquiry无结果的类
 */
public final class InquiryHandler implements StringConsumer {
    private static final String TAG = "d";
    private final ICarControlCallback callback;

    public InquiryHandler(ICarControlCallback callback) {
        this.callback = callback;
    }

    @Override
    public void accept(String requestBody) {
        Inquiry inquiry = null;
        Gson gson = new Gson();
        try {
            inquiry = gson.fromJson(requestBody, Inquiry.class);
        } catch (Exception e) {
            CarLinkLog.error(TAG, "parse error: " + e.getMessage());
            CarLinkUtils.reportError(5, e.getMessage());
        }
        // A parse failure also ends here, already reported with code 5.
        if (inquiry == null || callback == null) {
            CarLinkLog.error(TAG, "result or callback is null!");
            return;
        }
        switch (inquiry.getType()) {
            case INQUIRY_CAR_INFO:
                callback.inquireCarInfo();
                break;
            case INQUIRY_CAR_STATUS:
                callback.inquireCarStatus();
                break;
            case INQUIRY_CAR_INSTRUCTION:
                // Any throwable from parsing, converting or the host's onControl is caught and
                // reported with code 6, so it never reaches the caller of accept.
                try {
                    ControlInstruction inst = gson.fromJson(inquiry.getParams(),
                            ControlInstruction.class);
                    ControlInstructionConverter.convertInstruction(inst);
                    callback.onControl(inst);
                } catch (Throwable e) {
                    CarLinkLog.debug(TAG, "error: " + e.getMessage());
                    CarLinkUtils.reportError(6,
                            "control instruction is not integer type");
                }
                break;
            case SWITCH_CAR:
                // The params string is passed on raw, without parsing.
                callback.onSwitchCar(inquiry.getParams());
                break;
            // Other types, such as ACTIVE_CAR, are ignored here; they are handled only by
            // InquiryResultHandler.
            default:
                break;
        }
    }
}
