/*
 * Cycles through eleven single-register queries with one request in flight at a time, and shows
 * each decoded value on the view. A successful reply is decoded by its index, and then nextQuery
 * moves queryIndex on modulo 11. A failed reply resends the same query up to five times before
 * skipping ahead. onPause2 starts a fresh cycle at step 0, while onStop and onResume2 clear
 * polling so the next reply ends the cycle.
 */
package cn.valsaro.valsaro.business.device.status;

import android.content.Context;

import cn.valsaro.valsaro.R;
import cn.valsaro.libraries.bluetooth.NbBluetoothDevice;
import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.Model1Device;
import cn.valsaro.libraries.protocol.OneProtocol;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.telemetry.StatusBase;
import cn.valsaro.libraries.util.DateUtil;
import cn.valsaro.valsaro.business.device.control.BaseDeviceListener;
import cn.valsaro.valsaro.business.device.control.DeviceDataListener;
import cn.valsaro.valsaro.business.device.control.DeviceInfoListener;
import cn.valsaro.valsaro.business.device.presenter.BluetoothPresenter;

public class QueryCycler extends BluetoothPresenter {

    private boolean polling;
    /**
     * Set once. It is -1 when no device is known, which matches no case in sendQuery, so step 3
     * then asks for 0x26.
     */
    private int unitType;
    private int queryIndex;
    /**
     * Counts consecutive failures of the current step and is reset whenever nextQuery advances.
     */
    private int retryCount;

    public QueryCycler(BaseDeviceListener control) {
        super(control);
        NbBluetoothDevice device = ScooterManager.getInstance().getDevice();
        if (device != null) {
            unitType = device.getDeviceType();
        } else {
            unitType = -1;
        }
    }

    /**
     * Indexes 0 to 10 each send one read, and any other index sends nothing. The 4-byte reads
     * cover a 32-bit value or, for 0x61, the two registers 0x61 and 0x62.
     */
    private void sendQuery(int index) {
        DeviceCommander proto = ScooterManager.getInstance().getProtocol();
        if (proto == null) {
            return;
        }
        switch (index) {
            case 0: {
                proto.sendByteValue((byte) 0x1A, 2);
                break;
            }
            case 1: {
                proto.sendByteValue((byte) 0x69, 2);
                break;
            }
            case 2: {
                proto.sendByteValue((byte) 0x22, 2);
                break;
            }
            case 3: {
                boolean dualUnit = false;
                // Types 2 and 4 ask the protocol itself and need it to be a Model1Device or a
                // OneProtocol. Type 42 is always treated as dual, and every other type is not.
                switch (unitType) {
                    case 2:
                        dualUnit = ((Model1Device) proto).isBusy();
                        break;
                    case 4:
                        dualUnit = ((OneProtocol) proto).isBusy();
                        break;
                    case 42:
                        dualUnit = true;
                        break;
                }
                proto.sendByteValue((byte) (dualUnit? 0x28: 0x26), 2);
                break;
            }
            case 4: {
                proto.sendByteValue((byte) 0x29, 4);
                break;
            }
            case 5: {
                proto.sendByteValue((byte) 0x32, 4);
                break;
            }
            case 6: {
                proto.sendByteValue((byte) 0x3E, 2);
                break;
            }
            case 7: {
                proto.sendByteValue((byte) 0x50, 2);
                break;
            }
            case 8: {
                proto.sendByteValue((byte) 0x47, 2);
                break;
            }
            case 9: {
                proto.sendByteValue((byte) 0x43, 2);
                break;
            }
            case 10: {
                proto.sendByteValue((byte) 0x61, 4);
                break;
            }
        }
    }

    /**
     * Restarts at step 0 each time and shows the protocol's name, or an empty string when there is
     * no protocol.
     */
    private void startPolling() {
        queryIndex = 0;
        polling = true;
        sendQuery(queryIndex);
        DeviceCommander proto = ScooterManager.getInstance().getProtocol();
        String name = proto == null? "": proto.getName();
        ((DeviceInfoListener) view).setDataText(name);
    }

    private void nextQuery() {
        retryCount = 0;
        // Wraps after the last step, so 10 goes back to 0.
        queryIndex = (queryIndex + 1) % 11;
        if (polling) {
            sendQuery(queryIndex);
        }
    }

    private void stopPolling() {
        polling = false;
    }

