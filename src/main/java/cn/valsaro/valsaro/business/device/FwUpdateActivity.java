/*
 * Runs the firmware-update screen for the connected Bluetooth device and serves as the view that
 * FwUpdatePresenter drives. initView creates the presenter and starts a check at once. The
 * presenter then reports back through onStatusChanged, which sets the progress widget state and
 * the check and update buttons, and through onUpdateStep, which delivers the part list, per-part
 * progress, results and prompts that need the user. The list first shows release notes from
 * showDeviceInfo, and showUpdateList later replaces them with per-part status rows. Every prompt
 * goes through the single dialog field, and each new prompt dismisses the one on screen first.
 */
package cn.valsaro.valsaro.business.device;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.bluetooth.BluetoothConnector;
import cn.valsaro.libraries.bluetooth.NbBluetoothDevice;
import cn.valsaro.libraries.device.BluetoothManager;
import cn.valsaro.libraries.device.BluetoothSession;
import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.libraries.util.LocaleUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.libraries.util.VersionFormatter;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.adapter.FwInfoAdapter;
import cn.valsaro.valsaro.business.device.adapter.FwStatusAdapter;
import cn.valsaro.valsaro.business.device.firmware.FirmwareUpdateEvent;
import cn.valsaro.valsaro.business.device.presenter.FwUpdatePresenter;
import cn.valsaro.valsaro.business.device.view.FwUpdateView;
import cn.valsaro.valsaro.common.base.BaseActivity2;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.widget.nbprogressbar.NbFwUpdateView;
import cn.valsaro.valsaro.common.widget.webview.NbWebActivity;
import cn.valsaro.valsaro.config.ApiConfig;

/**
 * 设备固件升级.
 */
