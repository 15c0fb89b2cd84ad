/*
 * Variant of StatusSetting that decodes the same request chain differently. Status bit 0x0200
 * marks boost and bit 0x0800 marks eco. Register 0xB3 packs two cell values, and battery and trip
 * are scaled by 10 instead of 1000. The final 0x7C request asks for 0x04 so that the reply also
 * carries 0x7D, whose bit 0x10 is mirrored into the stored mode in SettingsStore. The `boost`
 * field, taken from the latest 0xB0 reply, is what canStart returns. `lastValue` limits
 * updateDistance to changes in the device mode.
 */
package cn.valsaro.valsaro.business.device.setting.advanced;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.Model2GDevice;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.util.ByteUtils;
import cn.valsaro.valsaro.business.device.presenter.scooter.StatusSetting;
import cn.valsaro.valsaro.capability.SettingsStore;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.base.Marker2;

public class AdvancedStatusSetting extends StatusSetting {

	private boolean boost;
	/**
	 * Device mode seen at the last updateDistance call. It starts at 0, so a first reply with mode
	 * 0 does not trigger an update.
	 */
	private int lastValue = 0;

	public AdvancedStatusSetting(Marker2 control) {
		super(control);
	}

	@Override
	protected void onProtocolEvent(Response2 response) {
		if (response == null || response.getCode() != 0) {
			DeviceCommander ch = ScooterManager.getInstance().getProtocol();
			if (ch != null) {
				ch.sendByteValue((byte) 0xB0, 0x20);
			}
			return;
		}
		
		if ((byte)0xB0 == response.getIndex()) {
			view.setSpeed(response.readShort((byte)0xB0));
			view.setPower(response.readShort((byte)0xB1));
			
			short flags = response.readShort((byte)0xB2);
			view.setLightOn((flags & 0x02) != 0);
			view.setLocked((flags & 0x04) != 0);
			view.setAlarm((flags & 0x01) != 0);
			
			boost = ((flags & 0x0200) != 0);
			
			// If there is no protocol, the rest of this reply is dropped and the chain is not
			// continued.
			Model2GDevice device = (Model2GDevice)ScooterManager.getInstance().getProtocol();
			if (device == null) {
				return;
			}
			// Boost selects scheduleTimeout(3) and otherwise scheduleTimeout(1). Both branches
			// call updateDistance only when the device mode differs from lastValue.
			if (boost) {
				if (device != null) {
					device.scheduleTimeout(3);
				}

				if (lastValue != device.getMode()) {
					updateDistance();
					lastValue = device.getMode();
				}
			} else {
				if (device != null) {
					device.scheduleTimeout(1);
				}
				
				if (lastValue != device.getMode()) {
					updateDistance();
					lastValue = device.getMode();
				}
			}

			// The eco bit goes to the device before setDisplayState reads the level and speed
			// limit back from it.
			boolean eco = (flags & 0x0800) != 0;
			device.setEco(eco);

			view.setDisplayState(device.getLevel(), eco, device.getSpeedLimit(), true);
			
			// The high and low bytes of 0xB3 are two cell values. The second cell is shown only in
			// boost.
			short[] bytes = ByteUtils.shortToBytes(response.readShort((byte) 0xB3));
			short cell1 = bytes[0];
			short cell2 = bytes[1];
			view.setCell(0, cell1);
			
			if (boost) {
				view.setCell(1, cell2);
			}
			
			// Scaled by 10 here, so a raw 365 becomes 36.5.
			float battery = (float) response.readShort((byte) 0xB5) / 10;
			float trip = (float) response.readShort((byte)0xB6) / 10;
			float odometer = (float) response.readInt((byte)0xB7) / 1000;
			float voltage = (float) response.readShort((byte)0xB9) / 100;
			float current = (float) response.readShort((byte)0xBB) / 10;

			view.setBattery(battery);
			view.setTrip(trip);
			view.setOdometer(odometer);
			view.setVoltage(voltage);
			view.setCurrent(current);
			ScooterManager.getInstance().getProtocol().sendByteValue((byte) 0x23, 0x06);
			return;
		}

		if ((byte)0x23 == response.getIndex()) {
			float temperature = (float) response.readShort((byte) 0x25) / 100;
			view.setTemperature(temperature);
			ScooterManager.getInstance().getProtocol().sendByteValue((byte) 0x3A, 0x04);
			return;
		}

		if ((byte) 0x3A == response.getIndex()) {
			view.setGear(response.readShort((byte) 0x3B));
			// Asks for 0x04 rather than 0x02 so the reply also holds 0x7D, which the next handler
			// reads.
			ScooterManager.getInstance().getProtocol().sendByteValue((byte) 0x7C, 0x04);
			return;
		}

		if ((byte) 0x7C == response.getIndex()) {
			int running = (response.readShort((byte) 0x7C) & 0xffff);
			view.setRunning(running != 0);
			
			int flags = response.readShort((byte) (0x7D & 0xffff));
			boolean k = ((flags & 0x10) != 0);
			// The net effect is that the stored mode becomes 1 when bit 0x10 is set and 0 when it
			// is clear. It is written, and the view refreshed, only when that changes the stored
			// value; for example, a stored 2 with the bit clear becomes 0.
			int cmp = SettingsStore.getInstance(BaseApplication.getInstance()).getMode();
			if (1 == cmp || !k) {
				if (cmp != 0 && !k) {
					SettingsStore.getInstance(BaseApplication.getInstance()).setMode(0);
					view.refresh();
				}
			} else {
				SettingsStore.getInstance(BaseApplication.getInstance()).setMode(1);
				view.refresh();
			}
			return;
		}
	}

	@Override
	public void refreshData() {
	}
	
	@Override
	public boolean canStart() {
		// Reflects the latest 0xB0 reply; false until one is handled.
		return boost;
	}

	@Override
	public void onStateChanged(boolean checked) {
		DeviceCommander ch = ScooterManager.getInstance().getProtocol();
		if (ch != null) {
			ch.sendShort((byte) 0x7C, (short)(checked ? 0x01 : 0x00));
		}
	}

}
