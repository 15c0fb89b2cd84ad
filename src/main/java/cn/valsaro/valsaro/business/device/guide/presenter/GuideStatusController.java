/*
 * Asks the scooter protocol for one status value and shows a connection flag on the guide view.
 * The constructor sends the first request. While state is 0, each packet may trigger a resend, and
 * a reply whose index equals the requested byte clears firstQuery and passes bit value 2 of its
 * short to showConnectState.
 */
package cn.valsaro.valsaro.business.device.guide.presenter;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.valsaro.business.device.control.BaseDeviceListener;
import cn.valsaro.valsaro.business.device.guide.GuideView;

public class GuideStatusController extends GuideBasePresenter {
    private boolean firstQuery = true;

    public GuideStatusController(BaseDeviceListener listener) {
        super(listener);
        this.requestStatus();
    }

    private void requestStatus() {
        DeviceCommander commander = ScooterManager.getInstance().getProtocol();
        if(commander != null) {
            commander.sendByteValue((byte)-65, 2);
        }

    }

    @Override
    protected void onPacket(Response2 response) {
        super.onPacket(response);
        if(this.state == 0) {
            if(ScooterManager.getInstance().getProtocol() == null) {
                return;
            }

            // Because && binds tighter than ||, a null response always resends, while a non-zero
            // code resends only before the first matching reply.
            if(response == null || response.getCode() != 0 && this.firstQuery) {
                this.requestStatus();
            }

            if(response != null && -65 == response.getIndex()) {
                this.firstQuery = false;
                // Example: a short of 3 gives 3 & 2 = 2, so connected; a short of 1 gives 1 & 2 =
                // 0, so not connected.
                boolean connected = (response.readShort((byte)-65) & 2) != 0;
                ((GuideView)this.view).showConnectState(connected);
            }
        } else {
            // Outside state 0, retries on a non-zero code stop for good.
            this.firstQuery = false;
        }

    }
}
