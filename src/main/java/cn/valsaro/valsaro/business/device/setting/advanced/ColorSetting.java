/*
 * Reads four colour slots and a smart-mode flag for a DeviceModeListener view. A request to 0xC6
 * with 0x14 returns registers 0xC6..0xCF. Each colour word is turned into an ARGB colour with full
 * brightness, and the flags at 0xC6 are passed on. The inherited `active` field gates both the
 * retry on a failed reply and the follow-up read of 0x7D. The inherited `lastValue` field holds
 * the last 0x7D value, so setSmartMode can toggle bit 0x02 of it before calling reset4.
 */
package cn.valsaro.valsaro.business.device.setting.advanced;

import android.graphics.Color;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.valsaro.business.device.control.BaseDeviceListener;
import cn.valsaro.valsaro.business.device.control.DeviceModeListener;
import cn.valsaro.valsaro.business.device.modules.ColorModule;

public class ColorSetting extends ColorModule {

	public ColorSetting(BaseDeviceListener listener) {
		super(listener);
	}
	
	@Override
	protected void onProtocolEvent(Response2 response) {
		if (response == null || response.getCode() != 0) {
			if (active) {
				DeviceCommander ch = ScooterManager.getInstance().getProtocol();
				if (ch != null) {
					ch.sendByteValue((byte) 0xC6, 0x14);
				}
			}
			return;
		}

		if ((byte) 0xC6 == response.getIndex()) {
			// Colour words sit at the even registers 0xC8, 0xCA, 0xCC and 0xCE.
			short c1 = response.readShort((byte) 0xC8);
			short b1 = response.readShort((byte) 0xC9);
			short c2 = response.readShort((byte) 0xCA);
			short b2 = response.readShort((byte) 0xCB);
			short c3 = response.readShort((byte) 0xCC);
			short b3 = response.readShort((byte) 0xCD);
			short c4 = response.readShort((byte) 0xCE);
			short b4 = response.readShort((byte) 0xCF);
			
			// high byte is hue, low byte saturation, both on a 0..240 scale
			float[] hsv1 = {(((c1>>8) &0xff) * 360) / 240f, (c1&0xff) / 240f, 1.0f};
			((DeviceModeListener)view).setModePair(1, Color.HSVToColor(hsv1));
			
			// The &0xff masks drop the sign extension of the short. Example: 0x78F0 gives hue
			// 120*360/240 = 180 and saturation 240/240 = 1.0, which is cyan.
			float[] hsv2 = {(((c2>>8) &0xff) * 360) / 240f, (c2&0xff) / 240f, 1.0f};
			((DeviceModeListener)view).setModePair(2, Color.HSVToColor(hsv2));
			
			float[] hsv3 = {(((c3>>8) &0xff) * 360) / 240f, (c3&0xff) / 240f, 1.0f};
			((DeviceModeListener)view).setModePair(3, Color.HSVToColor(hsv3));

			float[] hsv4 = {(((c4>>8) &0xff) * 360) / 240f, (c4&0xff) / 240f, 1.0f};
			((DeviceModeListener)view).setModePair(4, Color.HSVToColor(hsv4));

			// The 0xC6 register, the first of the block, holds the mode flags.
			short flags = response.readShort((byte)0xC6);
			((DeviceModeListener)view).setModeE(flags);

			if (active) {
				DeviceCommander ch = ScooterManager.getInstance().getProtocol();
				if (ch != null) {
					ch.sendByteValue((byte) 0x7D, 0x02);
				}
			}
			return;
		}
		
		if ((byte) 0x7D == response.getIndex()) {
			// Stored so that setSmartMode can change bit 0x02 and keep the other bits.
			lastValue = response.readShort((byte) 0x7D);
			((DeviceModeListener)view).setModeEFlag((lastValue & 0x02) != 0);
			return;
		}
	}

	public void setSmartMode(boolean enabled) {
		DeviceCommander ch = ScooterManager.getInstance().getProtocol();
		if (ch != null) {
			// Example: with lastValue 0x0011, enabling writes 0x0013 and disabling writes 0x0011.
			short value = (short)(enabled ? (lastValue | 0x02) : (lastValue & ~0x02));
			ch.sendShort((byte) 0x7D, value);
			reset4();
		}
	}

}
