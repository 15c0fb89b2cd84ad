package cn.valsaro.valsaro.business.device.model;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.valsaro.business.device.control.BaseDeviceListener;
import cn.valsaro.valsaro.business.device.control.SpeechFileListener;
import cn.valsaro.valsaro.business.device.control3.SpeechController;

/**
 * Writes and reads back the value of register 0xF5.
 */

public class LimitHandler extends SpeechController {

	public LimitHandler(BaseDeviceListener callback) {
		super(callback);
	}

	@Override
	public void setVolume(int sp) {
		DeviceCommander sender = ScooterManager.getInstance().getProtocol();
		if (sender != null) {
			sender.sendShort((byte) 0xF5, (short) (sp & 0xFFFF));
			// Reads the register back at once so the view shows the value the device holds.
			sender.sendByteValue((byte) 0xF5, 2);
		}
	}

	@Override
	protected void onPacket(Response2 response) {
		DeviceCommander sender = ScooterManager.getInstance().getProtocol();
		// Without a protocol nothing happens, not even a retry.
		if (sender == null) {
			return;
		}

		if (response == null || response.getCode() != 0) {
			// Failures re-request 0xF5 with no limit on attempts.
			sender.sendByteValue((byte) 0xF5, 2);
		}
		else {
			if (0xFFFFFFF5 == response.getIndex()) {
				// Masked to 0..65535.
				int sp = response.readShort((byte) 0xFFFFFFF5) & 0xFFFF;
				((SpeechFileListener) view).setSpeechCount(sp);
			}
		}
	}

	@Override
	public void onPause2() {
		DeviceCommander sender = ScooterManager.getInstance().getProtocol();
		if (sender != null) {
			sender.sendByteValue((byte) 0xF5, 2);
		}
	}

	@Override
	public void onResume2() {
		super.onResume2();
	}
}
