/*
 * Drives the device dashboard menu and mode selection for a connected kart-type device. initViews
 * checks the connected device and legal acceptance, and builds the mode names, icons and adapter
 * before the base setup runs. refreshMenu then wires the three menu items: a mode or speed entry,
 * an emergency brake and a light entry. Presenter callbacks (status, lock, wheel, speed, power and
 * similar values) update the menu and the child fragments. speedLimited, currentMode and the
 * per-mode tips and enabled flags are shared across these paths, and openDeviceSettings recomputes
 * the tips and flags from the activation info each time the fragment resumes or the mode dialog
 * opens.
 */
package cn.valsaro.valsaro.business.device;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.valsaro.libraries.bluetooth.NbBluetoothDevice;
import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.libraries.manager.BluetoothManager;
import cn.valsaro.libraries.util.LocaleUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.activate.ActivateActivity;
import cn.valsaro.valsaro.business.device.guide.NbKartGuideActivity;
import cn.valsaro.valsaro.business.device.guide.NbKartTeachActivity;
import cn.valsaro.valsaro.business.device.presenter.kart.KartPresenter;
import cn.valsaro.valsaro.common.insurance.CircleDialog;
import cn.valsaro.valsaro.common.insurance.CustomDialog;
import cn.valsaro.valsaro.common.insurance.InsuranceDialog;
import cn.valsaro.valsaro.common.insurance.ModeAdapter;
import cn.valsaro.valsaro.common.insurance.ModeItem;
import cn.valsaro.valsaro.common.widget.CircleButtonView;
import cn.valsaro.valsaro.common.widget.webview.NbWebActivity;
import cn.valsaro.valsaro.config.ApiConfig;
import cn.valsaro.valsaro.config2.UnitSettings;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 卡丁车
 */
public class MainDeviceDbKartFragment extends MainDeviceDbFragment {

    /**
     * For a type 7 device, refreshMenu makes item 1 the mode or speed entry, item 2 the emergency
     * brake and item 3 the light settings.
     */
    @BindView(R.id.llItem1) LinearLayout mLlItem1;
    @BindView(R.id.imgItem1) ImageView mImgItem1;
    @BindView(R.id.tvItem1) TextView mTvItem1;
    @BindView(R.id.llItem2) LinearLayout mLlItem2;
    @BindView(R.id.imgItem2) ImageView mImgItem2;
    @BindView(R.id.tvItem2) TextView mTvItem2;
    @BindView(R.id.llItem3) LinearLayout mLlItem3;
    @BindView(R.id.imgItem3) ImageView mImgItem3;
    @BindView(R.id.tvItem3) TextView mTvItem3;

    /**
     * Loaded from UnitSettings in initViews and changed by onWheelChanged. It decides whether item
     * 1 opens the speed screen or the mode dialog, and whether item 2 is shown.
     */
    private boolean speedLimited;

    private ModeAdapter modeAdapter;
    /**
     * Indexed by mode 0 to 2 and filled by cancelFirmwareSubscription, so currentMode must stay in
     * that range when it indexes these arrays.
     */
    private String[] modeNames;
    private String[] modeMessages;
    private int[] modeIcons;
    private int[] modeLightIcons;
    /**
     * Holds one row per mode, so three in all, and only cancelFirmwareSubscription adds them.
     * openDeviceSettings reads indexes 0 to 2 from this list.
     */
    private ArrayList<ModeItem> modeItems = new ArrayList<>();
    /**
     * One slot per mode. openDeviceSettings rewrites these slots and pushes them into the adapter
     * and the items.
     */
    private String[] modeTips = new String[3];
    private boolean[] modeEnabled = new boolean[3];
    /**
     * Last mode reported through onStatusChanged. The menu label, the icon and the dialog's
     * preselected row all follow it.
     */
    private int currentMode = 0;
    private int allowedMode = -1; // 可选择的最高模式序号，更高的模式被禁用
    private AlertDialog modeDialog;

    /**
     * Set when the speed-limit flag flips while canShowDialog is false. The next onWheelChanged
     * call with an unchanged flag shows the deferred dialog.
     */
    private boolean pendingSpeedSwitch = false; // 是否有待弹出的刹车提示对话框
    /**
     * Kept so that repeated lock events reuse the check for a showing dialog instead of stacking
     * new ones.
     */
    private CircleDialog circleDialog;

