/*
 * Polls the current protocol for a status word and, from each reply, requests the next register in
 * a fixed chain, passing decoded values to a DeviceDataListener. startPolling creates one
 * repeating subscription whose ticks send the index -65 query. onPacket then walks -65, an
 * optional id-12 index-13 read, 26, 103, 62 and 41, and each reply sends the next request. Polling
 * starts in the constructor and in onPause2 and stops in onResume2, and the detected and ready
 * flags hold the latest -65 reply.
 */
package cn.valsaro.valsaro.business.device.control3;

import android.content.Context;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.telemetry.MultiModuleStatus;
import cn.valsaro.libraries.util.DateUtil;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.control.DeviceDataListener;
import cn.valsaro.valsaro.business.device.presenter.BluetoothPresenter;
import cn.valsaro.valsaro.common.base.BaseApplication;

import java.util.concurrent.TimeUnit;

import rx.e_2;
import rx.l;

public class DeviceInfoController extends BluetoothPresenter {

    private DeviceDataListener view4;
    private String errMsg;
    private boolean detected, ready;
    /**
     * Holds the polling subscription; null means none is scheduled, which is how startPolling
     * avoids creating a second one.
     */
    private l pollTimer;

    public DeviceInfoController(final DeviceDataListener view) {
        super(view);
        if(!(view instanceof DeviceDataListener)) {
            new IllegalArgumentException("The parameter is not IInfoBaseView");
        }
        this.view4 = view;
        // Resolved once here and shown when the index-64 reply carries a power value of zero.
        errMsg = BaseApplication.getInstance().getString(R.string.info_device_base_controller_no_detected);
        startPolling();
    }

    private void startPolling() {
        if(pollTimer==null) {
            // Scheduled with arguments 0 and 500 milliseconds; each emission reaches call below,
            // which casts it to Long and forwards it to onTick.
            pollTimer = e_2.a(0,  500, TimeUnit.MILLISECONDS).a(rx.e.a_2.d()).a(new rx.b.b_2() {
                public void onTick(final Long aLong) {
                    DeviceCommander commander = ScooterManager.getInstance().getProtocol();
                    // A tick with no connected protocol sends nothing, and the next tick tries
                    // again.
                    if(commander!=null) {
                        commander.sendByteValue((byte) -65, 2);
                    }
                }

                @Override
                public void call(Object o) {
                    onTick((Long) o);
                }
            });
        }
        DeviceCommander commander = ScooterManager.getInstance().getProtocol();
        // Runs on every call, so the shown name is refreshed even when the timer already exists.
        this.view4.setDataText(commander == null ? "" : commander.getName());
    }

    private void stopPolling() {
        if(pollTimer!=null && !pollTimer.isUnsubscribed()) {
            pollTimer.unsubscribe();
            pollTimer = null;
        }
    }

    @Override
    protected void onPacket(Response2 r) {
        if(null==r) { return; }
        // Replies with a non-zero code are dropped without queuing another request, so the chain
        // resumes only from a later -65 reply.
        if(r.getCode()!=0) { return; }
        final DeviceCommander d = ScooterManager.getInstance().getProtocol();
        if(d==null) { return; }
        // index queried after handling this packet
        int nextIndex = 26;
        if(-65==r.getIndex()) {
            short status = r.readShort((byte) -65);
            detected = (status&2)!=0;
            ready = (status&1)!=0;
            // With bit 2 set, the index-13 read replaces the 26 query, and its reply then sends
            // 26. For example status 3 sets both flags and takes this path, while status 1 sets
            // only ready and goes straight to 26.
            if(detected) {
                ScooterManager.getInstance().getProtocol().sendAndWaitReply((byte)12, (byte)12, (byte)13, 2, 500);
                return;
            }
        } else if(13==r.getIndex() && 12==r.getId()) {
            // The device state must be a MultiModuleStatus here; another type throws
            // ClassCastException.
            MultiModuleStatus s = (MultiModuleStatus)d.getDeviceState();
            s.setPtz(r.readShort((byte) 13));
        } else if(26==r.getIndex()) {
            // Masking turns the signed short into 0..65535, so a raw -1 becomes 65535; the same
            // holds for the register reads below.
            final int temper = 0xFFFF & r.readShort((byte) 26);
            d.getDeviceState().setValue(temper);
            ScooterManager.getInstance().getProtocol().sendByteValue((byte) 103, 12);
            return;
        } else if(103==r.getIndex()) {
            final int value103 = r.readShort((byte) 103) & 0xFFFF;
            final int value104 = r.readShort((byte) 104) & 0xFFFF;
            final int value106 = r.readShort((byte) 106) & 0xFFFF;
            final int value107 = r.readShort((byte) 107) & 0xFFFF;
            final int value108 = 0xFFFF & r.readShort((byte) 108);
            MultiModuleStatus s = (MultiModuleStatus) d.getDeviceState();
            s.setRegister104(value104);
            s.setRegister103(value103);
            s.setRegister106(value106);
            s.setRegister107(value107);
            s.setRegister108(value108);
            this.view4.setDataSnapshot(s);
            // date packed as 7 bits year, 4 bits month, 5 bits day
            final short date = r.readShort((byte) 105);
            // The three fields are re-parsed as yyyy-MM-dd with "20" before the year and
            // re-formatted with unit_time_format, which needs the listener to be a Context.
            // Example of the shifts: a packed 12399 gives 24, 3 and 15.
            String text = DateUtil.formatTimestamp(DateUtil.parseTimestamp(String.format("20%02d-%02d-%02d",
                    date >> 9 & 0xff, date >> 5 & 0xf, date & 0x1f), "yyyy-MM-dd").longValue(),
                    ((Context) this.view4).getString(R.string.unit_time_format));
            this.view4.setDataTextB(text);
            nextIndex = 62;
        } else {
            if(62==r.getIndex()) {
                final int motorTemper = 0xFFFF & r.readShort((byte) 62);
                // A raw 355 is shown as 35.5.
                this.view4.setDataValue(motorTemper/ 10.0f);
                ScooterManager.getInstance().getProtocol().sendByteValue((byte) 41, 12);
                return;
            }
            if(8==r.getId() && 64==r.getIndex()) {
                int power = r.readShort((byte) 64)&0xFFFF;
                // Because power is masked it is never negative, so only 0 selects the message; 80
                // is shown as "80%".
                String s = power<=0 ? errMsg : power + "%";
                this.view4.setDataTextC(s);
                return;
            }
            // The chain ends here; no further request is sent from this reply.
            if(41==r.getIndex()){
                this.view4.setDataB(r.readInt((byte) 41) / 1000.0f);
                this.view4.setDataD(r.readInt((byte) 43) / 1000.0f);
                this.view4.setWeight(r.readInt((byte) 45) / 1000.0f);
            }
            return;
        }
        // Reached only from the -65, 13 and 103 branches; every other branch returns first.
        ScooterManager.getInstance().getProtocol().sendByteValue((byte) nextIndex, 2);
    }

    @Override
    public void onPause2() {
        super.onPause2();
        // Hosts call onPause2 when the screen shows and onResume2 when it leaves, so polling runs
        // while the screen is shown.
        startPolling();
    }

    @Override
    public void onResume2() {
        super.onResume2();
        stopPolling();
    }

    public boolean isDetected() {
        return detected;
    }

    public boolean isReady() {
        return ready;
    }

}