    @Override
    protected void onPacket(Response2 ev) {
        if (ev == null || ev.getCode() != 0x00) {
            if (polling) {
                // Counts 0 to 4 each allow a resend, so there are five resends; the sixth failure
                // in a row, at count 5, skips to the next step.
                if (retryCount < 5) {
                    retryCount ++;
                    sendQuery(queryIndex);
                } else {
                    nextQuery();
                }
            }
            return;
        }
        // With polling cleared, a successful reply is ignored and no further query is sent, which
        // ends the cycle.
        if (!polling) {
            return;
        }
        DeviceCommander proto = ScooterManager.getInstance().getProtocol();
        if (0x1A == ev.getIndex()) {
            int status = ev.readShort((byte) 0x1A) & 0xFFFF;
            StatusBase codec = proto.getDeviceState();
            codec.setValue(status);
            ((DeviceInfoListener) view).setDataSnapshot(codec);
        } else if (0x69 == ev.getIndex()) {
            // date packed as 7 bits year, 4 bits month, 5 bits day
            short mfdate = ev.readShort((byte) 0x69);
            short year = (short) (mfdate >> 9 & 0x00FF);
            short month = (short) (mfdate >> 5 & 0x000F);
            short day = (short) (mfdate & 0x001F);
            String date = String.format("20%02d-%02d-%02d", year, month, day);
            // The packed date becomes a timestamp and is formatted with the pattern from
            // resources, which needs the view to be a Context.
            long hr = DateUtil.parseTimestamp(date, "yyyy-MM-dd");
            Context context = (Context) view;
            date = DateUtil.formatTimestamp(hr, context.getString(R.string.unit_time_format));
            ((DeviceInfoListener) view).setDataTextB(date);
        } else if (0x22 == ev.getIndex()) {
            int ver = ev.readShort((byte) 0x22) & 0xFFFF;
            ((DeviceDataListener) view).setInfoCode(ver);
        } else if (0x28 == ev.getIndex()) {
            // This is the dual-unit register chosen at step 3 and is scaled by 100, while 0x26
            // below is scaled by 1000: 1234 shows as 12.34 here and 1.234 there.
            int battery = ev.readShort((byte) 0x28) & 0xFFFF;
            ((DeviceDataListener) view).setInfoH(battery / 100f);
        } else if (0x26 == ev.getIndex()) {
            int battery = ev.readShort((byte) 0x26) & 0xFFFF;
            ((DeviceDataListener) view).setInfoH(battery / 1000f);
        } else if (0x29 == ev.getIndex()) {
            // Read as a 32-bit value and scaled by 1000, so 12345 shows as 12.345.
            int milage = ev.readInt((byte) 0x29) & 0xFFFFFFFF;
            ((DeviceDataListener) view).setInfoI(milage / 1000f);
        } else if (0x32 == ev.getIndex()) {
            int duration = ev.readInt((byte) 0x32) & 0xFFFFFFFF;
            ((DeviceDataListener) view).setInfoName(DateUtil.formatDurationHms(duration));
        } else if (0x3E == ev.getIndex()) {
            int speed = ev.readShort((byte) 0x3E) & 0xFFFF;
            ((DeviceInfoListener) view).setDataValue(speed / 10f);
        } else if (0x50 == ev.getIndex()) {
            float cycle = ev.readShort((byte) 0x50);
            ((DeviceDataListener) view).setInfoC(cycle / 100f);
        } else if (0x47 == ev.getIndex()) {
            int charge = ev.readShort((byte) 0x47) & 0xFFFF;
            ((DeviceDataListener) view).setInfoF(charge / 100f);
        } else if (0x43 == ev.getIndex()) {
            int speed = ev.readShort((byte) 0x43) & 0xFFFF;
            ((DeviceDataListener) view).setInfoG(speed / 10f);
        } else if (0x61 == ev.getIndex()) {
            // Both currents are signed hundredths, so -150 shows as -1.5.
            short currentA = ev.readShort((byte) 0x61);
            ((DeviceDataListener) view).setInfoJ(currentA / 100f);
            short currentB = ev.readShort((byte) 0x62);
            ((DeviceDataListener) view).setInfoK(currentB / 100f);
        }
        // Any successful reply advances the cycle, even one whose index matches no branch.
        nextQuery();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopPolling();
    }

    @Override
    public void onPause2() {
        super.onPause2();
        startPolling();
    }

    @Override
    public void onResume2() {
        super.onResume2();
        stopPolling();
    }

}
