/*
 * Drives the general settings screen of a connected scooter. create picks a model-specific
 * subclass by device type, and refreshState starts a read of register -45. The reply to that read
 * updates two toggle flags and triggers a 6-byte read at 23, whose six decoded characters set flag
 * B. beginCheck arms a separate path in which a -78 reply drives the kart mode prompt. The setters
 * write a modified copy of the last-read lockState and re-read it through refreshState, so they
 * rely on a -45 reply having arrived first.
 */
package cn.valsaro.valsaro.business.device.control2;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;

import cn.valsaro.libraries.bluetooth.NbBluetoothDevice;
import cn.valsaro.libraries.dialog.CustomAlertDialog;
import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.util.ByteUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.control.BaseDeviceListener;
import cn.valsaro.valsaro.business.device.control.DeviceTextListener;
import cn.valsaro.valsaro.business.device.presenter.BluetoothPresenter;
import cn.valsaro.valsaro.business.device.control3.SettingsController;
import cn.valsaro.valsaro.business.device.control.extended.FlagController;
import cn.valsaro.valsaro.business.device.kart.KartSettingHandler;
import cn.valsaro.valsaro.capability.SettingsStore;
import cn.valsaro.valsaro.common.base.BaseApplication;

/**
 * The basic device general command handler.
 */
public class DeviceController extends BluetoothPresenter {

    /**
     * Last value read from register -45; bits 0x04 and 0x08 back the two toggles.
     */
    protected short lockState;

    /**
     * Set once refreshState finds a commander. It gates retries after failed replies and the
     * follow-up read of 23.
     */
    protected boolean ready = false;

    protected boolean kartMode;

    private final int readyState = 1;

    /**
     * Equals readyState only after beginCheck; until then showKartModeDialog ignores -78 replies.
     */
    private int stage;

    private CustomAlertDialog dialog;

    /**
     * Constructor.
     *
     * @param view Device view listener
     */
    public DeviceController(BaseDeviceListener view) {
        super(view);

        refreshState();
    }

    /**
     * Creates the device model controller according to the default device.
     *
     * @param view Device view listener
     * @return Return the device model controller
     */
    public static DeviceController create(BaseDeviceListener view) {
        NbBluetoothDevice device = ScooterManager.getInstance().getDevice();
        // No controller is built without an active device, so callers must handle null.
        if (device == null || !device.isActive()) {
            return null;
        }

        switch (device.getDeviceType()) {
            case 32:

                return new SettingsController(view);

            case 6:

                return new FlagController(view);

            case 7:

                return new KartSettingHandler(view);

            default:

                return new DeviceController(view);
        }
    }

    @Override
    protected void onPacket(Response2 response) {
        if (response == null || response.getCode() != 0) {
            if (ready) {
                final DeviceCommander commander = ScooterManager.getInstance().getProtocol();

                if (commander != null) {
                    // A failed reply is retried with the same 2-byte -45 read, and only after
                    // refreshState has found a commander.
                    commander.sendByteValue((byte) -45, 2);
                }
            }

            return;
        }

        if (-45 == response.getIndex()) {
            lockState = response.readShort((byte) -45);

            ((DeviceTextListener) view).setFlagC((lockState & 0x04) != 0);
            ((DeviceTextListener) view).setFlagD((lockState & 0x08) != 0);

            if (ready) {
                ScooterManager.getInstance().getProtocol().sendByteValue((byte) 23, 6);
            }
        } else if (23 == response.getIndex()) {
            String serialString = "";
            // Reads registers 23, 24 and 25, each split into two character codes. Codes below 0x30
            // are raised by 0x30 so raw digits 0 to 9 become '0' to '9'. Flag B is set unless all
            // six characters read as '0'.
            for (int i = 0; i < 3; i++) {
                short[] values = ByteUtils.splitShort(response.readShort((byte) (i + 23)));
                int codeA = values[0];
                if (codeA < 0x30) {
                    codeA = codeA + 0x30;
                }

                int codeB = values[1];
                if (codeB < 0x30) {
                    codeB = codeB + 0x30;
                }

                serialString += ((char) codeA) + "";
                serialString += ((char) codeB) + "";
            }

            ((DeviceTextListener) view).setFlagB(!("000000".equals(serialString)));
        } else if (-78 == response.getIndex()) {
            int value = response.readShort((byte) -78) & 0xFFFF;
            // Bit 0x0400 of the -78 reply marks kart mode.
            kartMode = ((value & 0x0400) != 0);

            showKartModeDialog();
        }

        // Runs after every successful reply, including indexes not handled above.
        boolean valid = SettingsStore.getInstance(BaseApplication.getInstance()).isEnabled();

        ((DeviceTextListener) view).setFlagE(valid);
    }

