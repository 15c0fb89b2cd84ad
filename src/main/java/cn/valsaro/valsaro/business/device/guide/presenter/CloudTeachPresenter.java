/*
 * Reads the device status value at index 0xbf and reports one bit of it to a ProbeGuide view.
 * onPacket decodes each successful 0xbf reply. startPolling and stopPolling create and tear down a
 * single subscription whose callback sends the 0xbf read request. onPause2 calls startPolling
 * after the base method, and onResume2 calls stopPolling.
 */
package cn.valsaro.valsaro.business.device.guide.presenter;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.valsaro.business.device.control.BaseDeviceListener;
import cn.valsaro.valsaro.business.device.guide.ProbeGuide;
import cn.valsaro.valsaro.business.device.presenter.BluetoothPresenter;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class CloudTeachPresenter extends BluetoothPresenter {

    /**
     * Holds the only read subscription; null means none exists, which lets startPolling avoid
     * creating a second one.
     */
    private Subscription subscription;

    public CloudTeachPresenter(BaseDeviceListener view) {
        super(view);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onPacket(Response2 response) {
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol == null) {
            return;
        }
        // Null or failed replies and replies at other indexes are ignored, and no retry is sent
        // from here.
        if (response != null && response.getCode() == 0) {
            if (response.getIndex() == (byte) 0xbf) {
                int value = response.readShort((byte) 0xbf);
                // Only bit 1 of the 16-bit value is tested: 0x0002 or 0x0003 gives true, 0x0001
                // gives false.
                boolean locked = ((value & 0xFFFF) & (1 << 1)) != 0;
                // Views that do not implement ProbeGuide receive nothing.
                if (view != null && view instanceof ProbeGuide) {
                    ((ProbeGuide) view).setConnected(locked);
                }
            }
        }
    }

    public void startPolling() {
        if (subscription == null) {
            // Each time Observable.a emits, the callback sends a 0xbf read with type 2, and it
            // skips the send while no protocol is connected.
            subscription = Observable.a(10, 300, TimeUnit.MILLISECONDS)
                    .a(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
                            if (protocol != null) {
                                protocol.sendByteValue((byte) 0xbf, 2);
                            }
                        }
                    });
        }
    }

    public void stopPolling() {
        if (subscription == null || subscription.isUnsubscribed()) {
            return;
        }
        subscription.unsubscribe();
        // Clearing the field lets a later startPolling create a fresh subscription.
        subscription = null;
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
