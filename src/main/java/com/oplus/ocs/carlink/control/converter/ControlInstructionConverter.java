/*
 * When the management platform feature is not supported, sets an incoming instruction's value from
 * its status, in place: 0 becomes "CLOSE", 1 becomes "OPEN", and any other status is logged and
 * left unchanged. With the feature supported, the instruction is not touched.
 */
package com.oplus.ocs.carlink.control.converter;

import com.oplus.ocs.carlink.inner.SdkFeatureCache;
import com.oplus.ocs.carlink.model.ControlInstruction;
import com.oplus.ocs.carlink.utils.CarLinkLog;

public final class ControlInstructionConverter {
    public static void convertInstruction(ControlInstruction instruction) {
        if (instruction == null) {
            CarLinkLog.warn("ControlInstructionConverter", "instruction is null");
            return;
        }
        if (SdkFeatureCache.isManagementPlatformSupported()) {
            return;
        }
        CarLinkLog.debug("ControlInstructionConverter", "Convert controlInstruction");
        if (instruction.getStatus() == 0) {
            instruction.setInstructionValue("CLOSE");
        } else if (instruction.getStatus() == 1) {
            instruction.setInstructionValue("OPEN");
        } else {
            CarLinkLog.warn("ControlInstructionConverter", "Invalid ControlInstruction");
        }
    }
}