    public void setLockEnabled(boolean enabled) {
        DeviceCommander commander = ScooterManager.getInstance().getProtocol();
        if (commander != null) {
            // Only bit 0x04 of the cached lockState changes and the boost bit is kept, so enabling
            // turns 0x0008 into 0x000C.
            short value = (short) (enabled ? lockState | 0x04 : lockState & ~0x04);
            commander.sendShort((byte) -45, value);

            // Re-reads -45 so the flags shown come from the value read back rather than from the
            // one written.
            refreshState();
        }
    }

    public void setBoostEnabled(boolean enabled) {
        DeviceCommander commander = ScooterManager.getInstance().getProtocol();
        if (commander != null) {
            short param = (short) (enabled ? lockState | 0x08 : lockState & ~0x08);
            commander.sendShort((byte) -45, param);

            refreshState();
        }
    }

    public void saveSetting(boolean on) {
        SettingsStore.getInstance(BaseApplication.getInstance()).setEnabled(on);
    }

    public void refreshState() {
        DeviceCommander commander = ScooterManager.getInstance().getProtocol();
        if (commander != null) {
            ready = true;

            commander.sendByteValue((byte) -45, 2);
        }
        String name = ScooterManager.getInstance().getDevice().name;
        ((DeviceTextListener) view).setTextA(name);
    }

    /**
     * @description: Send request to get kart mode
     * @params: none
     * @return: none
     */
    public void beginCheck() {
        // stage is not reset anywhere in this class, so once armed, every later -78 reply can open
        // the prompt or write 121.
        stage = readyState;
        requestStatus();
    }

    /**
     * @description: Show dialog to ask for turn on/off kart mode
     * @params: none
     * @return: none
     */
    public void showKartModeDialog() {
        if (stage != readyState) {
            return;
        }

        Context context = (Context) view;
        final DeviceCommander commander = ScooterManager.getInstance().getProtocol();
        if (commander == null) {

            return;
        }

        // With kart mode on, any showing prompt is replaced, and confirming re-reads -78, so the
        // prompt appears again while the bit stays set. With kart mode off, 1 is written to
        // register 121 and the lock state is re-read.
        if (kartMode) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            dialog = new CustomAlertDialog.Builder(context)
                    .setGravity(Gravity.CENTER)
                    .setTitle(context.getString(R.string.window_prompt))
                    .setMessage(context.getString(R.string.setting_kart_mode_dlg_menon))
                    .setCancelable(false)
                    .setNegativeButton(context.getString(R.string.window_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {

                            // Do nothing
                        }
                    })
                    .setPositiveButton(context.getString(R.string.window_sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            requestStatus();
                        }
                    })
                    .create();
            dialog.show();
        } else {
            commander.sendShort((byte) 121, (short) 1);
            refreshState();
        }
    }

    public void requestStatus() {
        final DeviceCommander commander = ScooterManager.getInstance().getProtocol();
        if (commander != null) {
            commander.sendByteValue((byte) -78, 2);
        }
    }

    public void resetLimiter() {
        final DeviceCommander commander = ScooterManager.getInstance().getProtocol();
        if (commander != null) {
            // Writes 1 to register -101 and then re-reads -45, like the other setters.
            commander.sendShort((byte) -101, (short) 1);

            refreshState();
        }
    }
}
