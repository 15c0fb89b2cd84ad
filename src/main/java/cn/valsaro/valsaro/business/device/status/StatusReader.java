/*
 * Feeds the dashboard through a chain of reads: the 32-byte block at 0xB0, then 0x23, 0x3A, 0x1E
 * and 0xD3. Each read is requested by the previous step's handler, and the chain ends with
 * onStatusRead. Any failed reply restarts it at 0xB0. The 0xB0 step also sets lock, pause, connect
 * and ready state on the protocol, and it sets the two sensor flags that later steps and canStart
 * read. isDualUnit picks alternate speed and current registers.
 */
package cn.valsaro.valsaro.business.device.status;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.OneProtocol;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.util.ByteUtils;
import cn.valsaro.valsaro.business.device.presenter.DashboardPresenter;
import cn.valsaro.valsaro.common.base.Marker2;

/**
 * Polls the device's live status registers one block after another
 * and shows the values on the dashboard.
 */
public class StatusReader extends DashboardPresenter {

    /**
     * Taken from the protocol's isBusy when the presenter is built; it stays false if no protocol
     * existed then.
     */
    protected boolean isDualUnit;
    /**
     * Both flags are refreshed by each 0xB0 reply and read by the 0x23 step and by canStart, so
     * they are false until the first such reply.
     */
    protected boolean hasTempSensor;
    protected boolean hasPortB;
    /**
     * Starts at 0, so the first reply that reports a different mode triggers updateDistance.
     */
    protected int lastMode;

    public StatusReader(Marker2 marker) {
        super(marker);
        DeviceCommander proto = ScooterManager.getInstance().getProtocol();
        if (proto != null) {
            this.isDualUnit = proto.isBusy();
        }
        lastMode = 0;
    }

