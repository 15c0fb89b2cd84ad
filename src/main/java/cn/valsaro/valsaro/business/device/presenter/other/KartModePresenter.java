/*
 * Presents three on/off device options, a six-character card value and a confirmation flow for a
 * register write, all through a DeviceTextListener view. refreshStatus reads the 0xa3 block, whose
 * reply triggers a read at index 23. startKartMode reads register 0xb2, and when that reply
 * arrives applyKartMode either asks the user through a dialog or writes 1 to 0x79 and refreshes.
 * mReady, mode and kartModeOn carry state between these requests and replies. The view must also
 * be a Context, because applyKartMode casts it to one.
 */
package cn.valsaro.valsaro.business.device.presenter.other;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;

import cn.valsaro.libraries.dialog.CustomAlertDialog;
import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.util.ByteUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.control.BaseDeviceListener;
import cn.valsaro.valsaro.business.device.control.DeviceTextListener;
import cn.valsaro.valsaro.business.device.presenter.BluetoothPresenter;
import cn.valsaro.valsaro.capability.SettingsStore;
import cn.valsaro.valsaro.common.base.BaseApplication;

public class KartModePresenter extends BluetoothPresenter {
    /**
     * The only value mode is ever given; applyKartMode acts only when mode equals it.
     */
    private final int defaultMode = 1;
    /**
     * Stays 0 until startKartMode runs, so 0xb2 replies before then update kartModeOn but write
     * nothing.
     */
    private int mode;
    /**
     * Holds bit 10 (0x400) of register 0xb2 as of its last read.
     */
    protected boolean kartModeOn;
    /**
     * Kept so that a dialog still showing is dismissed before a new one replaces it.
     */
    private CustomAlertDialog dialog;
    /**
     * Set once refreshStatus has sent a request. Only after that do failed replies resend the 0xa3
     * read.
     */
    private boolean mReady = false;

    public KartModePresenter(BaseDeviceListener baseDeviceListener) {
        super(baseDeviceListener);
        refreshStatus();
    }

    @Override
    protected void onPacket(Response2 response) {
        if (response != null && response.getCode() == 0) {
            byte index = response.getIndex();
            if ((byte) 0xa3 == index) {
                // An option counts as on only when its register holds exactly 1; 2 or any other
                // non-zero value shows as off.
                short shortValue1 = response.readShort((byte) 0xa4);
                boolean flagF = (shortValue1 == 0x01) ? true : false;
                ((DeviceTextListener) this.view).setFlagF(flagF);
                short shortValue2 = response.readShort((byte) 0xa3);
                boolean flagG = (shortValue2 == 0x01) ? true : false;
                ((DeviceTextListener) this.view).setFlagG(flagG);

                short shortValue3 = response.readShort((byte) 0xa7);
                boolean flagH = (shortValue3 == 0x01) ? true : false;
                ((DeviceTextListener) this.view).setFlagH(flagH);

                // Chains to the next read, which sends 6 with index 0x17 (23); the reply is read
                // below as registers 23 to 25.
                ScooterManager.getInstance().getProtocol().sendByteValue((byte) 0x17, 6);
            }
            else if ((byte) 23 == response.getIndex()) {
                // Three registers, two digits each; values below '0' are shifted into the digit range
                String cardId = "";
                for (int i = 0; i < 3; i ++) {
                    // ByteUtils.shortToBytes splits each register into two values, giving two
                    // characters per register. A register holding 5 and 53 yields '5' twice,
                    // because 5 is shifted by 48 and 53 already is '5'.
                    short value = response.readShort((byte) (23 + i));
                    short[] values = ByteUtils.shortToBytes(value);

                    cardId += new Character((char)(values[0] < 48 ? values[0] + 48 : values[0])).toString();
                    cardId += new Character((char)(values[1] < 48 ? values[1] + 48 : values[1])).toString();

                }
                ((DeviceTextListener) this.view).setFlagB(!"000000".equals(cardId));
            }
            else if ((byte) 0xb2 == response.getIndex()) {
                kartModeOn = (response.readShort((byte) 0xb2) & 0x400) != 0;
                applyKartMode();
            }

            // Runs after every successful reply, whatever its index, so a value saved by
            // saveOption reaches the view with the next packet.
            SettingsStore settingsStore = SettingsStore.getInstance(BaseApplication.getInstance());
            boolean state = settingsStore.isEnabled();
            ((DeviceTextListener) view).setFlagE(state);
        }
        else {
            // Failures retry the 0xa3 read, but only after refreshStatus has found a protocol.
            if (mReady && ScooterManager.getInstance().getProtocol() != null) {
                ScooterManager.getInstance().getProtocol().sendByteValue((byte) 0xa3, 10);
            }
        }
    }

