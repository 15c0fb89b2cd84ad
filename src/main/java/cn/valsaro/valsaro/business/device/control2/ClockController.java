/*
 * Shows live scooter data by chaining register reads. Each reply to register 26 updates the device
 * state snapshot and then asks for 105, whose packed date is shown before 62 is requested and its
 * mileage shown. The constructor builds the polling chain that issues the read of 26, and onStop
 * tears it down. A failed or empty reply re-requests 26, so the chain restarts from its head.
 */
package cn.valsaro.valsaro.business.device.control2;

import android.content.Context;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.telemetry.StatusBase;
import cn.valsaro.libraries.util.DateUtil;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.control.BaseDeviceListener;
import cn.valsaro.valsaro.business.device.control.DeviceDataListener;
import cn.valsaro.valsaro.business.device.presenter.BluetoothPresenter;

import java.util.concurrent.TimeUnit;

import rx.e_2;
import rx.l;

/**
 * Clock model controller.
 */
public class ClockController extends BluetoothPresenter {

    private l pollTimer;

    /**
     * Constructor.
     *
     * @param view Device view listener
     */
    public ClockController(BaseDeviceListener view) {
        super(view);

        startPolling();
    }

    private void startPolling() {
        if (pollTimer == null) {
            // Built only while pollTimer is null. The callback looks up the protocol on every
            // call, so it sends nothing while no commander is connected.
            pollTimer = e_2.a(0L, 350L, TimeUnit.MILLISECONDS)
                    .a(rx.e.a_2.d())
                    .a(new rx.b.b_2() {
                        @Override
                        public void call(Object value) {
                            final DeviceCommander commander = ScooterManager.getInstance().getProtocol();
                            if (commander != null) {
                                commander.sendByteValue((byte) 26, 12);
                            }
                        }
                    });
        }

        final DeviceCommander commander = ScooterManager.getInstance().getProtocol();
        String text = (commander == null) ? "" : commander.getName();
        ((DeviceDataListener) view).setDataText(text);
    }

    private void stopPolling() {
        if (pollTimer != null && !pollTimer.isUnsubscribed()) {
            pollTimer.unsubscribe();
            // Clearing the field after unsubscribing lets a later startPolling build a new chain.
            pollTimer = null;
        }
    }

    @Override
    protected void onPacket(Response2 response) {
        if (response == null || response.getCode() != 0) {
            DeviceCommander prot = ScooterManager.getInstance().getProtocol();
            if (prot != null) {
                prot.sendByteValue((byte) 26, 2);
            }

            return;
        }

        if (26 == response.getIndex()) {
            int status = response.readShort((byte) 26) & 0xFFFF;
            StatusBase base = ScooterManager.getInstance().getProtocol().getDeviceState();
            base.setValue(status);
            ((DeviceDataListener) view).setDataSnapshot(base);

            ScooterManager.getInstance().getProtocol().sendByteValue((byte) 105, 2);
        } else if (105 == response.getIndex()) {
            short value = response.readShort((byte) 105);

            // The date is packed with the year in bits 9 and up, the month in bits 5 to 8 and the
            // day in bits 0 to 4, so 0x0621 gives year field 3, month 1 and day 1, and the year is
            // printed with a 20 prefix.
            int year = (value >> 9) & 0xFF;
            int month = (value >> 5) & 0x0F;
            int date = value & 0x1F;
            String dateString = String.format("20%02d-%02d-%02d", year, month, date);
            Long timestamp = DateUtil.parseTimestamp(dateString, "yyyy-MM-dd");
            // The parsed yyyy-MM-dd string is reformatted with the unit_time_format string
            // resource before display.
            String dateValue = DateUtil.formatTimestamp(timestamp.longValue(), ((Context) view).getString(R.string.unit_time_format));
            ((DeviceDataListener) view).setDataTextB(dateValue);

            ScooterManager.getInstance().getProtocol().sendByteValue((byte) 62, 2);
        } else if (62 == response.getIndex()) {
            int mileage = response.readShort((byte) 62) & 0xFFFF;
            ((DeviceDataListener) view).setDataValue(mileage / 10f);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        stopPolling();
    }
}
