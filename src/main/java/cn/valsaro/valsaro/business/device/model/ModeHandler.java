package cn.valsaro.valsaro.business.device.model;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.valsaro.business.device.control.BaseDeviceListener;
import cn.valsaro.valsaro.business.device.control.DeviceOptionListener;
import cn.valsaro.valsaro.business.device.modules.SpeedModule;

/**
 * Reads and writes the three mode slots and the related option registers.
 */

public class ModeHandler extends SpeedModule {

    protected short modeFlags;
    protected short extraFlags;

    /**
     * The cast binds before the multiplication, so a sensitivity of 2.7 gives 200, not 270.
     */
    public ModeHandler(BaseDeviceListener controller) {
        super(controller);

        // Init 3 modes
        DeviceCommander sender = ScooterManager.getInstance().getProtocol();
        if (sender != null) {
            int accel = (int)sender.getSensitivity() * 100;
            ((DeviceOptionListener) view).setOptionTriple(0, 300, accel);
            ((DeviceOptionListener) view).setOptionTriple(1, 300, accel);
            ((DeviceOptionListener) view).setOptionTriple(2, 300, accel);
        }
        ((DeviceOptionListener) view).setOptionPair(0, 4);
    }

    /**
     * Writes the value of one mode slot (0 to 2).
     */
    public void setValue(int type, int value) {
        DeviceCommander sender = ScooterManager.getInstance().getProtocol();
        if (sender == null) {
            return;
        }

        switch (type) {
            case 0:
            {
                // The cast keeps the low 16 bits: 70000 is sent as 4464.
                sender.sendShort((byte) 0x7d, (short) value);
            }
            break;
            case 1:
            {
                sender.sendShort((byte) 0x7e, (short) value);
            }
            break;
            case 2:
            {
                sender.sendShort((byte) 0x7f, (short) value);
            }
            break;
        }

        // A type outside 0 to 2 writes nothing but still requests the status.
        requestStatus();
    }

    /**
     * Switches one mode slot (0 to 2) on or off.
     */
    public void setFlag(int pos, boolean on) {
        DeviceCommander sender = ScooterManager.getInstance().getProtocol();
        if (sender == null) {
            return;
        }

        // Starts from modeFlags as last read from 0x7C, 0 before the first read, so the other
        // slots' bits are written back as last seen. A pos outside 0 to 2 resends them unchanged.
        short flags = modeFlags;
        switch (pos) {
            case 0:
            {
                flags = (short) (on ? flags | 0x01 : flags & ~0x01);
            }
            break;
            case 1:
            {
                flags = (short) (on ? flags |  0x02 : flags & ~0x02);
            }
            break;
            case 2:
            {
                flags = (short) (on ? flags |  0x04 : flags & ~0x04);
            }
            break;
        }

        sender.sendShort((byte) 0x7c, flags);
        requestStatus();
    }

    /**
     * Shows each response and, while a refresh is pending, requests the next register.
     */
    @Override
    protected void onPacket(Response2 response) {
        if (response == null || response.getCode() != 0) {
            // A failure restarts the chain at 0x73 only while a refresh is pending.
            if (pending && ScooterManager.getInstance().getProtocol() != null) {
                ScooterManager.getInstance().getProtocol().sendByteValue((byte) 0x73, 4);
            }
            return;
        }

        // Chain order: 0x73, 0xB2, 0xD2, 0xD3, 0xF7, then 0x7C; a response that arrives with
        // nothing pending only updates the view.
        if (0x73 == response.getIndex()) {
        	// The 4-byte request covers 0x73 and 0x74; only 0x74 is shown.
        	short value = response.readShort((byte) 0x74);

            ((DeviceOptionListener) view).setOptionA(value);

            if (!pending) {
                return;
            }
            ScooterManager.getInstance().getProtocol().sendByteValue((byte) 0xb2, 2);

        }
        else if (0xFFFFFFB2 == response.getIndex()) {
            boolean mode = (response.readShort((byte) 0xFFFFFFB2) & 0x02) != 0;
            ((DeviceOptionListener) view).setOptionFlag(mode);

            if (!pending) {
                return;
            }
            ScooterManager.getInstance().getProtocol().sendByteValue((byte) 0xd2, 2);
        }
        else if (0xFFFFFFD2 == response.getIndex()) {
        	short value = response.readShort((byte) 0xd2);

            ((DeviceOptionListener) view).setOptionB(value);

            if (!pending) {
                return;
            }
			ScooterManager.getInstance().getProtocol().sendByteValue((byte) 0xd3, 2);
        }
        else if (0xFFFFFFD3 == response.getIndex()) {
            // Kept for setExtraFlag, which changes only bit 0x10.
            extraFlags = response.readShort((byte) 0xd3);
            boolean flag = (extraFlags & 0x10) != 0;
            ((DeviceOptionListener) view).setOptionFlagB(flag);

            if (!pending) {
                return;
            }
            ScooterManager.getInstance().getProtocol().sendByteValue((byte) 0xf7, 2);
        }
        else if (0xFFFFFFF7 == response.getIndex()) {
            int value = response.readShort((byte) 0xf7);
            ((DeviceOptionListener) view).setOptionFlagC(value != 0);

            if (!pending) {
                return;
            }
            // Eight bytes cover the flag register 0x7C and the slot values 0x7D to 0x7F.
            ScooterManager.getInstance().getProtocol().sendByteValue((byte) 0x7c, 8);
        }
        else if (0x7c == response.getIndex()) {
        	modeFlags = response.readShort((byte) 0x7c);

            boolean modeA = (modeFlags & 0x01) != 0;
            boolean modeB = (modeFlags & 0x02) != 0;
            boolean modeC = (modeFlags & 0x04) != 0;

            int valA = response.readShort((byte) 0x7d) & 0xFFFF;
            int valB = response.readShort((byte) 0x7e) & 0xFFFF;
            int valC = response.readShort((byte) 0x7f) & 0xFFFF;

            if (view != null) {
                ((DeviceOptionListener) view).setOptionMixed(0, modeA, valA);
                ((DeviceOptionListener) view).setOptionMixed(1, modeB, valB);
                ((DeviceOptionListener) view).setOptionMixed(2, modeC, valC);
            }

            // Only the last step clears pending, so any earlier failure retries from the start.
            clearPending();
        }
    }

    public void setExtraFlag(boolean on) {
        DeviceCommander sender = ScooterManager.getInstance().getProtocol();
        if (sender == null) {
            return;
        }

        // Starts from extraFlags as last read from 0xD3, 0 before the first read.
        short flags = extraFlags;
        flags = (short) (on ? flags | 0x10 : flags & ~0x10);
        sender.sendShort((byte) 0xd3, flags);
        requestStatus();
    }

    public void setOption(boolean on) {
        DeviceCommander sender = ScooterManager.getInstance().getProtocol();
        if (sender == null) {
            return;
        }
        sender.sendShort((byte) 0xf7, (short)(on ? 1 : 0));

        requestStatus();
    }

}
