/*
 * Polls dashboard values from the device and feeds them to the view through a fixed chain of three
 * reads: the 0xb0 block, then index 0x25, then index 0x3a, after which view.commit() is called.
 * Each successful response sends the next request, so onProtocolEvent alone keeps the order of
 * steps, and a failed response restarts from the 0xb0 block. Whether speeds come from the
 * 0xbe/0xbf registers is decided once, in the constructor.
 */
package cn.valsaro.valsaro.business.device.modules;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.valsaro.business.device.presenter.DashboardPresenter;
import cn.valsaro.valsaro.common.base.Marker2;

public class SensorModule extends DashboardPresenter {

    /**
     * Copied from protocol.isBusy() at construction and never refreshed. When true, speeds come
     * from the 0xbe/0xbf registers.
     */
    private boolean useAltScale;
    private boolean boostEnabled;

    public SensorModule(Marker2 marker) {
        super(marker);
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol != null) {
            // Both values are read only if a protocol exists. Otherwise the fields stay false and
            // the 0xb5/0xb6 registers are used.
            boostEnabled = protocol.isAvailable();
            useAltScale = protocol.isBusy();
            boolean enabled = boostEnabled;
        }
    }

    @Override
    protected void onProtocolEvent(Response2 response2) {
        if (response2 == null || response2.getCode() != 0) {
            // Failures re-request the 32-register block while a protocol is present.
            DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
            if (protocol != null) {
                protocol.sendByteValue((byte) 0xb0, 32);
            }
            return;
        }
        if ((byte) 0xb0 == response2.getIndex()) {
            short shortValue = response2.readShort((byte) 0xb0);
            view.setVoltage(shortValue);
            short shortValue2 = response2.readShort((byte) 0xb1);
            view.setCurrent(shortValue2);
            short shortValue3 = response2.readShort((byte) 0xb2);
            boolean charging = (shortValue3 & 2) != 0;
            view.setCharging(charging);
            boolean braking = (shortValue3 & 4) != 0;
            view.setBraking(braking);
            boolean lightOn = (shortValue3 & 1) != 0;
            view.setLightOn(lightOn);
            short shortValue4 = response2.readShort((byte) 0xb3);
            view.setUnit(shortValue4);
            short shortValue5 = response2.readShort((byte) 0xb4);
            view.setPair(0, shortValue5);

            // Default speeds are in thousandths, so raw 12500 reads as 12.5. The alternate
            // registers are in hundredths, so raw 1250 also reads as 12.5.
            float floatValue = (response2.readShort((byte) 0xb5)) / 1000.0f;
            float floatValue2 = (response2.readShort((byte) 0xb6)) / 1000.0f;
            float floatValue3 = useAltScale ? ((float) response2.readShort((byte) 0xbe)) / 100.0f : floatValue;
            float floatValue4 = useAltScale ? ((float) response2.readShort((byte) 0xbf)) / 100.0f : floatValue2;
            // Distance is read as an int and divided by 1000. Power is divided by 10 and
            // temperature by 100, so raw 2530 from 0xb9 gives 25.3.
            float floatValue5 = ((float) response2.readInt((byte) 0xb7)) / 1000.0f;
            float floatValue6 = ((float) response2.readShort((byte) 0xbb)) / 10.0f;
            float floatValue7 = ((float) response2.readShort((byte) 0xb9)) / 100.0f;
            view.setSpeed(floatValue3);
            view.setAvgSpeed(floatValue4);

            view.setDistance(floatValue5);
            view.setPower(floatValue6);
            view.setTemperature(floatValue7);
            // Next step of the chain; its reply lands in the 0x25 branch.
            ScooterManager.getInstance().getProtocol().sendByteValue((byte) 0x25, 2);
        }
        else if ((byte) 0x25 == response2.getIndex()) {
            float shortValue = ((float) response2.readShort((byte) 0x25)) / 100.0f;
            view.setRate(shortValue);
            // Last request of the chain, handled by the 0x3a branch.
            ScooterManager.getInstance().getProtocol().sendByteValue((byte) 0x3a, 4);
        }
        else if ((byte) 0x3a == response2.getIndex()) {
            view.setMode(response2.readShort((byte) 0x3a));
            // commit runs only after the 0x3a reply, so the view is committed once per full pass
            // through the chain.
            view.commit();
        }
    }

    @Override
    public boolean canStart() {
        return false;
    }

    @Override
    public void refreshData() {
    }
}
