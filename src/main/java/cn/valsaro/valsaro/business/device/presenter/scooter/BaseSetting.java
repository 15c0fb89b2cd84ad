/*
 * Reads a chain of scooter registers and shows each result on a DeviceNameListener view. refresh()
 * starts the chain by requesting 0x7C. onPacket handles each reply by its index and requests the
 * next register in turn: 0x7C, then 0x7B, then 0x17, then 0x7D, where the chain stops. The setters
 * write one register through the current DeviceCommander and then call refresh(), so the view is
 * read back from the device rather than set locally. The `flags` field holds the last 0x7D value
 * so that setBeep can change a single bit of it.
 */
package cn.valsaro.valsaro.business.device.presenter.scooter;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.util.ByteUtils;
import cn.valsaro.valsaro.business.device.control.BaseDeviceListener;
import cn.valsaro.valsaro.business.device.control.DeviceNameListener;
import cn.valsaro.valsaro.business.device.presenter.BluetoothPresenter;

public class BaseSetting extends BluetoothPresenter {
	/**
	 * Set by refresh() once a request goes out. A null or failed reply restarts the chain at 0x7C
	 * only while this is set.
	 */
	protected boolean waiting = false;
	/**
	 * Last 0x7D value read. It is zero until the first 0x7D reply arrives, so a setBeep call
	 * before then writes only bit 0x02.
	 */
	protected short flags;
	
	public BaseSetting(BaseDeviceListener listener) {
		super(listener);
		// Starts the read chain and fills in the name text as soon as the presenter exists.
		refresh();
	}
	
	/**
	 * lv is cast to short. With no protocol, nothing is sent and no refresh happens.
	 */
	public void setSpeed(int lv) {
		DeviceCommander ch = ScooterManager.getInstance().getProtocol();
		if (ch != null) {
			ch.sendShort((byte) 0x7B, (short)lv);
			refresh();
		}
	}

	@Override
	protected void onPacket(Response2 response) {
		// Any failure or empty reply ends this pass. If a refresh is pending, the chain starts
		// again from its first register.
		if (response == null || response.getCode() != 0) {
			if (waiting && ScooterManager.getInstance().getProtocol() != null) {
				ScooterManager.getInstance().getProtocol().sendByteValue((byte) 0x7C, 0x02);
			}
			return;
		}
		
		if ((byte) 0x7C == response.getIndex()) {
			// Masking makes the value unsigned, so 0xFFFF reads as 65535, not -1. Any nonzero
			// value counts as enabled.
			int enabled = (response.readShort((byte)0x7C) & 0xffff);
			((DeviceNameListener)view).setNameFlagC(enabled != 0);
			ScooterManager.getInstance().getProtocol().sendByteValue((byte) 0x7B, 0x02);
			return;
		}

		if ((byte) 0x7B == response.getIndex()) {
			int level = (response.readShort((byte)0x7B) & 0xffff);
			((DeviceNameListener)view).setNameIndex(level);
			ScooterManager.getInstance().getProtocol().sendByteValue((byte) 0x17, 0x06);
			return;
		}

		if ((byte) 0x17 == response.getIndex()) {
			// Builds a six-character string, two characters from each of the registers 0x17, 0x18
			// and 0x19. For example, byte 0x05 becomes '5', while byte 0x41 stays 'A'.
			String opt = "";
			for (int i = 0; i < 3; i ++) {
				short cell = response.readShort((byte) (0x17 + i));
				short[] bytes = ByteUtils.shortToBytes(cell);
				// values below '0' are raw digits; shift them into ASCII
				opt = opt + (char)(bytes[0] < 0x30 ? bytes[0] + 0x30 : bytes[0]) + "";
				opt = opt + (char)(bytes[1] < 0x30 ? bytes[1] + 0x30 : bytes[1]) + "";
			}

			((DeviceNameListener)view).setNameFlag(!"000000".equals(opt));
			ScooterManager.getInstance().getProtocol().sendByteValue((byte) 0x7D, 0x02);
			return;
		}

		if ((byte) 0x7D == response.getIndex()) {
			// Kept so that setBeep can toggle bit 0x02 without clearing the other bits.
			flags = response.readShort((byte)0x7D);
			((DeviceNameListener)view).setNameFlagB((flags & 0x02) != 0);
			return;
		}
	}
	
	public void setEnabled(boolean enabled) {
		DeviceCommander ch = ScooterManager.getInstance().getProtocol();
		if (ch != null) {
			ch.sendShort((byte) 0x7C, (short)(enabled ? 0x01 : 0x00));
			refresh();
		}
	}
	
	public void setBeep(boolean enabled) {
		DeviceCommander ch = ScooterManager.getInstance().getProtocol();
		if (ch != null) {
			short lv = flags;
			// Example: with flags 0x0005, enabling writes 0x0007; with flags 0x0007, disabling
			// writes 0x0005.
			ch.sendShort((byte) 0x7D, (short) (enabled ? lv | 0x02 : lv & ~0x02));
			refresh();
		}
	}
	
	public void refresh() {
		DeviceCommander ch = ScooterManager.getInstance().getProtocol();
		if (ch != null) {
			waiting = true;
			ch.sendByteValue((byte) 0x7C, 0x02);
		}
		
		// Runs even when no protocol is present, so the name text is shown regardless of the link.
		String s = ScooterManager.getInstance().getDevice().name;
		((DeviceNameListener)view).setNameText(s);
	}

}
