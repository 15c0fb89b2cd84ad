/*
 * Keeps bit 0x10 of register 0x7D in step with a two-way index in the view and the mode stored in
 * SettingsStore. saveSetting updates the view at once, writes the flags with the bit set or
 * cleared, and then calls loadSetting to read 0x7D back. The reply sets both the view index and
 * the stored mode from that bit. `flags` is zero until the first reply arrives.
 */
package cn.valsaro.valsaro.business.device.setting.advanced;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.valsaro.business.device.control.ContextIndexListener;
import cn.valsaro.valsaro.business.device.presenter.SettingPresenter;
import cn.valsaro.valsaro.capability.SettingsStore;

public class ExtraSetting extends SettingPresenter {
	private short flags;

	public ExtraSetting(ContextIndexListener listener) {
		super(listener);
	}

	@Override
	public void saveSetting(int index) {
		((ContextIndexListener)view).setIndex(index);

		// Example: with flags 0x0002, index 1 writes 0x0012 and index 0 writes 0x0002. Any index
		// other than 1 clears the bit.
		short f = flags;
		if (1 == index) {
			f |= 0x10;
		} else {
			f &= ~0x10;
		}
		DeviceCommander ch = ScooterManager.getInstance().getProtocol();
		if (ch != null) {
			ch.sendShort((byte) 0x7D, f);
		}
		
		// Runs even when nothing was sent, so the base class still loads its setting.
		loadSetting();
	}
	
	@Override
	protected void onProtocolEvent(Response2 response) {
		// Replies are ignored while there is no protocol, so no retry is attempted then.
		if (ScooterManager.getInstance().getProtocol() == null) {
			return;
		}
		
		if (response == null || response.getCode() != 0) {
			DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
			if (protocol != null) {
				protocol.sendByteValue((byte)0x7D, 0x02);
			}
			return;
		}
		
		if ((byte) 0x7D == response.getIndex()) {
			flags = response.readShort((byte)0x7D);
			int mode = ((flags & 0x10) != 0) ? 1 : 0;
			
			if (mode != 0) {
				((ContextIndexListener)view).setIndex(1);
				SettingsStore.getInstance(context).setMode(1);
			} else {
				((ContextIndexListener)view).setIndex(0);
				SettingsStore.getInstance(context).setMode(0);
			}

			return;
		}
	}

	@Override
	public int loadSetting() {
		// Takes the base result first, then asks the device for 0x7D so the reply handler can
		// resync the view.
		int result = super.loadSetting();
		DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
		if (protocol != null) {
			protocol.sendByteValue((byte)0x7D, 0x02);
		}
		return result;
	}

}