    /**
     * Writes 1 or 0 to 0xa4, the register behind flag F, then re-reads the block so the view shows
     * the value the device stored.
     */
    public void setOptionOne(boolean option) {
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol != null) {
            protocol.sendShort((byte) 0xa4, option ? (short) 1 : (short) 0);
            refreshStatus();
        }
    }

    /**
     * Writes 1 or 0 to 0xa3, the register behind flag G, followed by a re-read.
     */
    public void setOptionTwo(boolean option) {
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol != null) {
            protocol.sendShort((byte) 0xa3, option ? (short) 1 : (short) 0);
            refreshStatus();
        }
    }

    /**
     * Writes 1 or 0 to 0xa7, the register behind flag H, followed by a re-read.
     */
    public void setOptionThree(boolean option) {
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol != null) {
            protocol.sendShort((byte) 0xa7, option ? (short) 1 : (short) 0);
            refreshStatus();
        }
    }

    /**
     * Stored only in the local SettingsStore; nothing is sent to the device.
     */
    public void saveOption(boolean option) {
        SettingsStore settingsStore = SettingsStore.getInstance(BaseApplication.getInstance());
        settingsStore.setEnabled(option);
    }

    public void refreshStatus() {
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol != null) {
            mReady = true;
            protocol.sendByteValue((byte) 0xa3, 10);
        }

        // The device name is set on the view whether or not a protocol was found.
        String name = ScooterManager.getInstance().getDevice().name;
        ((DeviceTextListener)view).setTextA(name);
    }

    /**
     * stopKartMode only sends the 0xb2 read. The decision is made in applyKartMode when that reply
     * arrives.
     */
    public void startKartMode() {
        mode = defaultMode;
        stopKartMode();
    }

    public void applyKartMode() {
        // Example: after startKartMode, a 0xb2 reply of 0x0400 sets kartModeOn and opens the
        // dialog, while a reply of 0 writes 1 to 0x79 and calls refreshStatus.
        if (defaultMode == mode) {
            Context context = (Context) this.view;
            DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
            if (protocol != null) {
            // While kart mode is reported as on, ask for confirmation before changing anything
            if (kartModeOn) {
                if (this.dialog != null) {
                    if (this.dialog.isShowing()) {
                        this.dialog.dismiss();
                    }
                }
                // Cancel does nothing. Confirming calls stopKartMode, which re-reads 0xb2 and
                // passes through this method again with mode still 1.
                this.dialog = new CustomAlertDialog.Builder(context).setGravity(Gravity.CENTER).setTitle(context.getString(R.string.window_prompt)).setMessage(context.getString(R.string.setting_kart_mode_dlg_menon)).setCancelable(false).setNegativeButton(context.getString(R.string.window_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                }).setPositiveButton(context.getString(R.string.window_sure), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        KartModePresenter.this.stopKartMode();
                    }
                }).create();
                this.dialog.show();
                return;
            }
                protocol.sendShort((byte) 0x79, (short) 1);
                refreshStatus();
            }
        }
    }

    /**
     * Sends only the 0xb2 read; onPacket handles the reply.
     */
    public void stopKartMode() {
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol != null) {
            protocol.sendByteValue((byte) 0xb2, 2);
        }
    }
}
