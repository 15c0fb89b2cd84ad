/*
 * Reads a chain of status blocks and forwards the decoded fields to a DeviceListener view. A reply
 * at index -80 (0xB0) sets code, status, four flags, level, a pair and five scaled values, then
 * requests 0x25. Its reply requests 0x3a, and the reply at 58 sets the sub-value and calls
 * notifyUpdated. Any null or failed reply restarts the chain by requesting 0xB0. canStart returns
 * false and refreshData has an empty body.
 */
package cn.valsaro.valsaro.business.device.presenter.other;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.valsaro.business.device.presenter.DashboardPresenter;
import cn.valsaro.valsaro.common.base.DeviceListener;

public class BlackBoxHandler extends DashboardPresenter {

    public BlackBoxHandler(DeviceListener view) {
        super(view);
    }

    @Override
    public boolean canStart() {
        return false;
    }

    @Override
    public void refreshData() {

    }

    @Override
    protected void onProtocolEvent(Response2 frame) {
        if (null != frame && frame.getCode() == 0) {
            if (frame.getIndex() == -80) {
                view.setCode(frame.readShort((byte) -80));
                view.setStatus(frame.readShort((byte) -79));
                short value = frame.readShort((byte) -78);
                // The word at -78 holds bit flags: 0x02 sets C, 0x0400 sets D, 0x04 sets F and
                // 0x01 sets E.
                view.setFlagC((value & 0x02) != 0);
                view.setFlagD((value & 0x0400) != 0);
                boolean isF = (value & 0x04) != 0;
                view.setFlagF(isF);
                boolean isE = (value & 0x01) != 0;
                view.setFlagE(isE);
                boolean isB = (value & 0x10) != 0;
                // Bit 0x10 triggers a write of 0 to index 0x7a, e.g. a word of 0x0012 sets flag C
                // and sends that write.
                if (isB) {
                    ScooterManager.getInstance().getProtocol().sendShort((byte) 0x7a, (short) 0);
                }
                value = frame.readShort((byte) -77);
                view.setLevel(value);
                view.setPair(0, frame.readShort((byte) -76));
                // Fixed-point scaling: shorts at -75 and -74 and the int at -73 are divided by
                // 1000, -69 by 10 and -71 by 100, e.g. a raw 1500 at -75 gives a ratio of 1.5.
                float f = frame.readShort((byte) -75) / 1000f;
                float e = frame.readShort((byte) -74) / 1000f;
                float c = frame.readInt((byte) -73) / 1000f;
                float b = frame.readShort((byte) -69) / 10f;
                float d = frame.readShort((byte) -71) / 100f;
                view.setRatio(f);
                view.setAngleE(e);
                view.setAngleC(c);
                view.setAngleB(b);
                view.setAngleD(d);
                ScooterManager.getInstance().getProtocol().sendByteValue((byte) 0x25, 2);
            } else if (37 == frame.getIndex()) {
                float data = frame.readShort((byte) 37) / 100f;
                view.setAngleF(data);
                ScooterManager.getInstance().getProtocol().sendByteValue((byte) 0x3a, 4);
            } else if (58 == frame.getIndex()) {
                // The sub-value is taken from index 59 of this reply; notifyUpdated then ends one
                // pass of the chain.
                int data = (int) frame.readShort((byte) 59);
                view.setSubValue(data);
                view.notifyUpdated();
            }
        } else {
            // Null or failed replies request index 0xB0 with argument 32, restarting from the
            // first block.
            DeviceCommander prot = ScooterManager.getInstance().getProtocol();
            if (prot != null) {
                prot.sendByteValue((byte) 0xb0, 32);
            }
        }
    }
}
