/*
 * Dashboard presenter that reads live scooter status as a chain of requests. The 0xB0 reply
 * carries a block of registers from 0xB0 to 0xBB, and handling it requests 0x23, then 0x3A, then
 * 0x7C, which ends the chain. A null or failed reply requests 0xB0 again, which restarts the chain
 * from the top. onStateChanged writes the running flag at 0x7C, while canStart always reports
 * false and refreshData does nothing.
 */
package cn.valsaro.valsaro.business.device.presenter.scooter;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.valsaro.business.device.presenter.DashboardPresenter;
import cn.valsaro.valsaro.common.base.Marker2;

public class StatusSetting extends DashboardPresenter {

	public StatusSetting(Marker2 control) {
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
			
			// Status bits: 0x01 is the alarm, 0x02 the light, 0x04 locked.
			short flags = response.readShort((byte)0xB2);
			view.setLightOn((flags & 0x02) != 0);
			view.setLocked((flags & 0x04) != 0);
			view.setAlarm((flags & 0x01) != 0);
			
			short mode = response.readShort((byte)0xB3);
			view.setMode(mode);
			
			short cell = response.readShort((byte)0xB4);
			view.setCell(0, cell);
			
			// Raw values are signed shorts scaled to units. For example, 1234 becomes 1.234
			// battery, 3650 becomes 36.5 V, and 125 becomes 12.5 A.
			float battery = (float) response.readShort((byte)0xB5) / 1000;
			float trip = (float) response.readShort((byte)0xB6) / 1000;
			float odometer = (float) response.readInt((byte)0xB7) / 1000;
			float voltage = (float) response.readShort((byte)0xB9) / 100;
			float current = (float) response.readShort((byte)0xBB) / 10;
				
			view.setBattery(battery);
			view.setTrip(trip);
			view.setOdometer(odometer);
			view.setVoltage(voltage);
			view.setCurrent(current);
			// Continues the chain with the 0x23 block, which holds the temperature.
			ScooterManager.getInstance().getProtocol().sendByteValue((byte) 0x23, 0x06);
			return;
		}

		if ((byte)0x23 == response.getIndex()) {
			// Example: a raw 2550 becomes 25.5.
			float temperature = (float) response.readShort((byte)0x25) / 100;
			view.setTemperature(temperature);
			ScooterManager.getInstance().getProtocol().sendByteValue((byte) 0x3A, 0x04);
			return;
		}

		if ((byte)0x3A == response.getIndex()) {
			view.setGear(response.readShort((byte)0x3B));
			// Last request of the chain; its reply reports the running state.
			ScooterManager.getInstance().getProtocol().sendByteValue((byte) 0x7C, 0x02);
			return;
		}

		if ((byte) 0x7C == response.getIndex()) {
			// Unsigned read; any nonzero value means the scooter is running.
			int running = (response.readShort((byte)0x7C) & 0xffff);
			view.setRunning(running != 0);
			return;
		}
	}

	@Override
	public void refreshData() {
	}
	
	@Override
	public boolean canStart() {
		return false;
	}

	@Override
	public void onStateChanged(boolean checked) {
		DeviceCommander ch = ScooterManager.getInstance().getProtocol();
		if (ch != null) {
			// Only writes the flag. The shown running state changes when a later 0x7C reply is
			// handled, not here.
			ch.sendShort((byte) 0x7C, (short)(checked ? 0x01 : 0x00));
		}
	}

}
