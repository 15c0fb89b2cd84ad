/*
 * Reads a status word from the device and shows one bit of it as the view's toggle. Pausing sets
 * the commander's send and receive addresses and starts a read; resuming cancels any pending read,
 * clears the reading flag and calls reset2 on the commander; setReportEnabled sends the new
 * setting and schedules another read. Responses arrive through onPacket, which re-requests on
 * failure and finishes on the first good index-48 reply.
 */
package cn.valsaro.valsaro.business.device.presenter;

import cn.valsaro.libraries.log.LogUtils;
import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.valsaro.business.device.control.DeviceToggleListener;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class ReadStatusPresenter extends BluetoothPresenter {

    private DeviceToggleListener view5;
    private Subscription readTimer;

    /**
     * True from startRead until a successful index-48 reply; onPacket ignores good responses
     * otherwise.
     */
    private boolean isReading;

    public static ReadStatusPresenter create(DeviceToggleListener bv) {
        return new ReadStatusPresenter(bv);
    }

    public ReadStatusPresenter(DeviceToggleListener bv) {
        super(bv);
        view5 = bv;
    }

    private void startRead() {
        LogUtils.debug("zbiao","---> startRead 00");
        isReading = true;
        requestRead(0);
    }

    private void requestRead(int ignore) {
        LogUtils.debug("zbiao","---> startRead 01");
        DeviceCommander pd = ScooterManager.getInstance().getProtocol();
        if (pd == null) return;

        // Returns silently without a commander, leaving isReading set.
        pd.sendByteValue((byte) 48, 2);
    }

    private void enableReport() {
        DeviceCommander pd = ScooterManager.getInstance().getProtocol();
        if (pd != null) {
            pd.setSendAddress((byte) 12);
            pd.setReceiveAddress((byte) 15);
        }
    }

    private void disableReport() {
        DeviceCommander pd = ScooterManager.getInstance().getProtocol();
        if (pd != null) pd.reset2();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume2() {
        super.onResume2();
        isReading = false;
        if (readTimer != null && !readTimer.isUnsubscribed()) {
            readTimer.unsubscribe();
        }
        disableReport();
    }

    @Override
    protected void onPacket(Response2 res) {
        // Failed or null responses re-request as long as a read is pending, with no retry limit.
        if (res == null || res.getCode() != 0) {
            if (isReading) requestRead(0);
            return;
        }
        if (!isReading) return;

        if (48 == res.getIndex()) {
            short state = res.readShort((byte) 48);
            // Bit mask 4: a state of 6 gives true, a state of 3 gives false.
            boolean allowed = (state & 4) != 0;
            view5.setToggled(allowed);
            isReading = false;
        }
    }

    @Override
    public void onPause2() {
        super.onPause2();
        enableReport();
        startRead();
    }

    public boolean setReportEnabled(boolean allow) {
        DeviceCommander deviceCommander = ScooterManager.getInstance().getProtocol();
        if (deviceCommander == null) return false;
        if (allow) {
            // Only the third argument differs between the two branches: 1 to allow, 0 to disallow.
            deviceCommander.sendBytesAsync((byte) 0x0C, (byte) 89, (byte) 1, new byte[0]);
        } else {
            deviceCommander.sendBytesAsync((byte) 0x0C, (byte) 89, (byte) 0, new byte[0]);
        }
        // An earlier subscription still pending is cancelled, so its startRead does not also run.
        if (readTimer != null && !readTimer.isUnsubscribed()) {
            readTimer.unsubscribe();
        }
        readTimer = Observable.b(300L, TimeUnit.MILLISECONDS).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                startRead();
            }
        });
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