public class FwUpdateActivity extends BaseActivity2 implements FwUpdateView {

    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.imgRight)
    ImageView mImgRight;
    @BindView(R.id.imgRight2)
    ImageView mImgRight2;
    @BindView(R.id.nbFwUpdateView)
    NbFwUpdateView mNbFwUpdateView;
    @BindView(R.id.tvCheck)
    TextView mTvCheck;
    @BindView(R.id.tvUpdate)
    TextView mTvUpdate;
    @BindView(R.id.lvUpdateInfo)
    ListView mLvUpdateInfo;
    @BindView(R.id.tvTipLine1)
    TextView mTvTipLine1;
    @BindView(R.id.tvTipLine2)
    TextView mTvTipLine2;

    /**
     * Static, so other classes can read it without holding this activity. initView sets it from
     * the "kart" intent extra and onDestroy resets it to false, so it can only be true while this
     * screen exists.
     */
    public static boolean kartMode = false;

    /**
     * Created in initView. The back button, onKeyDown and the lifecycle overrides call it without
     * a null check, so they depend on initView having run first.
     */
    private FwUpdatePresenter presenter;
    /**
     * Holds the release-notes rows. showDeviceInfo replaces it each time, and refreshAdapters
     * clears it.
     */
    private FwInfoAdapter infoAdapter;
    /**
     * Holds the per-part status rows built by showUpdateList. Steps 3 and 4 of onUpdateStep look
     * up rows by firmware type, so step 1 must build this adapter before those steps arrive.
     */
    private FwStatusAdapter progressAdapter;
    /**
     * Overall progress bookkeeping: totalCount is the number of parts, completedCount is how many
     * have reached 100, and progressStep is each part's integer share of the 0 to 100 bar.
     */
    private int completedCount, totalCount, progressStep;
    private Context context;
    /**
     * The one slot for the dialog on screen. Every method that shows a prompt dismisses the
     * current one before reassigning this field, so two prompts never stack.
     */
    private AlertDialog dialog;

    /**
     * Handles five buttons: back, refresh, release-notes page, check and update. Back and refresh
     * show a toast instead of acting while the presenter reports an update in progress, so the
     * screen cannot be left or reset mid-update.
     */
    @OnClick({R.id.imgLeft, R.id.imgRight, R.id.imgRight2, R.id.tvCheck, R.id.tvUpdate})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgLeft: {
                if (presenter.isUpdating()) {
                    ToastUtils.showToast(context, R.string.fw_update_warn_updating);
                } else {
                    finish();
                }
                break;
            }
            case R.id.imgRight: {
                if (presenter != null && presenter.isUpdating()) {
                    ToastUtils.showToast(context, R.string.fw_update_warn_updating);
                } else {
                    // The refresh icon passes true as the flash flag to checkUpdate. The check
                    // button and initView pass false.
                    runCheck(true);
                }
                break;
            }
            case R.id.imgRight2: {
                // The release-notes URL needs the device type, so with no current device the click
                // does nothing.
                NbBluetoothDevice device = BluetoothManager.getInstance().getCurrentDevice();
                if (device == null) {
                    break;
                }
                int deviceType = device.getType();
                // The numeric device type is concatenated straight after ApiConfig.FW_INFO_URL and
                // is followed by a language parameter taken from LocaleUtils.
                String url = ApiConfig.FW_INFO_URL + deviceType + "&language=" + LocaleUtils.getLanguage();
                Bundle bundle = new Bundle();
                // The URL and title go to NbWebActivity as extras under the keys web_url and
                // web_title.
                bundle.putString("web_url", url);
                bundle.putString("web_title", getString(R.string.fw_update_info_title));
                Intent webIntent = new Intent(context, NbWebActivity.class);
                webIntent.putExtras(bundle);
                context.startActivity(webIntent);
                break;
            }
            case R.id.tvCheck: {
                runCheck(false);
                break;
            }
            case R.id.tvUpdate: {
                // There is no guard here. Whether an update may start is left to the presenter.
                presenter.startUpdate();
                break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_firmware_update;
    }

    @Override
    public int getTitleLayoutId() {
        return R.layout.action_bar_title_fw;
    }

    @Override
    public void injectComponent(ActivityComponent component) {

    }

    /**
     * The order matters. context is set first because toasts and dialogs use it. The refresh icon
     * stays hidden until the presenter calls setRightImageVisible. kartMode is read after
     * presenter.init but before the first check, so checkUpdate sees the flag and init does not.
     */
    @Override
    public void initView() {
        context = this;
        mTvTitle.setText(R.string.device_setting_menu_fw_update);
        mImgRight.setVisibility(View.INVISIBLE);
        setSkinImage(mImgRight, R.drawable.nb_fw_update_back);
        mImgRight2.setVisibility(View.VISIBLE);
        setSkinImage(mImgRight2, R.drawable.nb_fw_update_info);
        mNbFwUpdateView.setStatus(2);
        presenter = FwUpdatePresenter.create(this);
        presenter.init();
        kartMode = getIntent().getBooleanExtra("kart", false);
        runCheck(false);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setTipText(String tipText1, String tipText2) {
        if (tipText1 != null) {
            if (mTvTipLine1.getVisibility() != View.VISIBLE) {
                mTvTipLine1.setVisibility(View.VISIBLE);
            }
            mTvTipLine1.setText(tipText1);
        } else {
            mTvTipLine1.setVisibility(View.GONE);
        }
        if (tipText2 != null) {
            if (mTvTipLine2.getVisibility() != View.VISIBLE) {
                mTvTipLine2.setVisibility(View.VISIBLE);
            }
            mTvTipLine2.setText(tipText2);
        } else {
            mTvTipLine2.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTipLines(int tipResLine1, int tipResLine2) {
        if (tipResLine1 > 0) {
            if (mTvTipLine1.getVisibility() != View.VISIBLE) {
                mTvTipLine1.setVisibility(View.VISIBLE);
            }
            mTvTipLine1.setText(tipResLine1);
        } else if (tipResLine1 == 0) {
            mTvTipLine1.setText("");
            mTvTipLine1.setVisibility(View.GONE);
        }
        if (tipResLine2 > 0) {
            if (mTvTipLine2.getVisibility() != View.VISIBLE) {
                mTvTipLine2.setVisibility(View.VISIBLE);
            }
            mTvTipLine2.setText(tipResLine2);
        } else if (tipResLine2 == 0) {
            mTvTipLine2.setText("");
            mTvTipLine2.setVisibility(View.GONE);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the icon's space in the title bar, so the other title views
     * do not shift when it toggles.
     */
    @Override
    public void setRightImageVisible(boolean visible) {
        if (visible) {
            mImgRight.setVisibility(View.VISIBLE);
        } else {
            mImgRight.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Maps a status code to a progress widget state and button layout. 0 shows the network-version
     * tip and hides both buttons. 1 shows a percentage from args[0]. 2 shows only the update
     * button. 3 shows the check button and can finish with a result dialog. 4 shows the
     * check-again button.
     */
    @Override
    public void onStatusChanged(int status, Object... args) {
        switch (status) {
            case 0: {
                mNbFwUpdateView.setStatus(0);
                setTipLines(R.string.fw_update_read_network_version, 0);
                mTvCheck.setVisibility(View.GONE);
                mTvUpdate.setVisibility(View.GONE);
                break;
            }
            case 1: {
                mNbFwUpdateView.setStatus(1);
                if (mTvCheck.getVisibility() != View.GONE) {
                    mTvCheck.setVisibility(View.GONE);
                }
                if (mTvUpdate.getVisibility() != View.GONE) {
                    mTvUpdate.setVisibility(View.GONE);
                }
                // args[0] must be an Integer here. The cast unboxes it, so a missing or null
                // argument throws.
                int progress = (int) args[0];
                mNbFwUpdateView.setProgress(progress);
                break;
            }
            case 2: {
                mNbFwUpdateView.setStatus(2);
                mTvCheck.setVisibility(View.GONE);
                mTvUpdate.setVisibility(View.VISIBLE);
                break;
            }
            case 3: {
                mNbFwUpdateView.setStatus(3);
                mTvCheck.setVisibility(View.VISIBLE);
                mTvCheck.setText(R.string.fw_update_check);
                mTvUpdate.setVisibility(View.GONE);
                // Status 3 without arguments only restores the check button. With a result code,
                // as onUpdateStep's success path passes, it tells the presenter the update
                // finished and then shows the matching result dialog.
                if (args != null && args.length > 0) {
                    presenter.onUpdateFinished();
                    showResultDialog((int) args[0]);
                }
                break;
            }
            case 4: {
                mNbFwUpdateView.setStatus(4);
                mTvCheck.setVisibility(View.VISIBLE);
                mTvCheck.setText(R.string.fw_update_check_again);
                mTvUpdate.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Handles the presenter's step events. 0 starts the bar at 0. 1 builds the part list. 2, 5 and
     * 8 only set a tip. 3 reports per-part progress. 4 carries the final result code. 6 asks the
     * user to confirm a lock. 7 and 9 show the offline and PTZ warnings.
     */
    @Override
    public void onUpdateStep(int step, final Object... args) {
        AlertDialog.Builder builder;
        switch (step) {
            case 0: {
                onStatusChanged(1, 0);
                break;
            }
            case 1: {
                totalCount = (int) args[0];
                completedCount = 0;
                // Integer division, with zero parts treated as one so it cannot divide by zero.
                // With 3 parts the step is 33, so the bar reaches at most 99 from part progress
                // alone. The success branch of step 4 then sets it to 100.
                progressStep = 100 / (totalCount == 0 ? 1 : totalCount);
                // args[1] holds the firmware types to update and args[2] holds their version
                // strings, index for index.
                showUpdateList((int[]) args[1], (String[]) args[2]);
                break;
            }
            case 3: {
                // args: firmware type, progress, old version, new version, update state
                int type = (int) args[0];
                int progress = (int) args[1];
                String oldVer = (String) args[2];
                String newVer = (String) args[3];
                String extra = "(V" + oldVer + " -> V" + newVer + ")";
                String msg = null;
                // The row is found by firmware type, not by position. It is marked state 1 with
                // the reported progress before the branches below adjust it.
                int pbIndex = progressAdapter.indexOfType(type);
                progressAdapter.setItemState(pbIndex, 1, progress);
                if (progress == 0) {
                    // firmware type
                    switch (type) {
                        case 0: {
                            msg = context.getString(R.string.fw_update_updating_ctrl_tip) + extra;
                            break;
                        }
                        case 1: {
                            msg = context.getString(R.string.fw_update_updating_ahrs_tip) + extra;
                            break;
                        }
                        case 2: {
                            msg = context.getString(R.string.fw_update_updating_driv_tip) + extra;
                            break;
                        }
                        case 3: {
                            msg = context.getString(R.string.fw_update_updating_dash_tip) + extra;
                            break;
                        }
                        case 4: {
                            msg = context.getString(R.string.fw_update_updating_ble_tip) + extra;
                            break;
                        }
                        case 5: {
                            msg = context.getString(R.string.fw_update_updating_bms_tip) + extra;
                            break;
                        }
                        case 6: {
                            msg = context.getString(R.string.fw_update_updating_bms_tip) + extra;
                            break;
                        }
                        case 7: {
                            msg = context.getString(R.string.fw_update_updating_crdb_tip) + extra;
                            break;
                        }
                        case 8: {
                            msg = context.getString(R.string.fw_update_updating_anchor_tip) + extra;
                            break;
                        }
                        case 9: {
                            msg = context.getString(R.string.fw_update_updating_tag_tip) + extra;
                            break;
                        }
                        case 10: {
                            msg = context.getString(R.string.fw_update_updating_ptz_tip) + extra;
                            break;
                        }
                        case 11: {
                            msg = context.getString(R.string.fw_update_updating_kart_tip) + extra;
                            break;
                        }
                    }
                    setTipText(msg, null);
                    progressAdapter.notifyDataSetChanged();
                } else {
                    // The overall bar equals the part fraction times progressStep plus the share
                    // of finished parts. For example, with 3 parts (step 33), 1 finished and the
                    // current part at 50: 0.5 × 33 + 33 = 49.5, which truncates to 49.
                    onStatusChanged(1, (int) (progress / 100.0F * progressStep
                            + progressStep * completedCount));
                    // When a part reaches 100 it counts as finished. Its row goes back to state 0
                    // if args[4] is 6, and to state 2 otherwise.
                    if (progress == 100) {
                        ++completedCount;
                        if ((int) args[4] == 6) {
                            progressAdapter.setItemState(pbIndex, 0, 0);
                        } else {
                            progressAdapter.setItemState(pbIndex, 2, 0);
                        }
                    }
                    progressAdapter.notifyDataSetChanged();
                }
                break;
            }
            case 4: {
                // A result needs both a part index and a code. Anything shorter is ignored.
                if (args == null || args.length < 2) {
                    break;
                }
                int index = (int) args[0];
                int nbError = (int) args[1];
                // A negative code means failure. -1101 reuses the offline prompt. -1007 offers a
                // retry, where confirm restarts the update and skip closes the screen. Both return
                // early, so the generic failure handling below does not run for them.
                if (nbError < 0) {
                    if (nbError == -1101) {
                        showOfflineWarning();
                        return;
                    } else if (nbError == -1007) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        dialog = new AlertDialog.Builder(context).setCancelable(false)
                                .setGravity(Gravity.CENTER)
                                .setMessage(R.string.fw_update_error_lock_failure_menon)
                                .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (presenter != null) {
                                            presenter.startUpdate();
                                        }
                                    }
                                })
                                .setNegativeButton(R.string.fw_update_negative_skip,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();
                                            }
                                        })
                                .create();
                        dialog.show();
                        return;
                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    String errorMsg =
                            presenter == null ? null : presenter.getErrorMessage(nbError);
                    setTipText(null, errorMsg);
                    onStatusChanged(4);
                    if (index >= 0) {
                        int pbIdx = progressAdapter.indexOfType(index);
                        progressAdapter.setItemState(pbIdx, 3, 0);
                        progressAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A non-negative code is success. The bar is forced to 100 first, then status
                    // 3 receives the code and picks the result dialog, and finally both lists are
                    // cleared.
                    onStatusChanged(1, 100);
                    setTipLines(R.string.fw_update_success_no_action, 0);
                    onStatusChanged(3, nbError);
                    refreshAdapters();
                }
                break;
            }
            case 7: {
                showOfflineWarning();
                break;
            }
            case 2: {
                setTipLines(R.string.fw_update_updating_locked_tip, 0);
                break;
            }
            case 9: {
                showPtzWarning();
                break;
            }
            case 6: {
                // Shows an empty first line and hides the second, clearing earlier tips before the
                // lock prompt.
                setTipText("", null);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The lock prompt cannot be cancelled and has only a confirm button, so the update
                // cannot continue until the user confirms the lock to the presenter.
                builder = new AlertDialog.Builder(context).setCancelable(false).setGravity(Gravity.CENTER)
                        .setMessage(R.string.fw_update_lock_tip)
                        .setPositiveButton(R.string.fw_update_update_sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (presenter != null) {
                                    presenter.confirmLock(true);
                                }
                            }
                        });
                dialog = builder.create();
                dialog.show();
                break;
            }
            case 8: {
                setTipLines(R.string.fw_update_updating_ptz_online_state, 0);
                break;
            }
            case 5: {
                setTipLines(R.string.fw_update_updating_tag_online_state, 0);
                break;
            }
        }
    }

    /**
     * Leaves the list unchanged if no device is connected or the event is not valid. Otherwise it
     * builds a new notes adapter with one row for each part that has an update, in the fixed order
     * below. BMS and BMS2 share one row, and the BMS package is preferred when both exist.
     */
    @Override
    public void showDeviceInfo(FirmwareUpdateEvent fwEvent) {
        NbBluetoothDevice device = BluetoothManager.getInstance().getCurrentDevice();
        if (device == null || !device.isConnected()) {
            return;
        }
        if (!fwEvent.isValid()) {
            return;
        }
        infoAdapter = new FwInfoAdapter(FwUpdateActivity.this);

        if (fwEvent.hasDashUpdate()) {
            FirmwareUpdateEvent.FwPackage pkg = fwEvent.getDashPackage();
            infoAdapter.addItem(buildInfoItem(context.getString(R.string.fw_update_info_title_dash),
                    pkg));
        }
        if (fwEvent.hasDriverUpdate()) {
            FirmwareUpdateEvent.FwPackage pkg = fwEvent.getDriverPackage();
            infoAdapter.addItem(buildInfoItem(context.getString(R.string.fw_update_info_title_driver),
                    pkg));
        }
        if (fwEvent.hasAhrsUpdate()) {
            FirmwareUpdateEvent.FwPackage pkg = fwEvent.getAhrsPackage();
            infoAdapter.addItem(buildInfoItem(context.getString(R.string.fw_update_info_title_ahrs),
                    pkg));
        }
        if (fwEvent.hasPtzUpdate()) {
            FirmwareUpdateEvent.FwPackage pkg = fwEvent.getPtzPackage();
            infoAdapter.addItem(buildInfoItem(context.getString(R.string.fw_update_info_title_ptz),
                    pkg));
        }
        if (fwEvent.hasTagUpdate()) {
            FirmwareUpdateEvent.FwPackage pkg = fwEvent.getTagPackage();
            infoAdapter.addItem(buildInfoItem(context.getString(R.string.fw_update_info_title_tag),
                    pkg));
        }
        if (fwEvent.hasAnchorUpdate()) {
            FirmwareUpdateEvent.FwPackage pkg = fwEvent.getAnchorPackage();
            infoAdapter.addItem(buildInfoItem(context.getString(R.string.fw_update_info_title_anchor),
                    pkg));
        }
        if (fwEvent.hasUpcUpdate()) {
            FirmwareUpdateEvent.FwPackage pkg = fwEvent.getUpcPackage();
            infoAdapter.addItem(buildInfoItem(context.getString(R.string.fw_update_info_title_upc), pkg));
        }
        if (fwEvent.hasCtrlUpdate()) {
            FirmwareUpdateEvent.FwPackage pkg = fwEvent.getCtrlPackage();
            infoAdapter.addItem(buildInfoItem(context.getString(R.string.fw_update_info_title_ctrl), pkg));
        }
        if (fwEvent.hasBleUpdate()) {
            FirmwareUpdateEvent.FwPackage pkg = fwEvent.getBlePackage();
            infoAdapter.addItem(buildInfoItem(context.getString(R.string.fw_update_info_title_ble), pkg));
        }
        if (fwEvent.hasBmsUpdate() || fwEvent.hasBms2Update()) {
            FirmwareUpdateEvent.FwPackage pkg =
                    fwEvent.hasBmsUpdate() ? fwEvent.getBmsPackage() : fwEvent.getBms2Package();
            infoAdapter.addItem(buildInfoItem(context.getString(R.string.fw_update_info_title_bms), pkg));
        }
        if (fwEvent.hasKartUpdate()) {
            FirmwareUpdateEvent.FwPackage pkg = fwEvent.getKartPackage();
            infoAdapter.addItem(buildInfoItem(context.getString(R.string.fw_update_info_title_kart),
                    pkg));
        }
        mLvUpdateInfo.setAdapter(infoAdapter);
        // Notes rows use no divider, while the status list set in showUpdateList uses a 2-pixel
        // divider.
        mLvUpdateInfo.setDividerHeight(0);
    }

    /**
     * Clears both lists before asking the presenter to check, so rows from an earlier check or
     * update do not stay on screen while the new result loads.
     */
    private void runCheck(boolean flash) {
        refreshAdapters();
        if (presenter != null) {
            presenter.checkUpdate(flash);
        }
    }

    /**
     * Handles three result codes. 1000 shows a dismissible success note. 1001 turns off
     * auto-connect, disconnects a connected device, and calls startAction(1) on confirm. 1002
     * turns off auto-connect and calls startAction(1) on confirm without disconnecting. Any other
     * code returns after the earlier dialog has already been dismissed, so no dialog remains.
     */
    private void showResultDialog(final int errorCode) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        AlertDialog.Builder builder;
        if (errorCode == 1000) {
            builder = new AlertDialog.Builder(context).setMessage(R.string.fw_update_success_no_action)
                    .setGravity(Gravity.CENTER).setCancelable(true)
                    .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        } else if (errorCode == 1001) {
            // reconnect
            setAutoConnect(false);
            NbBluetoothDevice device = BluetoothManager.getInstance().getCurrentDevice();
            if (device != null && device.isConnected()) {
                BluetoothConnector.getInstance().disconnect();
            }
            builder = new AlertDialog.Builder(context).setMessage(R.string.fw_update_success_reconnected)
                    .setGravity(Gravity.CENTER).setCancelable(false)
                    .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startAction(1);
                        }
                    });
        } else if (errorCode == 1002) {
            // restart
            setAutoConnect(false);
            builder = new AlertDialog.Builder(context).setMessage(R.string.fw_update_success_reboot)
                    .setGravity(Gravity.CENTER).setCancelable(false)
                    .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startAction(1);
                        }
                    });
        } else {
            return;
        }
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Returns without building rows if either array or the Bluetooth session is null, leaving
     * progressAdapter as it was. prepareUpdate is called on the session before the rows are built.
     */
    private void showUpdateList(int[] downloadArray, String[] verArray) {
        if (downloadArray == null || verArray == null) {
            return;
        }
        BluetoothSession session = BluetoothManager.getInstance().getSession();
        if (session == null) {
            return;
        }
        progressAdapter = new FwStatusAdapter(context);
        String info;
        session.prepareUpdate();
        // Each firmware type maps to a title and icon, and types 5 and 6 share the BMS ones. The
        // version is appended only when verArray has an entry at the same index. For example,
        // types {0, 4} with versions {"1.2"} give "ctrl title(1.2)" and a plain BLE title. Unknown
        // types get no row. Every row starts in state 0 with progress 0.
        for (int i = 0; i < downloadArray.length; ++i) {
            switch (downloadArray[i]) {
                case 0: {
                    info = getString(R.string.fw_update_info_title_ctrl);
                    if (i < verArray.length) {
                        info += "(" + verArray[i] + ")";
                    }
                    progressAdapter.addItem(new FwStatusAdapter.FwStatusItem(downloadArray[i],
                            R.drawable.nb_fw_update_icon_ctrl, info, 0, 0));
                    break;
                }
                case 1: {
                    info = getString(R.string.fw_update_info_title_ahrs);
                    if (i < verArray.length) {
                        info += "(" + verArray[i] + ")";
                    }
                    progressAdapter.addItem(new FwStatusAdapter.FwStatusItem(downloadArray[i],
                            R.drawable.nb_fw_update_icon_ahrs, info, 0, 0));
                    break;
                }
                case 2: {
                    info = getString(R.string.fw_update_info_title_driver);
                    if (i < verArray.length) {
                        info += "(" + verArray[i] + ")";
                    }
                    progressAdapter.addItem(new FwStatusAdapter.FwStatusItem(downloadArray[i],
                            R.drawable.nb_fw_update_icon_driver, info, 0, 0));
                    break;
                }
                case 3: {
                    info = getString(R.string.fw_update_info_title_dash);
                    if (i < verArray.length) {
                        info += "(" + verArray[i] + ")";
                    }
                    progressAdapter.addItem(new FwStatusAdapter.FwStatusItem(downloadArray[i],
                            R.drawable.nb_fw_update_icon_dashboard, info, 0, 0));
                    break;
                }
                case 4: {
                    info = getString(R.string.fw_update_info_title_ble);
                    if (i < verArray.length) {
                        info += "(" + verArray[i] + ")";
                    }
                    progressAdapter.addItem(new FwStatusAdapter.FwStatusItem(downloadArray[i],
                            R.drawable.nb_fw_update_icon_ble, info, 0, 0));
                    break;
                }
                case 5: {
                    info = getString(R.string.fw_update_info_title_bms);
                    if (i < verArray.length) {
                        info += "(" + verArray[i] + ")";
                    }
                    progressAdapter.addItem(new FwStatusAdapter.FwStatusItem(downloadArray[i],
                            R.drawable.nb_fw_update_icon_battery, info, 0, 0));
                    break;
                }
                case 6: {
                    info = getString(R.string.fw_update_info_title_bms);
                    if (i < verArray.length) {
                        info += "(" + verArray[i] + ")";
                    }
                    progressAdapter.addItem(new FwStatusAdapter.FwStatusItem(downloadArray[i],
                            R.drawable.nb_fw_update_icon_battery, info, 0, 0));
                    break;
                }
                case 7: {
                    info = getString(R.string.fw_update_info_title_upc);
                    if (i < verArray.length) {
                        info += "(" + verArray[i] + ")";
                    }
                    progressAdapter.addItem(new FwStatusAdapter.FwStatusItem(downloadArray[i],
                            R.drawable.nb_fw_update_icon_upc, info, 0, 0));
                    break;
                }
                case 8: {
                    info = getString(R.string.fw_update_info_title_anchor);
                    if (i < verArray.length) {
                        info += "(" + verArray[i] + ")";
                    }
                    progressAdapter.addItem(new FwStatusAdapter.FwStatusItem(downloadArray[i],
                            R.drawable.nb_fw_update_icon_anchor, info, 0, 0));
                    break;
                }
                case 9: {
                    info = getString(R.string.fw_update_info_title_tag);
                    if (i < verArray.length) {
                        info += "(" + verArray[i] + ")";
                    }
                    progressAdapter.addItem(new FwStatusAdapter.FwStatusItem(downloadArray[i],
                            R.drawable.nb_fw_update_icon_tag, info, 0, 0));
                    break;
                }
                case 10: {
                    info = getString(R.string.fw_update_info_title_ptz);
                    if (i < verArray.length) {
                        info += "(" + verArray[i] + ")";
                    }
                    progressAdapter.addItem(new FwStatusAdapter.FwStatusItem(downloadArray[i],
                            R.drawable.nb_fw_update_icon_ptz, info, 0, 0));
                    break;
                }
                case 11: {
                    info = getString(R.string.fw_update_info_title_kart);
                    if (i < verArray.length) {
                        info += "(" + verArray[i] + ")";
                    }
                    progressAdapter.addItem(new FwStatusAdapter.FwStatusItem(downloadArray[i],
                            R.drawable.nb_fw_update_icon_kart, info, 0, 0));
                    break;
                }
            }
        }
        mLvUpdateInfo.setAdapter(progressAdapter);
        // Replaces whatever adapter the list had, usually the release-notes one, with the status
        // rows.
        mLvUpdateInfo.setDividerHeight(2);
    }

    /**
     * While updating, every key is consumed with a toast, not only back, so no key event reaches
     * the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (presenter.isUpdating()) {
            ToastUtils.showToast(context, R.string.fw_update_warn_updating);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The prompt cannot be cancelled. Continue tells the presenter not to skip the offline tag.
     * Skip opens a second confirmation instead of skipping directly.
     */
    private void showOfflineWarning() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(context).setGravity(Gravity.CENTER)
                .setCancelable(false)
                .setMessage(R.string.fw_update_warn_tag_offline)
                .setNegativeButton(R.string.guide_skip, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showSkipWarning();
                    }
                }).setPositiveButton(R.string.window_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (presenter != null) {
                            presenter.handleTagOffline(false);
                        }
                    }
                }).create();
        dialog.show();
    }

    /**
     * Confirming the skip passes true to handleTagOffline, and cancelling passes false, the same
     * as continuing from the first prompt.
     */
    private void showSkipWarning() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(context)
                .setGravity(Gravity.CENTER).setCancelable(false).setMessage(R.string.fw_update_warn_skip_tag)
                .setNegativeButton(R.string.fw_update_negative_skip_sure,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (presenter != null) {
                                    presenter.handleTagOffline(true);
                                }
                            }
                        })
                .setPositiveButton(R.string.fw_update_positive_skip_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (presenter != null) {
                                    presenter.handleTagOffline(false);
                                }
                            }
                        }).create();
        dialog.show();
    }

    /**
     * Confirm continues the update. Cancel does not stop anything yet and only opens a
     * confirmation in showCancelWarning.
     */
    private void showPtzWarning() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(context).setGravity(Gravity.CENTER)
                .setCancelable(false)
                .setMessage(R.string.fw_update_warn_ptz_on)
                .setPositiveButton(R.string.window_sure,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (presenter != null) {
                                    presenter.continueUpdate();
                                }
                            }
                        }).setNegativeButton(R.string.fw_update_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showCancelWarning();
                    }
                }).create();
        dialog.show();
    }

    /**
     * The positive button resumes the update through the presenter, and the negative button closes
     * the screen.
     */
    private void showCancelWarning() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(context).setGravity(Gravity.CENTER)
                .setCancelable(false)
                .setMessage(R.string.fw_update_cancel_msg)
                .setPositiveButton(R.string.fw_update_positive_skip_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (presenter != null) {
                            presenter.continueUpdate();
                        }
                    }
                }).setNegativeButton(R.string.fw_update_negative_skip, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create();
        dialog.show();
    }

    /**
     * Clears whichever adapters exist and refreshes them. The list view keeps its current adapter,
     * now empty.
     */
    private void refreshAdapters() {
        if (infoAdapter != null) {
            infoAdapter.clear();
            infoAdapter.notifyDataSetChanged();
        }
        if (progressAdapter != null) {
            progressAdapter.clear();
            progressAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns null for a null package. Otherwise the title becomes "[title] V" plus the formatted
     * version.
     */
    private FwInfoAdapter.FwInfoItem buildInfoItem(String title,
                                                   FirmwareUpdateEvent.FwPackage pkg) {
        if (pkg == null) {
            return null;
        }
        String version = VersionFormatter.format(pkg.getVersion());
        String info = pkg.getDescription();
        if (!TextUtils.isEmpty(info)) {
            // Turns the literal text "/r/n" in the description into a real newline. For example,
            // "fix A/r/nfix B" becomes two lines. None of its characters are special in a regex,
            // so replaceAll matches them literally.
            info = info.replaceAll("/r/n", "\n");
        }
        return new FwInfoAdapter.FwInfoItem("[" + title + "] V" + version, info);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The presenter's pause and resume mirror the activity lifecycle, so the presenter can
        // stop or restart work while the screen is hidden.
        presenter.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resume();
    }

    @Override
    protected void onDestroy() {
        // kartMode is reset here so a later launch without the "kart" extra starts with it false.
        super.onDestroy();
        presenter.destroy();
        kartMode = false;
    }
}
