/*
 * Runs a kart-mode settings screen that mirrors a vehicle register in a switch and walks the user
 * through confirm, unlock and firmware dialogs before writing it. On resume the inner
 * KartModePresenter requests status over the current Bluetooth session. Each reply handled in
 * onDataReceived starts the next read: the status reply leads to register -32, which sets the
 * switch, and that leads to -38, which is stored as kartStatus. Turning the switch on either opens
 * the firmware update dialog or reads register -78, whose lock and menu bits pick a dialog through
 * showDialogForState. The activity and presenter share pendingAction and dialogState, which carry
 * the user's choice across the asynchronous replies.
 */
package cn.valsaro.valsaro.business.device;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.bluetooth.BluetoothSession;
import cn.valsaro.libraries.bluetooth.BluetoothManager;
import cn.valsaro.libraries.bluetooth.DevicePacket;
import cn.valsaro.libraries.bluetooth.PrimarySession;
import cn.valsaro.libraries.bluetooth.SecondarySession;
import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.libraries.util.LocaleUtils;
import cn.valsaro.libraries.widget.SwitchView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.view.BatteryCellView;
import cn.valsaro.valsaro.business.device.presenter.BaseBatteryPresenter;
import cn.valsaro.valsaro.common.dialog.ConfirmDialog;
import cn.valsaro.valsaro.common.dialog.VersionUpdateDialog;
import cn.valsaro.valsaro.common.base.BaseActivity2;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.widget.webview.NbWebActivity;
import cn.valsaro.valsaro.data.account.AccountManager;

import java.util.Arrays;
import java.util.List;

