/*
 * Keeps the two-step init of Model2Device but uses mode 1, address 32 in both directions and a
 * FullBmsStatus state. The version read at index 26 is followed by a request for 6 at index 102,
 * and that reply is split into three shorts. getProtocolCode maps the name prefix to a code from 1
 * to 4. mode4 is only stored through scheduleTimeout and read back through getMode.
 */
package cn.valsaro.libraries.protocol;

import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.telemetry.FullBmsStatus;
import cn.valsaro.libraries.util.ByteUtils;

public class Model2GDevice extends Model2Device {
    private int mode4;

    public Model2GDevice() {
        this.setMode(1);
        this.setSendAddress((byte)32);
        this.setReceiveAddress((byte)32);
        this.deviceState = new FullBmsStatus();
    }

    @Override
    public boolean checkConnection() {
        return true;
    }

    public int getMode() {
        return this.mode4;
    }

    public int getProtocolCode() {
        int n;
        // name must be non-null here, since startsWith is called on it directly; N2GS gives 3,
        // N2GW gives 4, and an unknown prefix gives 1.
        if (this.name.startsWith("N2GE")) {
            n = 1;
        }
        else if (this.name.startsWith("N2GF")) {
            n = 2;
        }
        else if (this.name.startsWith("N2GP") || this.name.startsWith("N2GS")) {
            n = 3;
        }
        else if (this.name.startsWith("N2GT") || this.name.startsWith("N2GW")) {
            n = 4;
        }
        else {
            n = 1;
        }
        return n;
    }

    @Override
    protected void onResult(int value, Frame frame) {
        if (this.pendingInit) {
            if (frame == null || value != 0) {
                this.pendingInit = false;
            }
            else if (26 == frame.getIndex()) {
                final short version = ByteUtils.readShort(frame.getData());
                this.deviceState.setValue(version);
                this.sendByteValue((byte)102, 6);
                // Returning early keeps the intermediate version reply off the bus.
                return;
            }
            else if (102 == frame.getIndex()) {
                byte[] data = frame.getData();
                // The shorts are assigned in reverse order of offset: offset 0 goes to bms2,
                // offset 2 to bms and offset 4 to ble.
                short value1 = ByteUtils.readShort(data, 0);
                short value2 = ByteUtils.readShort(data, 2);
                short value3 = ByteUtils.readShort(data, 4);
                ((FullBmsStatus)this.deviceState).setBle(value3);
                ((FullBmsStatus)this.deviceState).setBms(value2);
                ((FullBmsStatus)this.deviceState).setBms2(value1);
                // Report the finished init as a plain index-26 reply
                frame = new Frame((byte)0, (byte)0, (byte)0, (byte)26, null);
                if (this.listener != null) {
                    this.listener.setProtocolVersion(2);
                    this.listener = null;
                }
                this.pendingInit = false;
            }
        }
        RxBus.getInstance().post(new Response2(value, frame));
    }

    @Override
    public void reset2() {
        this.setSendAddress((byte)32);
        // The receive address here is 32 rather than the parent's 35, matching this constructor.
        this.setReceiveAddress((byte)32);
    }

    public void scheduleTimeout(final int mode4) {
        this.mode4 = mode4;
    }
}
