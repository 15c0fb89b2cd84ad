/*
 * Drives four colour channels and a bit-flag register on the connected device and reports what it
 * reads back to a DeviceModeListener view. The static factory picks a subclass by device type, and
 * the constructor calls reset4, which here calls startMode(1): that sends the 0xc6 read and, once
 * that block arrives, chains to the 0xd3 flags read. The flag writers and setBrightness send a new
 * value and then, through an Action1 callback, call startMode so the changed register is read
 * again. The active, mode and flags fields are shared between the writers and onPacket, and flags
 * is the base for every bit write.
 */
package cn.valsaro.valsaro.business.device.modules;

import android.graphics.Color;

import cn.valsaro.libraries.bluetooth.NbBluetoothDevice;
import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.valsaro.business.device.control.BaseDeviceListener;
import cn.valsaro.valsaro.business.device.control.DeviceModeListener;
import cn.valsaro.valsaro.business.device.presenter.BluetoothPresenter;
import cn.valsaro.valsaro.business.device.kart.KartSwitchHandler;
import cn.valsaro.valsaro.business.device.control3.LightController;
import cn.valsaro.valsaro.business.device.setting.advanced.ColorSetting;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

public class ColorModule extends BluetoothPresenter {

    /**
     * Set by startMode and never set back to false in this class; while true, a failed or empty
     * response resends the request for the current mode.
     */
    protected boolean active = false;
    /**
     * Last mode passed to startMode: 1 or 2 re-read the 0xc6 block and 3 reads the 0xd3 flags.
     * After a 0xc6 response, only mode 1 goes on to read the flags.
     */
    protected int mode = 0;
    /**
     * Last value read from register 0xd3. Bit writers OR or mask this cached copy, so a write made
     * before any 0xd3 response builds on zero.
     */
    protected short flags;

    /**
     * Returns null when there is no device. Device types 52, 6 and 7 get their own subclasses; any
     * other type gets this class.
     */
    public static ColorModule create(BaseDeviceListener listener) {
        NbBluetoothDevice device = ScooterManager.getInstance().getDevice();
        if (device == null) {
            return null;
        }
        switch (device.getDeviceType()) {
            case 52:
                return new ColorSetting(listener);
            case 6:
                return new LightController(listener);
            case 7:
                return new KartSwitchHandler(listener);
            default:
                return new ColorModule(listener);
        }
    }

    public ColorModule(BaseDeviceListener baseDeviceListener) {
        super(baseDeviceListener);
        // Starts the initial read chain (the 0xc6 block, then the 0xd3 flags) as soon as the
        // presenter exists.
        reset4();
    }