public class SettingKartModeActivity extends BaseActivity2 implements BatteryCellView{

    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.llVersionTip)
    LinearLayout mLlVersionTip;
    @BindView(R.id.tvUpdate)
    TextView mTvUpdate;
    @BindView(R.id.svKartMode)
    SwitchView mSvKartMode;

    /**
     * Item lines for the confirm dialogs, loaded from string arrays in initViews. The off list is
     * shown before disabling and the on list before enabling.
     */
    private String[] offDlgInfoArray;
    private List<String> offDlgInfoList;
    private String[] onDlgInfoArray;
    private List<String> onDlgInfoList;
    private Context context;

    private VersionUpdateDialog versionDialog;
    /**
     * Mirrors the checkbox in the version dialog and is reset to false whenever that dialog is
     * dismissed by either button.
     */
    private boolean versionChecked;

    // Shows the update tip when the connected vehicle's firmware does not support kart mode
    private boolean refreshVersionTip(){
        // When the session is neither a PrimarySession nor a SecondarySession, including null,
        // hasNewFw stays false, so the tip is hidden and false is returned.
        BluetoothSession session = BluetoothManager.getInstance().getSession();
        boolean hasNewFw = false;
        if(session instanceof PrimarySession){
            PrimarySession gs = (PrimarySession)session;
            hasNewFw = !gs.isKartFirmwareSupported();
        }else if(session instanceof SecondarySession){
            SecondarySession secondary = (SecondarySession) session;
            hasNewFw = !secondary.supportsKartFirmware();
        }
        mLlVersionTip.setVisibility(hasNewFw ? View.VISIBLE : View.GONE);
        return hasNewFw;
    }

    @Override
    public int getTitleLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_kart_mode;
    }

    @Override
    public void initViews() {
        context = this;
        mTvTitle.setText(R.string.device_setting_menu_kart_mode);
        // The update label gets a trailing ">" appended to the localized text.
        mTvUpdate.setText(getString(R.string.fw_update_tip_ok) + ">");

        offDlgInfoArray = getResources().getStringArray(R.array.setting_kart_mode_dlg_info);
        offDlgInfoList = Arrays.asList(offDlgInfoArray);
        onDlgInfoArray = getResources().getStringArray(R.array.setting_kart_mode_on_dlg_info);
        onDlgInfoList = Arrays.asList(onDlgInfoArray);

        // The brief row is shown only when the account flag allows it, so its click handler can
        // only fire in that case.
        if (AccountManager.getInstance(context).isKartBriefEnabled()) {
            findViewById(R.id.llKartBrief).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.llKartBrief).setVisibility(View.GONE);
        }
        // kartPresenter is created here and is used by onResume, onPause and onDestroy without
        // null checks.
        kartPresenter = new KartModePresenter(this);


        mSvKartMode.setOnChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                // Any earlier confirm dialog is dismissed first, so at most one confirm dialog is
                // showing when the switch flips again.
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
                if (!checked) {
                    // Turning off is not sent right away: the device is written only when the user
                    // confirms the off dialog.
                    confirmDialog = new ConfirmDialog.Builder(context).setup()
                            .setTitle(getString(R.string.setting_kart_mode_dlg_title))
                            .setCancelable(false).setItems(offDlgInfoList).setPositiveButton(getString(R.string.window_sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            kartPresenter.sendKartMode(false);
                        }
                    }).setNegativeButton(getString(R.string.window_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel puts the switch back on, because nothing was written and the
                            // device is still in kart mode.
                            mSvKartMode.setChecked(true);
                        }
                    }).build();
                    confirmDialog.show();
                } else {

                    // refreshVersionTip also updates the tip row. When the firmware lacks support
                    // the update dialog opens instead of the lock query, and that dialog turns the
                    // switch back off.
                    if(refreshVersionTip()){
                        showVersionUpdateDialog();
                    }else{
                        kartPresenter.queryKartLock();
                    }
                }
            }
        });
    }

    /**
     * Created in initViews. As an inner class it reads and sets the activity's pendingAction and
     * calls its dialog and switch methods.
     */
    KartModePresenter kartPresenter;
    ConfirmDialog confirmDialog;

    /**
     * 0 means no follow-up, 1 means the user agreed to unlock and lock replies should keep
     * releasing it, and 2 means enabling was sent and the screen should close on the next -32
     * reply.
     */
    private int pendingAction;
    /**
     * The state whose dialog was last shown. It is -1 once a dialog button is pressed or a state-1
     * dialog is built, and it starts at 0. While it is 2 or 3, repeated replies for the same state
     * are ignored and back is held.
     */
    private int dialogState;

    private AlertDialog lockDialog;

    /**
     * Called from the -32 reply. With pendingAction 2 it passes 3 to setResultCode and finishes,
     * so enabling from the on dialog closes the screen once the device answers.
     */
    public void onKartModeChanged(boolean checked) {
        if (pendingAction == 2) {
            setResultCode(3);
            finish();
        }
        mSvKartMode.setChecked(checked);
    }

    public void showVersionUpdateDialog(){
        // The switch is turned off before the dialog, since this path is reached when the firmware
        // cannot enable kart mode or from the tip row.
        mSvKartMode.setChecked(false);

        versionDialog = new VersionUpdateDialog
                .Builder(context)
                .setTitle(R.string.setting_kart_mode_version_new_dlg_title)
                .setMessage(R.string.setting_kart_mode_version_new_dlg_msg)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setup()
                .setCheckBox(Html.fromHtml(getString(R.string.setting_kart_mode_version_new_dlg_check)), false, true, new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        versionChecked = isChecked;
                    }
                })
                .setPositiveButton(getString(R.string.fw_update_positive_skip_cancel), Color.parseColor("#0098EF"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button acts only when the checkbox is ticked. Then it opens
                        // FwUpdateActivity with "kart" set to true and dismisses the dialog.
                        if (versionChecked) {
                            Intent intent = new Intent();
                            intent.putExtra("kart", true);
                            intent.setClass(context, FwUpdateActivity.class);
                            startActivity(intent);
                            versionChecked = false;
                            versionDialog.dismiss();
                        }
                    }
                }).setNegativeButton(getString(R.string.fw_update_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        versionDialog.dismiss();
                        versionChecked = false;
                    }
                }).build();
        versionDialog.show();
    }

    public void showDialogForState(int state) {
        // Suppresses duplicates. For example, two -78 replies that both have the lock bit set call
        // this with 2 twice, and only the first builds a dialog while dialogState is still 2.
        if (dialogState == state) {
            return;
        }
        dialogState = state;
        switch (dialogState) {
            case 1:
                // State 1 is cleared at once, unlike 2 and 3. A later state-1 reply therefore
                // rebuilds the confirm dialog, replacing the old one, and the back key is not
                // held.
                dialogState = -1;
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
                confirmDialog = new ConfirmDialog.Builder(context).setup()
                        .setTitle(getString(R.string.setting_kart_mode_on_dlg_title))
                        .setItems(onDlgInfoList)
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.window_sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (kartPresenter != null) {
                                    // pendingAction 2 makes the -32 reply that follows
                                    // sendKartMode's status query close the activity through
                                    // onKartModeChanged.
                                    pendingAction = 2;
                                    dialogState = -1;
                                    kartPresenter.sendKartMode(true);
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.window_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialogState = -1;
                                mSvKartMode.setChecked(false);
                            }
                        }).build();
                confirmDialog.show();
                break;
            case 2:
                if (lockDialog != null && lockDialog.isShowing()) {
                    lockDialog.dismiss();
                }
                lockDialog = new AlertDialog.Builder(context)
                        .setMessage(R.string.setting_kart_mode_dlg_lock)
                        .setCancelable(false)
                        .setGravity(Gravity.CENTER)
                        .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (kartPresenter != null) {
                                    // pendingAction 1 makes the next -78 reply call
                                    // setLocked(false) while the lock bit is still set, and then
                                    // query again until it clears.
                                    pendingAction = 1;
                                    dialogState = -1;
                                    kartPresenter.queryKartLock();
                                }
                            }
                        }).setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialogState = -1;
                                mSvKartMode.setChecked(false);
                            }
                        })
                        .create();
                lockDialog.show();
                break;
            case 3:
                if (lockDialog != null && lockDialog.isShowing()) {
                    lockDialog.dismiss();
                }
                lockDialog = new AlertDialog.Builder(context)
                        .setMessage(R.string.setting_kart_mode_dlg_menon)
                        .setCancelable(false)
                        .setGravity(Gravity.CENTER)
                        .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialogState = -1;
                                // pendingAction is left as it was, so with 0 the fresh -78 reply
                                // picks a dialog again. If the menu bit is still set, dialog 3
                                // reappears because dialogState was reset to -1.
                                kartPresenter.queryKartLock();
                            }
                        }).setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialogState = -1;
                                mSvKartMode.setChecked(false);
                            }
                        }).create();
                lockDialog.show();
                break;

        }
    }

    @OnClick({R.id.imgLeft, R.id.llKartBrief, R.id.llKartInstall,R.id.llVersionTip})
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.llKartBrief:
                Bundle bundle = new Bundle();
                // The detail page is chosen by whether the locale is Chinese, and it is passed to
                // NbWebActivity as "web_url" with a localized "web_title".
                String detailUrl = LocaleUtils.isChinese() ? "http://portal.example/jiankong/index.php/Monitor/detail/id/61" : "http://portal.example/jiankong/index.php/Monitor/detail/id/62";
                bundle.putString("web_url", detailUrl);
                bundle.putString("web_title", getString(R.string.setting_kart_brief));
                Intent intent1 = new Intent(context, NbWebActivity.class);
                intent1.putExtras(bundle);
                context.startActivity(intent1);
                break;
            case R.id.llKartInstall:
                startActivity(new Intent(context, KartFitGuideActivity.class));
                break;
            case R.id.llVersionTip:
                // Tapping the tip row opens the same dialog as turning the switch on with old
                // firmware, which also turns the switch off.
                showVersionUpdateDialog();
                break;
        }
    }

    @Override
    public void injectComponent(ActivityComponent activityComponent) {
    }

    /**
     * Presenter cleanup runs after the activity's own teardown, and any open lock, version or
     * confirm dialog is dismissed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        kartPresenter.onDestroy2();
        if (lockDialog != null && lockDialog.isShowing()) {
            lockDialog.dismiss();
        }
        if (versionDialog != null && versionDialog.isShowing()) {
            versionDialog.dismiss();
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // While the lock or menu dialog state is active, back key-up returns false without
        // reaching the activity's default handling.
        if ((dialogState == 2 || dialogState == 3) && keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    public class KartModePresenter extends BaseBatteryPresenter {
        /**
         * Last value read from register -38, and 0 until that reply arrives. sendKartMode uses it
         * as the base whose low bit it replaces.
         */
        public short kartStatus;
        public KartModePresenter(BatteryCellView batteryCellView) {
            super(batteryCellView);
        }

        private boolean paused;
        private boolean waitingResponse = false;

        @Override
        protected void onDataReceived(DevicePacket packet) {
            // While paused, every packet is dropped, failed ones included, so nothing is
            // re-queried until onResume2 and the status query in onResume.
            if (paused) return;

            // A missing packet or non-zero status restarts the chain from a status request rather
            // than retrying the failed register read.
            if (packet == null || packet.getStatus() != 0) {
                queryKartStatus();
                return;
            }
            if (0x1a == packet.getRegister()) {
                refreshVersionTip();
                BluetoothSession bluetoothSession = BluetoothManager.getInstance().getSession();
                // The status reply leads to reading -32. That reply sets the switch and reads -38,
                // so one status request refreshes both the switch and kartStatus.
                bluetoothSession.readRegister((byte) -32, 2);
            } else if (-32 == packet.getRegister()) {
                // Only a value of exactly 1 checks the switch. Any other value, including one with
                // extra bits beside the low bit, leaves it unchecked.
                boolean checked = packet.getValue((byte) -32) == 1;
                onKartModeChanged(checked);
                BluetoothSession bluetoothSession = BluetoothManager.getInstance().getSession();
                bluetoothSession.readRegister((byte) -38, 2);
            } else if (-38 == packet.getRegister()) {
                kartStatus = packet.getValue((byte) -38);
            } else if (-78 == packet.getRegister()) {
                short val = packet.getValue((byte) -78);
                // Bit 0x2 is treated as the lock and bit 0x400 as the menu. For example, 0x402
                // sets both, and the menu check below wins, giving dialog 3.
                boolean lockOn = (val & 2) != 0;
                boolean menuOn = (val & 0x400) != 0;
                // After the user agreed to unlock, release the lock and query again
                if (pendingAction == 1) {
                    if (lockOn) {
                        BluetoothSession bluetoothSession = BluetoothManager.getInstance().getSession();
                        bluetoothSession.setLocked(false);
                        queryKartLock();
                    } else {
                        // Once the lock bit reads clear, pendingAction returns to 0, so the block
                        // below picks a dialog from this same reply, normally the on confirmation.
                        pendingAction = 0;
                    }
                }
                // Dialogs are chosen only when no unlock is pending, with menu before lock before
                // confirm. For example, a value of 2 gives dialog 2 and 0 gives dialog 1.
                if (pendingAction == 0) {
                    if (menuOn) {
                        showDialogForState(3);
                    } else if (lockOn) {
                        showDialogForState(2);
                    } else {
                        showDialogForState(1);
                    }
                }
            }
        }

        /**
         * Writes kartStatus with its low bit set to the request. For example, kartStatus 4
         * writes 5 for on and 4 for off. Until a -38 reply arrives, kartStatus is 0, so 1 or 0 is
         * written. A status query follows so the switch reflects the device.
         */
        public void sendKartMode(boolean on) {
            BluetoothSession session = BluetoothManager.getInstance().getSession();
            if (session != null) {
                session.writeRegister((byte) -32, (short) ((kartStatus & ~1) | (on ? 1 : 0)));
                queryKartStatus();
            }
        }

        @Override
        public void onDestroy2() {
            super.onDestroy2();
        }

        @Override
        protected void init() {
            super.init();
        }

        public void queryKartStatus() {
            BluetoothSession session = BluetoothManager.getInstance().getSession();
            if (session != null) {
                waitingResponse = true;
                // The callback is null, so the status reply is handled only through
                // onDataReceived, where it starts the -32 and -38 reads.
                session.requestStatus((BluetoothSession.Callback) null);
            }
        }

        public void queryKartLock() {
            BluetoothSession session = BluetoothManager.getInstance().getSession();
            if (session != null) {
                waitingResponse = true;
                // The -78 reply is handled in onDataReceived, which picks the lock, menu or on
                // dialog, or keeps unlocking when pendingAction is 1.
                session.readRegister((byte) -78, 2);
            }
        }

        @Override
        public void onResume2() {
            super.onResume2();
            // Clearing paused lets onDataReceived handle replies again. The activity calls this
            // before queryKartStatus so that status reply is not dropped.
            paused = false;
        }

        @Override
        public void onPause2() {
            super.onPause2();
            paused = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the presenter makes onDataReceived ignore packets that arrive while the screen
        // is in the background.
        kartPresenter.onPause2();
    }

    @Override
    protected void onResume() {
        super.onResume();
        kartPresenter.onResume2();
        // Each resume re-reads status, so the switch and kartStatus follow the device after
        // returning from firmware update or other screens.
        kartPresenter.queryKartStatus();
    }

}
