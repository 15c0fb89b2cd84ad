/*
 * Makes the device value at index 0x46 equal a requested value and tells a DualParamGuide view
 * once it does. start records the value and reads 0x46. Each reply with a different value writes
 * the wanted one and re-reads while in START. A matching reply turns off protocol auto-reconnect
 * and marks the view synced.
 */
package cn.valsaro.valsaro.business.device.guide.presenter;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.valsaro.business.device.control.BaseDeviceListener;
import cn.valsaro.valsaro.business.device.guide.DualParamGuide;
import cn.valsaro.valsaro.business.device.presenter.BluetoothPresenter;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

public class ParamSyncGuide extends BluetoothPresenter {

    /**
     * Set to START by start; in IDLE failed replies go unanswered and the re-read callback does
     * nothing.
     */
    protected int state = State.IDLE;
    protected int value = 0;

    public interface State {
        int IDLE = 0;
        int START = 1;
    }

    public ParamSyncGuide(BaseDeviceListener viewer) {
        super(viewer);
    }

    public void start(int value) {
        this.state = State.START;
        this.value = value;
        requestStatus();
    }

    @Override
    protected void onPacket(Response2 response) {

        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol == null) {
            return;
        }

        // A null or failed reply re-reads 0x46 in START and is ignored in IDLE.
        if (response == null || response.getCode() != 0) {
            switch (this.state) {
                case State.IDLE:
                    break;
                case State.START:
                    requestStatus();
                    break;
            }
            return;
        }

        // 70 equals 0x46, the index the value is read from; replies at other indexes are ignored.
        if (70 == response.getIndex()) {
            int val = response.readShort((byte) 0x46);
            if (value != val) {
                // write the wanted value and read it back until the device reports it
                protocol.sendShort((byte) 0x46, (short) value);
                Observable.b(50, TimeUnit.MILLISECONDS).a(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (state == State.START) {
                            requestStatus();
                        }
                    }
                });
            } else {
                // A match leaves the state unchanged, so each later matching 0x46 reply repeats
                // these two calls. The view must implement DualParamGuide, otherwise the cast
                // throws ClassCastException.
                protocol.setAutoReconnect(false);
                ((DualParamGuide) view).setSynced(true);
            }
        }
    }

    public void requestStatus() {
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol != null) {
            protocol.sendByteValue((byte) 0x46, 0x02);
        }
    }
}