    /**
     * Only sends a request; the reply arrives later in onPacket. Modes 1 and 2 both send 20 with
     * index 0xc6, and onPacket reads that reply as the ten short registers 0xc6 to 0xcf. Mode 3
     * sends 2 with index 0xd3. Any other mode, or a missing protocol, sends nothing.
     */
    public void setDisplayMode(int mode) {
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol != null) {
            switch (mode) {
                case 1:
                case 2:
                    protocol.sendByteValue((byte) 0xc6, 20);
                    return;
                case 3:
                    protocol.sendByteValue((byte) 0xd3, 2);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Converts an ARGB colour to HSV and packs only saturation and hue, so value and alpha are
     * dropped and data[2] and data[3] stay zero. Pure red gives hue 0 and saturation 1, so data is
     * {240, 0, 0, 0}. Pure blue (hue 240) gives {240, 160, 0, 0}.
     */
    public void setColor(int channel, int rgbColor) {
        float[] hsv = new float[3];
        Color.colorToHSV(rgbColor, hsv);

        // Saturation and hue, both scaled to 0..240
        byte[] data = new byte[4];
        data[0] = (byte) ((int) (hsv[1] * 240.0f) & 0xff);
        data[1] = (byte) ((int) (hsv[0] * 240.0f / 360.0f) & 0xff);

        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();

        if (protocol != null) {
            // Channels 1 to 4 write to 0xc8, 0xca, 0xcc and 0xce, the same registers onPacket
            // decodes into mode pairs 1 to 4; other channels send nothing. No re-read follows, so
            // the view only sees the change on the next 0xc6 response.
            switch (channel) {
                case 1:
                    protocol.sendBytes((byte) 0xc8, data);
                    return;
                case 2:
                    protocol.sendBytes((byte) 0xca, data);
                    return;
                case 3:
                    protocol.sendBytes((byte) 0xcc, data);
                    return;
                case 4:
                    protocol.sendBytes((byte) 0xce, data);
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    protected void onPacket(Response2 response2) {
        // On a failed or empty response, and only while active, the current mode's request is
        // repeated so the read chain retries.
        if (response2 == null || response2.getCode() != 0) {
            if (this.active) {
                setDisplayMode(mode);
            }
            return;
        }
        byte index = response2.getIndex();
        if (((byte) 0xc6) == index) {
            // Each colour register holds hue in its high byte and saturation in its low byte, both
            // on a 0..240 scale. The odd registers in between are read but not used.
            short shortValue = response2.readShort((byte) 0xc8);
            response2.readShort((byte) 0xc9);
            short shortValue2 = response2.readShort((byte) 0xca);
            response2.readShort((byte) 0xcb);
            short shortValue3 = response2.readShort((byte) 0xcc);
            response2.readShort((byte) 0xcd);
            short shortValue4 = response2.readShort((byte) 0xce);
            response2.readShort((byte) 0xcf);
            float[] hsv = new float[3];
            // The & 255 after the shift strips sign extension from negative shorts. Example:
            // 0xA0F0 gives hue 160 * 360 / 240 = 240 and saturation 240 / 240 = 1, which is pure
            // blue, since value is forced to 1.
            hsv[0] = ((shortValue >> 8) & 255) * 360 / 240.0f;
            hsv[1] = (shortValue & 255) / 240.0f;
            hsv[2] = 1.0f;
            ((DeviceModeListener) view).setModePair(1, Color.HSVToColor(hsv));
            hsv[0] = ((shortValue2 >> 8) & 255) * 360 / 240.0f;
            hsv[1] = (shortValue2 & 255) / 240.0f;
            hsv[2] = 1.0f;
            ((DeviceModeListener) view).setModePair(2, Color.HSVToColor(hsv));
            hsv[0] = ((shortValue3 >> 8) & 255) * 360 / 240.0f;
            hsv[1] = (shortValue3 & 255) / 240.0f;
            hsv[2] = 1.0f;
            ((DeviceModeListener) view).setModePair(3, Color.HSVToColor(hsv));
            hsv[0] = ((shortValue4 >> 8) & 255) * 360 / 240.0f;
            hsv[1] = (shortValue4 & 255) / 240.0f;
            hsv[2] = 1.0f;
            ((DeviceModeListener) view).setModePair(4, Color.HSVToColor(hsv));
            // Register 0xc6, the one setBrightness writes, is passed to setModeE as its raw value.
            short shortValue5 = response2.readShort((byte) 0xc6);
            ((DeviceModeListener) view).setModeE(shortValue5);
            // Only the start-up read (mode 1) continues to the flags register. After setBrightness
            // (mode 2), the chain stops here.
            if (active && mode == 1) {
                setDisplayMode(3);
                return;
            }
            return;
        }
        if (((byte) 0xd3) == response2.getIndex()) {
            // Cached so that later bit writes keep the other bits. Bit 0 drives both D and B, bit
            // 1 drives A, and bit 5 (value 32) drives F.
            flags = response2.readShort((byte) 0xd3);
            ((DeviceModeListener) view).setModeD((flags & 1) != 0);
            ((DeviceModeListener) view).setModeB((flags & 1) != 0);
            ((DeviceModeListener) view).setModeA((flags & 2) != 0);
            ((DeviceModeListener) view).setModeF((flags & 32) != 0);
        }
    }

    public void startMode(int mode) {
        this.active = true;
        this.mode = mode;
        setDisplayMode(this.mode);
    }

    /**
     * Sets or clears bit 0 of the cached flags and writes the whole short back. -2 keeps every bit
     * except bit 0, so flags 0x23 with state false writes 0x22. The Action1 passed along with the
     * 50 millisecond argument calls startMode(3), which re-reads 0xd3 into flags.
     */
    public void setEnabledFlag(boolean state) {
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol != null) {
            protocol.sendShort((byte) 0xd3, (short) (state ? flags | 1 : flags & -2));
            Observable.b(50L, TimeUnit.MILLISECONDS).a(new Action1() {
                public void onTick(Long l) {
                    startMode(3);
                }

                @Override
                public void call(Object p0) {
                    onTick((Long)p0);
                }
            });
        }
    }

    /**
     * Writes the raw value to 0xc6. The callback then calls startMode(2), which re-reads the 0xc6
     * block so the colours and setModeE are refreshed; mode 2 keeps onPacket from moving on to the
     * flags read.
     */
    public void setBrightness(int value) {
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol != null) {
            protocol.sendShort((byte) 0xc6, (short) value);
            Observable.b(50L, TimeUnit.MILLISECONDS).a(new Action1() {
                public void onTick(Long l) {
                    startMode(2);
                }

                @Override
                public void call(Object p0) {
                    onTick((Long)p0);
                }
            });
        }
    }

    /**
     * Performs the same write as setEnabledFlag (bit 0 of 0xd3), followed by a flags re-read
     * through startMode(3).
     */
    public void setFlagTwo(boolean state) {
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol != null) {
            protocol.sendShort((byte) 0xd3, (short) (state ? flags | 1 : flags & -2));
            Observable.b(50L, TimeUnit.MILLISECONDS).a(new Action1() {
                public void onTick(Long l) {
                    startMode(3);
                }

                @Override
                public void call(Object p0) {
                    onTick((Long)p0);
                }
            });
        }
    }

    /**
     * Works on bit 1, and the mask -3 clears it. Flags 0x01 with state true writes 0x03, then
     * startMode(3) re-reads the register.
     */
    public void setFlagThree(boolean state) {
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol != null) {
            protocol.sendShort((byte) 0xd3, (short) (state ? flags | 2 : flags & -3));
            Observable.b(50L, TimeUnit.MILLISECONDS).a(new Action1() {
                public void onTick(Long l) {
                    startMode(3);
                }

                @Override
                public void call(Object p0) {
                    onTick((Long)p0);
                }
            });
        }
    }

    /**
     * Restarts the full read chain from the 0xc6 block.
     */
    public void reset4() {
        startMode(1);
    }

    /**
     * Works on bit 5 (value 32), and the mask -33 clears it. Flags 0x03 with state true writes
     * 0x23, then the register is re-read through startMode(3).
     */
    public void setFlagFour(boolean state) {
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol != null) {
            protocol.sendShort((byte) 0xd3, (short) (state ? flags | 32 : flags & -33));
            Observable.b(50L, TimeUnit.MILLISECONDS).a(new Action1() {
                public void onTick(Long l) {
                    startMode(3);
                }

                @Override
                public void call(Object p0) {
                    onTick((Long)p0);
                }
            });
        }
    }
}
