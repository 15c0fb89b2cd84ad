/*
 * Reads and writes two brightness registers, 0x73 for the level and 0x74 for the offset, both in
 * tenths, for a RangeControl view limited to 50..150. refresh() requests 0x73 with 0x04, and the
 * reply supplies both values. While `waiting` is set, the reply also triggers a read of 0xD3,
 * whose bit 0x10 is passed to onResult. Both setters send the value times 10 and then refresh, so
 * the view always shows what the device reports back. The lifecycle overrides only call their
 * super methods.
 */
package cn.valsaro.valsaro.business.device.setting.advanced;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.valsaro.business.device.control.RangeControl;
import cn.valsaro.valsaro.business.device.presenter.DevicePresenter;

public class BrightnessSetting extends DevicePresenter {
	/**
	 * Last 0xD3 value read from the device.
	 */
	private short flags;
	/**
	 * Set by refresh(). It gates both the retry on a failed reply and the follow-up 0xD3 read.
	 */
	private boolean waiting = false;

	public BrightnessSetting(RangeControl listener) {
		super(listener);
		((RangeControl)view).setRange(50, 150);
		refresh();
	}

	@Override
	public void setRange(float range) {
		DeviceCommander ch = ScooterManager.getInstance().getProtocol();
		if (ch != null) {
			// The float-to-short cast truncates, so 12.34 is sent as 123.
			ch.sendShort((byte) 0x74, (short)(range * 10));
			refresh();
		}
	}

	@Override
	public void setValue(float value) {
		DeviceCommander ch = ScooterManager.getInstance().getProtocol();
		if (ch != null) {
			ch.sendShort((byte) 0x73, (short)(value * 10));
			refresh();
		}
	}

	@Override
	protected void onProtocolEvent(Response2 response) {
		if (response == null || response.getCode() != 0) {
			if (waiting && ScooterManager.getInstance().getProtocol() != null) {
				ScooterManager.getInstance().getProtocol().sendByteValue((byte) 0x73, 0x04);
			}
			return;
		}
		
		if ((byte) 0x73 == response.getIndex()) {
			// Example: a raw 123 is shown as 12.3.
			short level = (short) (response.readShort((byte) 0x73));
			((RangeControl)view).setLevel(level / 10f);
			short range = (short) (response.readShort((byte) 0x74));
			((RangeControl)view).setOffset(range / 10f);
			
			if (waiting) {
				ScooterManager.getInstance().getProtocol().sendByteValue((byte) 0xD3, 0x02);
				return;
			}
			return;
		}

		if ((byte) 0xD3 == response.getIndex()) {
			flags = response.readShort((byte)0xD3);
			boolean enabled = (flags & 0x10) != 0;
			((RangeControl)view).onResult(enabled);
			return;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause2() {
		super.onPause2();
	}

	@Override
	public void onResume2() {
		super.onResume2();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public void refresh() {
		DeviceCommander ch = ScooterManager.getInstance().getProtocol();
		if (ch != null) {
			waiting = true;
			ch.sendByteValue((byte) 0x73, 0x04);
		}
	}

}