    @Override
    protected void onProtocolEvent(Response2 ev) {
        if (ev == null || ev.getCode() != 0x00) {
            DeviceCommander restart = ScooterManager.getInstance().getProtocol();
            if (restart != null) {
                // The 32 bytes cover the sixteen registers 0xB0 to 0xBF read in the first step.
                restart.sendByteValue((byte) 0xB0, 32);
            }
            return;
        }
        if ((byte) 0xB0 == ev.getIndex()) {
            short status = ev.readShort((byte) 0xB0);
            short direct = ev.readShort((byte) 0xB1);
            short driving = ev.readShort((byte) 0xB2);
            dashboard.showStatus(status);
            dashboard.showDirection(direct);
            boolean stop = (driving & 0x0002)!=0;
            dashboard.showStopped(stop);
            boolean hall = (driving & 0x0004)!=0;
            dashboard.showHallState(hall);
            boolean front = (driving & 0x0001)!=0;
            dashboard.showFront(front);
            // The protocol must be a OneProtocol for the state setters below.
            OneProtocol proto = (OneProtocol) ScooterManager.getInstance().getProtocol();
            proto.setLocked((driving & 0x0040)!=0);
            proto.setPaused((driving & 0x0080)!=0);
            boolean connect = (driving & 0x0800)!=0;
            proto.setConnected(connect);
            boolean configured = (driving & 0x1000)!=0;
            proto.setReady(configured);
            dashboard.showConnectionState(proto.checkConnection(), connect, proto.isSupported(), configured);
            // a cleared bit means the sensor is present
            hasTempSensor = (driving & 0x0200) == 0;
            hasPortB = (driving & 0x0400) == 0;
            // There are four cases, based on the cleared bits. Both present sets timeout 3; only
            // 0x0200 clear sets 1; only 0x0400 clear sets 2. With both bits set, register 0xB4 is
            // shown as temperature 0, with no timeout and no mode check. For example, driving
            // 0x0200 takes the timeout-2 branch.
            if (hasTempSensor && hasPortB) {
                if (proto != null) {
                    proto.scheduleTimeout(3);
                }
                // updateDistance runs only when the mode differs from the one last seen.
                if (lastMode != proto.getMode()) {
                    updateDistance();
                    lastMode = proto.getMode();
                }
            } else if (hasTempSensor) {
                if (proto != null) {
                    proto.scheduleTimeout(1);
                }
                if (lastMode != proto.getMode()) {
                    updateDistance();
                    lastMode = proto.getMode();
                }
            } else if (!hasPortB) {
                int temp = ev.readShort((byte) 0xB4);
                dashboard.showTemperature(0, temp);
            } else {
                if (proto != null) {
                    proto.scheduleTimeout(2);
                }
                if (lastMode != proto.getMode()) {
                    updateDistance();
                    lastMode = proto.getMode();
                }
            }
            short error = ev.readShort((byte) 0xB3);
            dashboard.showError(error);
            float speed = ev.readShort((byte) 0xB5) / 1000f;
            float currentA = ev.readShort((byte) 0xB6) / 1000f;
            // Dual units replace both readings with 0xBE and 0xBF in hundredths, so 1234 shows as
            // 12.34 rather than 1.234.
            if (isDualUnit) {
                speed = ev.readShort((byte) 0xBE) / 100f;
                currentA = ev.readShort((byte) 0xBF) / 100f;
            }
            float milage = ev.readInt((byte) 0xB7) / 1000f;
            float currentB = ev.readShort((byte) 0xBB) / 10f;
            float battery = ev.readShort((byte) 0xB9) / 100f;
            dashboard.showSpeed(speed);
            dashboard.showCurrentA(currentA);
            dashboard.showMileage(milage);
            dashboard.showCurrentB(currentB);
            dashboard.showBattery(battery);
            // The 10 bytes cover registers 0x23 to 0x27.
            ScooterManager.getInstance().getProtocol().sendByteValue((byte) 0x23, 10);
        } else if (0x23 == ev.getIndex()) {
            // Which temperatures appear depends on the flags from the preceding 0xB0 reply.
            if (hasTempSensor) {
                dashboard.showTemperature(0, ev.readShort((byte) 0x23) & 0xFFFF);
            }
            if (hasPortB) {
                dashboard.showTemperature(1, ev.readShort((byte) 0x24) & 0xFFFF);
            }
            float voltage = ev.readShort((byte) 0x25) / 100f;
            float tripMileage = ev.readShort((byte) 0x27) / 1000f;
            dashboard.showVoltage(voltage);
            dashboard.showTripMileage(tripMileage);
            ScooterManager.getInstance().getProtocol().sendByteValue((byte) 0x3A, 4);
        } else if (0x3A == ev.getIndex()) {
            dashboard.showRideTime((int) ev.readShort((byte) 0x3A));
            ScooterManager.getInstance().getProtocol().sendByteValue((byte) 0x1E, 2);
        } else if (0x1E == ev.getIndex()) {
            short[] rr = ByteUtils.shortToBytes(ev.readShort((byte) 0x1E));
            short sensitivity = rr[0];
            short waitTime = rr[1];
            DeviceCommander proto = ScooterManager.getInstance().getProtocol();
            // The two bytes are applied only when both are positive and the first does not exceed
            // the second. So 3 and 5 are applied, while 6 and 5, or 0 and 5, leave the protocol
            // and dashboard unchanged; the next read is sent either way.
            if (sensitivity > 0 && waitTime > 0 && sensitivity <= waitTime) {
                // Values are written to the protocol only when they differ from what it already
                // holds.
                if (waitTime != proto.getSensitivity()) {
                    proto.setSensitivity(waitTime);
                }
                if (sensitivity != proto.getLimit()) {
                    proto.setLimit(sensitivity);
                }
                dashboard.showSensitivity((float) waitTime);
                dashboard.showLimit((float) sensitivity);
            }
            ScooterManager.getInstance().getProtocol().sendByteValue((byte) 0xD3, 2);
        } else if ((byte) 0xD3 == ev.getIndex()) {
            ev.readShort((byte) 0xD3);
            // This class sends no further request after this last step.
            dashboard.onStatusRead();
        }
    }

    @Override
    public boolean canStart() {
        // True only when the latest 0xB0 reply cleared both bit 0x0200 and bit 0x0400.
        return (hasTempSensor & hasPortB);
    }

    @Override
    public void refreshData() {
    }
}
