/*
 * Decodes the dashboard's status replies. A reply indexed -80 carries a block of registers running
 * from -80 up to -68, or to -66 when the protocol reports advanced support, and the block is
 * fanned out to the view and to the SProtocol state. After that, reads of 35, 58 and -32 are
 * chained, one per reply. While autoMode is set through setAutoMode, each -80 reply either writes
 * 0 to register 122 while the busy bit is set, or turns autoMode off once that bit clears.
 */
package cn.valsaro.valsaro.business.device.control2;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.SProtocol;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.util.ByteUtils;
import cn.valsaro.valsaro.business.device.presenter.DashboardPresenter;
import cn.valsaro.valsaro.common.base.Marker2;

/**
 * Dashboard model controller.
 */
public class StatusController extends DashboardPresenter {

    protected boolean autoMode;

    /**
     * Constructor.
     *
     * @param view Device view marker
     */
    public StatusController(Marker2 view) {
        super(view);
    }

    @Override
    protected void onProtocolEvent(Response2 response) {
        // Failed or missing replies are dropped without a retry, so the chain stops until
        // something new is requested.
        if (response == null || response.getCode() != 0) {
            return;
        }

        if (-80 == response.getIndex()) {
            view.setShortValue(response.readShort((byte) -80));

            final SProtocol protocol = (SProtocol) ScooterManager.getInstance().getProtocol();

            short param;
            if (protocol.hasAdvanced()) {
                param = response.readShort((byte) -66);
                view.setShortB(param);
            } else {
                param = response.readShort((byte) -79);
                view.setShortB(param);
            }

            // Register -78 is a bit field. Bits 0x01, 0x02, 0x04 and 0x0400 go to four view flags,
            // 0x10 is the busy bit, and 0x40, 0x80, 0x0800 and 0x1000 set the protocol's locked,
            // paused, connected and ready state.
            param = response.readShort((byte) -78);
            view.setBoolC((param & 0x02) != 0);
            view.setBoolD((param & 0x0400) != 0);
            view.setBoolF((param & 0x04) != 0);
            view.setBoolE((param & 0x01) != 0);

            boolean busy = ((param & 0x10) != 0);
            if (autoMode) {
                if (busy) {
                    ScooterManager.getInstance().getProtocol().sendShort((byte) 122, (short) 0);
                } else {
                    setAutoMode(false);
                }
            }

            protocol.setLocked((param & 0x40) != 0);
            protocol.setPaused((param & 0x80) != 0);
            boolean connected = (param & 0x0800) != 0;
            protocol.setConnected(connected);

            boolean ready = (param & 0x1000) != 0;
            protocol.setReady(ready);
            boolean handshake = protocol.checkConnection();
            boolean supported = protocol.isSupported();
            view.setFlags(handshake, connected, supported, ready);

            param = response.readShort((byte) -77);
            view.setShortC(param);

            float rpm;
            // Raw values are scaled by fixed divisors, so a -75 value of 12500 becomes 12.5.
            float speed = (response.readShort((byte) -75)) / 1000.0f;
            float distance = (response.readShort((byte) -74)) / 1000.0f;
            // -73 is read as an int covering two registers, which is why the next read is -71.
            float voltage = (response.readInt((byte) -73)) / 1000.0f;
            float temperature = (response.readShort((byte) -71)) / 100.0f;
            float minimum = (response.readShort((byte) -69)) / 10.0f;

            view.setIntPair(0, response.readShort((byte) -76));

            view.setFloatB(speed);
            view.setFloatH(distance);
            view.setFloatJ(voltage);
            view.setFloatL(temperature);
            view.setFloatI(minimum);

            short[] values = ByteUtils.splitShort(response.readShort((byte) -68));

            rpm = values[0] / 10.0f;

            // values[1] / 10 is integer division, so the sensitivity is truncated: 95 gives 9.0,
            // while rpm keeps its tenth.
            float sensitivity = values[1] / 10;
            // The limit is truncated as well: rpm 5.0 gives 5.0*0.8+3.7 = 7.7 and so 7, and with
            // sensitivity 9 the pair passes the check and is stored.
            float limit = (int) (rpm * 0.8f + 3.7f);

            // Both values must be positive and the limit may not exceed the sensitivity; otherwise
            // neither the protocol nor the view gets these three values.
            if (limit > 0 && sensitivity > 0 && limit <= sensitivity) {
                if (sensitivity != protocol.getSensitivity()) {
                    protocol.setSensitivity(sensitivity);
                }

                if (limit != protocol.getLimit()) {
                    protocol.setLimit(limit);
                }

                view.setFloatC(sensitivity);
                view.setFloatG(limit);
                view.setFloatValue(rpm);
            }

            ScooterManager.getInstance().getProtocol().sendByteValue((byte) 35, 6);
        } else if (35 == response.getIndex()) {
            view.setFloatK(response.readShort((byte) 37) / 100.0f);

            ScooterManager.getInstance().getProtocol().sendByteValue((byte) 58, 4);
        } else if (58 == response.getIndex()) {
            view.setIntValue((int) response.readShort((byte) 59));

            ScooterManager.getInstance().getProtocol().sendByteValue((byte) -32, 2);
        } else if (-32 == response.getIndex()) {
            view.setBoolK(response.readShort((byte) -32) == 1);
        }
    }

    @Override
    public void setSecondaryFlag(boolean secondaryFlag) {
        super.setSecondaryFlag(secondaryFlag);
    }

    @Override
    public boolean canStart() {
        return false;
    }

    @Override
    public void refreshData() {
        final DeviceCommander commander = ScooterManager.getInstance().getProtocol();
        if (commander != null && ((SProtocol) commander).hasAdvanced()) {
            // Only protocols reporting advanced support get the write of 0 to register -66.
            commander.sendShort((byte) -66, (short) 0);
        }
    }

    /**
     * Sets the auto mode flag.
     *
     * @param flag {@code true} to turn auto mode on
     */
    public void setAutoMode(boolean flag) {
        autoMode = flag;
    }
}
