/*
 * Scans a device's record addresses. onDeviceConnected resets the commander and requests
 * RANGE_MIN. Each in-range response to handleProtocol stores its decoded record and requests the
 * address four higher. An all-ones record first moves the scan to ACTIVE_FLAG, tracked by
 * toggleState, and a second all-ones record ends it; lastCommand and toggleState carry the
 * position between responses.
 */
package cn.valsaro.valsaro.business.device.control2;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.util.ByteUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.control.DeviceEventListener;
import cn.valsaro.valsaro.business.device.presenter.BlackBoxPresenter;

/**
 * Black box model controller.
 */
public class BlackBoxController extends BlackBoxPresenter {

    public static short RANGE_MIN = 0x0400;

    public static short RANGE_MAX = 0x0C00;

    public static short ACTIVE_FLAG = 0x0800;

    public String title;

    public short toggleState = 0;

    /**
     * Constructor.
     *
     * @param view Device event listener
     */
    public BlackBoxController(DeviceEventListener view) {
        super(view);

        title = context.getString(R.string.black_box_title_content_controller);
    }

    @Override
    public void onDeviceConnected(DeviceCommander commander) {

        commander.reset2();

        // Start polling
        toggleState = 0;
        lastCommand = RANGE_MIN;
        sendCommand(commander, lastCommand);
    }

    @Override
    public boolean handleProtocol(DeviceCommander commander, Response2 response) {

        int length = response.getLength();
        // Responses of two bytes or fewer carry no record, so the index is reported with code -5
        // and no further request is sent.
        if (length <= 2) {
            dispatchResult(-5, new Object[]{Integer.valueOf(response.getIndex())});

            return true;
        }

        byte[] data = response.getData();
        // The high byte comes from the first data byte and the low byte from the index, so data[0]
        // 0x04 with index 0x10 gives 0x0410.
        short address = (short) (((data[0] & 0xFF) << 8) + (response.getIndex() & 0xFF));

        if (address >= RANGE_MIN && address <= RANGE_MAX) {
            // Reads a 4-byte value at offset 1 and two 2-byte values at offsets 5 and 7, so the
            // data must hold at least 9 bytes.
            int tc = ByteUtils.readInt(data, 1);
            int ti = ByteUtils.readShort(data, 5) & 0xFFFF;
            int td = ByteUtils.readShort(data, 7) & 0xFFFF;

            if (tc == -1 && ti == 0xFFFF && td == 0xFFFF) {
                // All fields unset
                if (toggleState != 0) {
                    toggleState = 0;

                    return true;
                } else {
                    toggleState = ACTIVE_FLAG;
                    lastCommand = toggleState;
                }
            } else {
                if (!verified) {
                    verified = true;
                }

                writeRecord(title, tc, ti, td);

                lastCommand += 4;
            }

            sendCommand(commander, lastCommand);

            return false;
        }

        return true;
    }
}
