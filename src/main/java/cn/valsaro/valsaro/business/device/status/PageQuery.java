/*
 * Polls five register pages of the device at address id in a fixed round, with one request at a
 * time. startPolling points the protocol at id and sends the current page. Each successful reply
 * is decoded to the view; then pageIndex advances modulo 5 and the next page is requested, so the
 * round keeps itself going. A failed reply resends the same page. stopPolling clears the flag,
 * unsubscribes and calls reset2, and both onStop and onResume2 call it.
 */
package cn.valsaro.valsaro.business.device.status;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.util.ByteUtils;
import cn.valsaro.valsaro.business.device.control.BaseDeviceListener;
import cn.valsaro.valsaro.business.device.control.DeviceParamListener;
import cn.valsaro.valsaro.business.device.presenter.BluetoothPresenter;

public class PageQuery extends BluetoothPresenter {

    private byte id;
    /**
     * Ranges from 0 to 4 and is not reset by stopPolling, so a new start resumes at the page where
     * the last round stopped.
     */
    private int pageIndex;
    private boolean polling = false;

    public PageQuery(BaseDeviceListener control, byte id) {
        super(control);
        this.id = id;
        pageIndex = 0;
    }

    /**
     * Maps a page to its first register and byte count; 0 and any other unlisted value fall to the
     * default. The lengths match the reads below: 10 bytes are registers 0x31 to 0x35, and 18
     * bytes are 14 string bytes from 0x10 plus 0x17 and 0x18.
     */
    private void sendPageQuery(int index) {
        DeviceCommander proto = ScooterManager.getInstance().getProtocol();
        if(proto == null) {
            return;
        }
        int cmd, length;
        switch (index) {
            case 1: {
                cmd = 0x31;
                length = 10;
                break;
            }
            case 2: {
                cmd = 0x20;
                length = 6;
                break;
            }
            case 3: {
                cmd = 0x1B;
                length = 4;
                break;
            }
            case 4: {
                cmd = 0x10;
                length = 18;
                break;
            }
            default: {
                cmd = 0x3B;
                length = 2;
                break;
            }
        }
        proto.sendByteValue((byte) cmd, length);
    }

    @Override
    protected void onPacket(Response2 ev) {
        if (ev == null || ev.getCode() != 0x00) {
            if (polling) {
                sendPageQuery(pageIndex);
            }
            return;
        }
        // Once polling is off, successful replies are ignored and no next request is sent, which
        // is how the round ends.
        if (!polling) {
            return;
        }
        if (0x3B == ev.getIndex()) {
            short error = ev.readShort((byte) 0x3B);
            ((DeviceParamListener) view).setParamIntC(error & 0xFFFF);
        } else if (0x31 == ev.getIndex()) {
            int port = ev.readShort((byte) 0x31) & 0xFFFF;
            ((DeviceParamListener) view).setParamIntB(port);
            int power = ev.readShort((byte) 0x32) & 0xFFFF;
            ((DeviceParamListener) view).setParamInt(power);
            short voltage = ev.readShort((byte) 0x33);
            ((DeviceParamListener) view).setParamFloatB(voltage / 100f);
            int current = ev.readShort((byte) 0x34) & 0xFFFF;
            ((DeviceParamListener) view).setParamFloat(current / 100f);
            // Multiplies signed voltage by unsigned current, both in hundredths: 3650 and 200 give
            // 730000 / 10000 = 73.0.
            float wattB = voltage * current / 10000f;
            ((DeviceParamListener) view).setParamFloatC(wattB);
            // two temperatures, one per byte, offset by 20
            int tempAB = ev.readShort((byte) 0x35) & 0xFFFF;
            ((DeviceParamListener) view).setParamPair((tempAB & 0x00FF) - 20, ((tempAB >> 8) & 0x00FF) - 20);
        } else if (0x20 == ev.getIndex()) {
            short year = ev.readShort((byte) 0x20);
            String date = "";
            // A zero word leaves the text empty. Otherwise bits 9 and up give the year after 2000,
            // bits 5 to 8 the month and bits 0 to 4 the day.
            if (0 != year) {
                short year1 = (short) (year >> 9 & 0x00FF);
                short month = (short) (year >> 5 & 0x000F);
                short day = (short) (year & 0x001F);
                date = String.format("20%02d-%02d-%02d", year1, month, day);
            }
            ((DeviceParamListener) view).setParamText(date);
        } else if (0x1B == ev.getIndex()) {
            int temp = ev.readShort((byte) 0x1B) & 0xFFFF;
            ((DeviceParamListener) view).setParamIntE(temp);
            int soc = ev.readShort((byte) 0x1C) & 0xFFFF;
            ((DeviceParamListener) view).setParamIntF(soc);
        } else if (0x10 == ev.getIndex()) {
            String pid = ev.readString((byte) 0x10, 14);
            ((DeviceParamListener) view).setParamTextB(pid);
            pid = ByteUtils.formatLocalizedHex(ev.readShort((byte) 0x17));
            ((DeviceParamListener) view).setParamTextC(pid);
            int revision = ev.readShort((byte) 0x18) & 0xFFFF;
            ((DeviceParamListener) view).setParamIntD(revision);
        }
        // Advances after any successful reply, including one whose index matches no branch.
        pageIndex = (pageIndex + 1) % 5;
        sendPageQuery(pageIndex);
    }

    @Override
    public void onStop() {
        super.onStop();
        stopPolling();
    }

    /**
     * Left empty, so events are subscribed only when startPolling calls subscribeBluetoothEvents.
     */
    @Override
    protected void subscribeEvents() {
    }

    public void startPolling() {
        subscribeBluetoothEvents();
        DeviceCommander proto = ScooterManager.getInstance().getProtocol();
        if(proto != null) {
            proto.setSendAddress(id);
            proto.setReceiveAddress(id);
        }
        polling = true;
        sendPageQuery(pageIndex);
    }

    public void stopPolling() {
        polling = false;
        unsubscribeBluetoothEvents();
        DeviceCommander proto = ScooterManager.getInstance().getProtocol();
        if (proto != null) {
            proto.reset2();
        }
    }

    @Override
    public void onResume2() {
        super.onResume2();
        stopPolling();
    }
}