    /**
     * Refreshes the tips and enabled flags first, then preselects currentMode. Choosing a
     * different row does not switch at once; it opens a confirm dialog, and only that dialog's
     * positive button sends the mode.
     */
    private void showModeSelectDialog() {
        // 获取最新的ModeTips
        openDeviceSettings();
        // Syncs the highlighted row with the device's reported mode before the dialog is built.
        modeAdapter.setSelected(currentMode);
        modeAdapter.notifyDataSetChanged();
        modeDialog = new AlertDialog.Builder(context).setGravity(Gravity.CENTER)
                .setTitle(R.string.setting_kart_mode_select)
                .setSingleChoiceItems(modeAdapter, currentMode, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int selectItem) {
                        // Mode 0 can always be chosen. Modes 1 and 2 pass only when the activation
                        // info is present, activated and teach-finished.
                        if (selectItem != 0) {
                            // Missing activation info is handled the same as not activated: the
                            // activation prompt is shown and no mode is sent.
                            if (BluetoothManager.getInstance().getActivationInfo() == null
                                    || !BluetoothManager.getInstance().getActivationInfo().isActivated()) {
                                unregisterSensors();
                                return;
                            } else if (!BluetoothManager.getInstance().getActivationInfo().isTeachFinished()) {
                                // When teaching is not finished, isGuideRequired picks between the
                                // guide prompt and the teach prompt.
                                if (BluetoothManager.getInstance().getActivationInfo().isGuideRequired()) {
                                    showGuideDialog();// 2、设置-》研读指南
                                } else {
                                    showTeachDialog2(); // 3、设置-》教学
                                }
                                return;
                            }
                        }
                        // Tapping the row that is already current does nothing and leaves the
                        // dialog open.
                        if (currentMode != selectItem) {
                            new InsuranceDialog.InsuranceDialogBuilder(context)
                                    .setNoTitle()
                                    .setTitle(getString(R.string.setting_kart_mode_select_dlg_title, modeNames[selectItem]))
                                    .setCancelable(false)
                                    .setMessage(modeMessages[selectItem])
                                    .setLinkAction(getString(R.string.setting_kart_mode_legal),
                                            getString(R.string.setting_kart_mode_legal_text), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    openLegalWeb();
                                                }
                                            })
                                    .setPositiveButton(getString(R.string.window_know), ContextCompat.getColor(context, R.color.color_nb_primary), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The mode is sent only while the magnitude of
                                            // dashboardProgress is below 1. For example, 0.4 sends
                                            // setMode, while -2 or 3 shows the disabled-mode toast
                                            // instead.
                                            if (Math.abs(dashboardProgress) < 1) {
                                                ((KartPresenter) presenter).setMode(selectItem);
                                            } else {
                                                ToastUtils.showToast(context, R.string.setting_kart_mode_disable_tip);
                                            }
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.window_cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // do nothing
                                        }
                                    })
                                    .build().show();
                            // The selection dialog closes as soon as the confirm dialog is shown,
                            // so cancelling the confirm dialog leaves the mode unchanged.
                            dialog.dismiss();
                        }
                    }
                }).create();
        modeDialog.show();
    }

    /**
     * Values are dropped while infoFragment is null. The setters below follow the same null guard.
     */
    @Override
    public void setSpeed(float speed) {
        if (infoFragment != null) {
            infoFragment.setSpeed(speed);
        }
    }

    /**
     * The label and icon update only when the mode actually changes and speedLimited is false,
     * because in speed-limited mode item 1 shows the speed entry. allowedMode is stored only on a
     * change, but infoFragment receives every status.
     */
    @Override
    public void onStatusChanged(int mode, int allowedMode) {
        if (currentMode != mode) {
            currentMode = mode;
            this.allowedMode = allowedMode;
            if (!speedLimited) {
                mTvItem1.setText(modeNames[currentMode]);
                if (lightTheme) {
                    mImgItem1.setImageResource(modeLightIcons[currentMode]);
                } else {
                    setSkinImage(mImgItem1, modeIcons[currentMode]);
                }
            }
        }
        if (infoFragment != null) {
            infoFragment.setStatus(mode);
        }
    }

    /**
     * A lock shows one CircleDialog. Releasing its button turns the brake off, which pairs with
     * item 2 turning it on. Unlocking closes the dialog.
     */
    @Override
    public void onLockChanged(boolean locked) {
        if (locked) {
            // Repeated locked events while the dialog is showing create nothing new.
            if (circleDialog == null || !circleDialog.isShowing()) {
                circleDialog = new CircleDialog(context);
                circleDialog.getCircleButton().setOnCircleButtonListener(new CircleButtonView.OnCircleButtonListener() {
                    @Override
                    public void onDown() {
                    }

                    @Override
                    public void onUp() {
                        ((KartPresenter) presenter).setBrakeEnabled(false);
                        // Disabled so that presses during the 200 ms before dismissal send nothing
                        // more.
                        circleDialog.setCircleEnabled(false);
                        //延迟disMiss
                        Observable.b(200, TimeUnit.MILLISECONDS)
                                .b(Schedulers.d())
                                .a(AndroidSchedulers.mainThread())
                                .a(new Action1<Long>() {
                                    @Override
                                    public void call(Long aVoid) {
                                        circleDialog.dismiss();
                                    }
                                });
                    }
                }).show();
            }
        } else {
            // Unlocking while no dialog is showing is a no-op.
            if (circleDialog != null && circleDialog.isShowing()) {
                circleDialog.dismiss();
            }
        }
    }

    /**
     * Power goes to the dashboard fragment, while speed, score, energy and mileage go to the info
     * fragment.
     */
    @Override
    public void setPower(float power) {
        if (dashboardFragment != null) {
            dashboardFragment.setPower(power);
        }
    }

    @Override
    public void setScore(float score) {
        if (infoFragment != null) {
            infoFragment.setScore(score);
        }
    }

    @Override
    public void setEnergy(float energy) {
        if (infoFragment != null) {
            infoFragment.setEnergy(energy);
        }
    }

    @Override
    public void setMileage(float mileage) {
        if (infoFragment != null) {
            infoFragment.setMileage(mileage);
        }
    }

    /**
     * For a type 7 device, cancelFirmwareSubscription builds the mode data before super.initViews.
     * Then either firmware is subscribed if the legal text was already accepted, or the legal
     * dialog is shown, and its agree button subscribes later. Any other non-null device subscribes
     * directly; a null device does neither.
     */
    @Override
    public void initViews() {
        NbBluetoothDevice device = BluetoothManager.getInstance().getConnectedDevice();
        if (device != null && device.getType() != 7) {
            subscribeFirmware();
        }
        if (device != null && device.getType() == 7) {
            cancelFirmwareSubscription();
            if (UnitSettings.getInstance(context).isLegalAccepted()) {
                subscribeFirmware();
            } else {
                registerSensors();
            }
        }
        // Read before super.initViews so the stored flag is in place before the base setup runs.
        speedLimited = UnitSettings.getInstance(context).isSpeedLimited();
        super.initViews();
    }

    /**
     * Colors and visibility are reset for every call. Item contents and click handlers are set
     * only for a connected type 7 device; otherwise they keep their previous values.
     */
    @Override
    public void refreshMenu() {
        if (lightTheme) {
            mTvItem1.setTextColor(mColorItemLight);
            mTvItem2.setTextColor(mColorItemLight);
            mTvItem3.setTextColor(mColorItemLight);
        } else {
            setSkinTextColor(mTvItem1, R.color.color_text_black_60);
            setSkinTextColor(mTvItem2, R.color.color_text_black_60);
            setSkinTextColor(mTvItem3, R.color.color_text_black_60);
        }
        mLlItem1.setVisibility(View.VISIBLE);
        mLlItem2.setVisibility(View.VISIBLE);
        mLlItem3.setVisibility(View.VISIBLE);
        NbBluetoothDevice device = BluetoothManager.getInstance().getConnectedDevice();
        if (device == null) {
            return;
        }
        if (device.getType() != 7) {
            return;
        }

        if (lightTheme) {
            // Speed-limited mode uses the fixed speed icon; otherwise the icon is the one for
            // currentMode, in light or skinned form.
            mImgItem1.setImageResource(speedLimited ? R.drawable.nb_device_menu_speed_light : modeLightIcons[currentMode]);
            mImgItem2.setImageResource(R.drawable.nb_device_menu_emergency_braking_light);
            mImgItem3.setImageResource(R.drawable.nb_device_menu_light_light);
        } else {
            setSkinImage(mImgItem1, speedLimited ? R.drawable.nb_device_menu_speed : modeIcons[currentMode]);
            setSkinImage(mImgItem2, R.drawable.nb_device_menu_emergency_braking);
            setSkinImage(mImgItem3, R.drawable.nb_device_menu_light);
        }

        // Example: with speedLimited true, item 1 reads as speed, opens SettingSpeedKartActivity
        // and item 2 is visible. With it false, item 1 shows modeNames[currentMode], opens the
        // mode dialog and item 2 is hidden.
        if (speedLimited) {
            mTvItem1.setText(getString(R.string.device_setting_menu_speed));
            mImgItem1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context, SettingSpeedKartActivity.class));
                }
            });
            mLlItem2.setVisibility(View.VISIBLE);
        } else {
            mTvItem1.setText(modeNames[currentMode]);
            mImgItem1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showModeSelectDialog();
                }
            });
            mLlItem2.setVisibility(View.GONE);
        }

        mTvItem2.setText(getString(R.string.kart_emergency_braking));
        mTvItem3.setText(getString(R.string.device_setting_menu_light));

        // 点击事件
        mImgItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guarded because the click can arrive while presenter is null.
                if (presenter != null) {
                    ((KartPresenter) presenter).setBrakeEnabled(true);
                }
            }
        });

        mImgItem3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, SettingLightOneActivity.class));
            }
        });
    }

    /**
     * A changed flag is stored, redraws the menu and is saved to UnitSettings. Example: a change
     * from false to true while canShowDialog is false only marks the dialog pending, and a later
     * call with true shows the install dialog.
     */
    @Override
    public void onWheelChanged(boolean speedLimited) {
        if (this.speedLimited != speedLimited) { // 刷新菜单
            this.speedLimited = speedLimited;
            refreshMenu();
            UnitSettings.getInstance(context).setSpeedLimited(speedLimited);
            if (canShowDialog) { // 提示安装或卸载刹车
                showBrakeDialog(speedLimited);
            } else {
                pendingSpeedSwitch = true;
            }
        } else if (pendingSpeedSwitch) {
            pendingSpeedSwitch = false;
            showBrakeDialog(this.speedLimited);
        }
    }

    CustomDialog brakeInstallDialog;
    AlertDialog brakeReleaseDialog;

    /**
     * Any showing brake dialog is closed first, so at most one is on screen. When install is true,
     * mode 0 is also sent to the presenter before the install dialog appears.
     */
    public void showBrakeDialog(boolean install) {
        if (brakeInstallDialog != null && brakeInstallDialog.isShowing()) {
            brakeInstallDialog.dismiss();
        }
        if (brakeReleaseDialog != null && brakeReleaseDialog.isShowing()) {
            brakeReleaseDialog.dismiss();
        }
        if (install) {
            ((KartPresenter) presenter).setMode(0);
            brakeInstallDialog = new CustomDialog.Builder(context)
                    .setNoTitle()
                    .setTitle(getString(R.string.kart_brake_install_dlg_title))
                    .setMessage(getString(R.string.kart_brake_install_dlg_msg), 3)
                    .setIcon(getResources().getDrawable(R.drawable.nb_kart_brake_suit))
                    .setPositiveButton(context.getString(R.string.window_know), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }
                    }).build();
            brakeInstallDialog.show();
        } else {
            brakeReleaseDialog = new AlertDialog.Builder(context)
                    .setTitle(R.string.window_prompt)
                    .setMessage(R.string.kart_brake_release_dlg_msg)
                    .setPositiveButton(context.getString(R.string.window_know), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }
                    }).create();
            brakeReleaseDialog.show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the mode dialog so it does not stay open while the fragment is paused.
        if (modeDialog != null && modeDialog.isShowing()) {
            modeDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes the tips and enabled flags each time the fragment returns to the foreground.
        openDeviceSettings();
    }

    /**
     * Tip 0 is always rebuilt. If the activation info is missing, the method returns there, and
     * tips 1 and 2 and allowedMode keep their old values. Otherwise three states set the tips and
     * allowedMode: not activated gives 0, teach finished gives 2, and activated but not taught
     * gives 0.
     */
    public void openDeviceSettings() {
        modeTips[0] = getResources().getString(R.string.setting_kart_mode_tip_0, "8");
        if (BluetoothManager.getInstance().getActivationInfo() == null) {
            return;
        }
        if (!BluetoothManager.getInstance().getActivationInfo().isActivated()) { // 未激活
            modeTips[1] = getResources().getString(R.string.setting_kart_mode_tip_1);
            modeTips[2] = getResources().getString(R.string.setting_kart_mode_tip_1);
            allowedMode = 0;
        } else if (BluetoothManager.getInstance().getActivationInfo().isTeachFinished()) {
            modeTips[1] = getResources().getString(R.string.setting_kart_mode_tip_0, "18");
            modeTips[2] = getResources().getString(R.string.setting_kart_mode_tip_0, "24");
            allowedMode = 2;
        } else {// 2、激活后
            modeTips[1] = getResources().getString(R.string.setting_kart_mode_tip_2);
            modeTips[2] = getResources().getString(R.string.setting_kart_mode_tip_2);
            allowedMode = 0;
        }
        // The adapter is null, and modeItems is empty, until cancelFirmwareSubscription runs. This
        // return keeps modeItems.get(i) from running on an empty list.
        if (modeAdapter == null) {
            return;
        }
        modeAdapter.setTips(modeTips);
        for (int i = 0; i < modeEnabled.length; i++) {
            // The flag is true only for indices up to allowedMode. allowedMode 0 gives true,
            // false, false; allowedMode 2 gives true, true, true.
            modeEnabled[i] = i <= allowedMode;
            modeItems.get(i).setEnabled(modeEnabled[i]);
        }
    }

    /**
     * Loads the mode names, messages and icons, then rebuilds the three ModeItems from the current
     * tips and flags, with a new adapter. Clearing the list first keeps it at three entries across
     * repeated calls.
     */
    public void cancelFirmwareSubscription() {
        modeNames = getResources().getStringArray(R.array.setting_kart_mode);
        modeMessages = getResources().getStringArray(R.array.setting_kart_mode_select_dlg_msg);
        modeIcons = new int[]{
                R.drawable.nb_device_menu_kart_mode_0,
                R.drawable.nb_device_menu_kart_mode_1,
                R.drawable.nb_device_menu_kart_mode_2,
        };
        modeLightIcons = new int[]{
                R.drawable.nb_device_menu_kart_mode_0_light,
                R.drawable.nb_device_menu_kart_mode_1_light,
                R.drawable.nb_device_menu_kart_mode_2_light,
        };
        modeItems.clear();
        modeItems.add(new ModeItem(
                getResources().getDrawable(R.drawable.nb_xml_kart_mode_0_selector),
                modeNames[0], modeTips[0], modeEnabled[0]));
        modeItems.add(new ModeItem(
                getResources().getDrawable(R.drawable.nb_xml_kart_mode_1_selector),
                modeNames[1], modeTips[1], modeEnabled[1]));
        modeItems.add(new ModeItem(
                getResources().getDrawable(R.drawable.nb_xml_kart_mode_2_selector),
                modeNames[2], modeTips[2], modeEnabled[2]));
        modeAdapter = new ModeAdapter(context);
        modeAdapter.setItems(modeItems);
    }

    /**
     * Shows a non-cancelable legal dialog. Agree saves the acceptance, so initViews skips this
     * dialog next time, and then subscribes. Disagree hands off to presenter.disagreeLegal.
     */
    public void registerSensors() {
        new InsuranceDialog.InsuranceDialogBuilder(context)
                .setNoTitle()
                .setTitle(R.string.setting_kart_legal_dlg_title)
                .setCancelable(false)
                .setContent(getString(R.string.setting_kart_legal_dlg_msg),
                        getString(R.string.setting_kart_mode_legal_text), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openLegalWeb();
                            }
                        })
                .setPositiveButton(context.getString(R.string.window_agree), ContextCompat.getColor(context, R.color.color_nb_primary), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UnitSettings.getInstance(context).setLegalAccepted(true);
                        subscribeFirmware();
                    }
                })
                .setNegativeButton(context.getString(R.string.window_disagree), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.disagreeLegal();
                    }
                }).build().show();
    }

    public void unregisterSensors() {
        // Shown when a mode above 0 is picked without activation, and offers to open
        // ActivateActivity.
        String content = getString(R.string.study_no_active);
        new AlertDialog.Builder(context).setMessage(content).setGravity(Gravity.CENTER)
                .setPositiveButton(R.string.activate_go_activate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(context, ActivateActivity.class));// 1、设置-》去激活
                    }
                })
                .setNegativeButton(R.string.window_do_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
    }

    public void showGuideDialog() {
        // Uses the same message as showTeachDialog2 and differs only in opening
        // NbKartGuideActivity. Both pass the boolean extra "from" as true.
        String content = getString(R.string.activate_not_teach);
        new AlertDialog.Builder(context).setMessage(content).setGravity(Gravity.CENTER)
                .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {  //前往指南
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.putExtra("from", true);
                        intent.setClass(context, NbKartGuideActivity.class);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();

    }

    public void showTeachDialog2() {
        String content = getString(R.string.activate_not_teach);
        new AlertDialog.Builder(context).setMessage(content).setGravity(Gravity.CENTER)
                .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {  //前往教学
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.putExtra("from", true);
                        intent.setClass(context, NbKartTeachActivity.class);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();

    }

    /**
     * The page URL is ApiConfig.webBaseUrl with the current language code appended. The page title
     * reuses the legal link text.
     */
    public void openLegalWeb() {
        Bundle bundle = new Bundle();
        bundle.putString("web_url", ApiConfig.webBaseUrl + LocaleUtils.getLanguage());
        bundle.putString("web_title", getString(R.string.setting_kart_mode_legal_text));
        Intent intent = new Intent(context, NbWebActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

}
