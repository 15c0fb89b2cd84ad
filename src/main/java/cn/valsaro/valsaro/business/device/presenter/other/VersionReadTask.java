/*
 * Handles replies during a firmware update using the state, retryCount, forceUpdate and
 * firmwareOperator fields of FirmwareUpdatePresenter. In state 1, a reply at index 26 requests
 * 0xB2. The -78 reply then sets the dashboard value in AhrsDriverStatus to 0 when bit 0x200 is
 * clear, and calls checkNetworkAndUpgrade. State 2 passes replies to firmwareOperator. State 3
 * drops back to 0 and accepts a reply at 26. Other replies retry sendVersionQuery up to five
 * times, then report failure with an event and a short message.
 */
package cn.valsaro.valsaro.business.device.presenter.other;

import android.widget.Toast;

import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.telemetry.AhrsDriverStatus;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.control.DeviceContextListener;
import cn.valsaro.valsaro.business.device.presenter.FirmwareUpdatePresenter;

public class VersionReadTask extends FirmwareUpdatePresenter {

    public VersionReadTask(DeviceContextListener view) {
        super(view);
    }

    @Override
    protected void onResponse(Response2 frame) {
        if (1 == state) {
            if (null != frame && frame.getCode() == 0) {
                if (26 == frame.getIndex()) {
                    ScooterManager.getInstance().getProtocol().sendByteValue((byte) 0xb2, 2);
                    return;
                } else if (-78 == frame.getIndex()) {
                    short value = frame.readShort((byte) -78);
                    boolean isDashboard = (value & 0x200) != 0;
                    if (!isDashboard) {
                        ((AhrsDriverStatus) ScooterManager.getInstance().getProtocol().getDeviceState()).setDashboard(0);
                    }
                    checkNetworkAndUpgrade(true, forceUpdate);
                    return;
                } else {
                    // A retry is counted only when sendVersionQuery returns true. With retryCount
                    // at 5, or when the send fails, control falls through to the failure path.
                    if (retryCount < 5 && sendVersionQuery()) {
                        retryCount++;
                        return;
                    }
                }
            } else {
                if (retryCount < 5 && sendVersionQuery()) {
                    retryCount++;
                    return;
                }
            }
        } else if (3 == state) {
            // The state returns to 0 whatever this reply holds.
            state = 0;
            if (null != frame && frame.getCode() == 0) {
                if (26 == frame.getIndex()) {
                    return;
                }
            }
            if (retryCount < 5 && sendVersionQuery()) {
                retryCount++;
                return;
            }
        } else {
            // States other than 1 and 3 always return here, and only state 2 with an operator uses
            // the reply.
            if (2 == state && null != firmwareOperator) {
                firmwareOperator.onResponse(frame);
            }
            return;
        }
        // Reached only when the five retries are used up or a query could not be sent.
        state = 0;
        view3.dispatchEvent(4, new Object[0]);
        view3.showMessage(R.string.fw_update_read_version_failed, Toast.LENGTH_SHORT);

    }

}
