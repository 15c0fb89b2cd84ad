/*
 * Loads a speech package into the connected Bluetooth device through a shared SpeechUpdater, and
 * shows the updater's progress on this screen. initData reads either a default id or a zip path
 * from the launching intent. With a path, it either starts a fresh load or offers to resume from a
 * saved break point. The updater reports through the start, progress, speed and result callbacks;
 * each one switches to the main thread before touching views, and results go through
 * showErrorDialog, which turns a code into a message and a follow-up dialog. onResume attaches
 * this activity as the updater's view, onPause detaches it, and one dialog field holds whichever
 * prompt is current.
 */
package cn.valsaro.valsaro.business.device;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.bluetooth.BluetoothManager;
import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.libraries.dialog.AlertDialog.Builder;
import cn.valsaro.libraries.utils.SizeUtils;
import cn.valsaro.libraries.utils.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.view.SpeechLoadingView;
import cn.valsaro.valsaro.business.device.model.speech.SpeechUpdater;
import cn.valsaro.valsaro.common.base.BaseActivity2;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.widget.nbprogressbar.NbDonutProgress;

import java.io.File;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.k;

public class SettingSpeechLoadingActivity extends BaseActivity2 implements SpeechLoadingView {
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.imgLoading)
    ImageView mImgLoading;
    @BindView(R.id.nbProgress)
    NbDonutProgress mProgress;
    @BindView(R.id.tvProgress)
    TextView mTvProgress;
    @BindView(R.id.tvTip)
    TextView mTvTip;
    @BindView(R.id.tvSpeed)
    TextView mTvSpeed;
    /**
     * Taken from the intent's "key_speech_zip" extra. It stays null when the intent asks for a
     * default package, and then initData starts no loading.
     */
    private String zipPath;
    /**
     * Read from "key_default_id" only when the intent's "key_default" flag is true. A value of -1
     * means the id was missing, which only raises a toast.
     */
    private int defaultId;
    /**
     * Fetched with SpeechUpdater.getInstance in initData; the other methods null-check it before
     * each use.
     */
    private SpeechUpdater updater;
    /**
     * Set to this activity in initData and used as the builder context by the title-bar prompt and
     * by showErrorDialog, so those dialogs rely on initData having run.
     */
    private Context context;
    /**
     * The single slot for whichever prompt is current. Most paths dismiss a showing dialog before
     * assigning a new one, and onResume checks it so a result dialog is not stacked over a visible
     * prompt.
     */
    private AlertDialog dialog;
    /**
     * Model-specific second line placed under every stage tip. It stays empty for models other
     * than the two that initData handles.
     */
    private String tipSuffix = "";
    /**
     * Set on back key down and cleared once onKeyUp has handled it, so onKeyUp only reacts to a
     * back press whose down event reached this activity.
     */
    private boolean backPressed;
    /**
     * Cleared in initData and set only by the two stop-confirmation handlers, just before they
     * finish the activity.
     */
    private boolean dismissed;

    /**
     * Nothing is injected; the updater is obtained as a singleton in initData instead.
     */
    @Override
    public void injectComponent(ActivityComponent component) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_speech_load;
    }

    /**
     * Title-bar back button. It shows the same stop-or-continue prompt as the back key, but it
     * does so whether or not an update is running. "Later" stops the updater and sets dismissed
     * before finishing. The handler for "continue" is empty.
     */
    @OnClick({R.id.imgLeft})
    public void OnClick(View view) {
        switch(view.getId()) {
            case R.id.imgLeft:
                this.dialog = (new Builder(this.context)).setTitle(R.string.window_prompt).setMessage(R.string.setting_speech_finish_tip_downloading).setGravity(Gravity.CENTER).setPositiveButton(R.string.setting_speech_loading_later, new OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if(SettingSpeechLoadingActivity.this.updater != null) {
                            SettingSpeechLoadingActivity.this.updater.stop();
                        }

                        SettingSpeechLoadingActivity.this.dismissed = true;
                        SettingSpeechLoadingActivity.this.finish();
                    }
                }).setNegativeButton(R.string.setting_speech_loading_continue, new OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                }).create();
                this.dialog.show();
            default:
        }
    }

    @Override
    public int getActionBarLayout() {
        return R.layout.action_bar_title;
    }

    @Override
    public void initData() {
        this.mTvTitle.setText(this.getString(R.string.device_setting_menu_speech));
        this.dismissed = false;
        // Chooses the loading image and tip suffix by device model. getModel is called directly on
        // getCurrentDevice, so a current device must exist when this screen opens. Any other model
        // keeps the layout's image and an empty suffix.
        switch(BluetoothManager.getInstance().getCurrentDevice().getModel()) {
            case 6:
                this.loadImage(this.mImgLoading, R.drawable.nb_speech_loading_vio);
                this.tipSuffix = this.getString(R.string.setting_speech_loading_tip);
                break;
            case 42:
                this.loadImage(this.mImgLoading, R.drawable.nb_speech_loading_mk3);
                this.tipSuffix = this.getString(R.string.setting_speech_loading_tip_mk3);
        }

        // Assigned here, before any dialog in this method or its callbacks is built with
        // this.context.
        this.context = this;
        // The maximum is 100, so the integer percentage from updateProgress type 4 and the success
        // state in showErrorDialog (setProgress(getMax())) map straight onto the donut.
        this.mProgress.setMax(100.0F);
        Intent bluetoothState = this.getIntent();
        // The intent selects one of two sources: a default id or a zip path. Only the zip path
        // leads to loading below.
        if(bluetoothState.getBooleanExtra("key_default", false)) {
            this.defaultId = bluetoothState.getIntExtra("key_default_id", -1);
            if(this.defaultId == -1) {
                ToastUtils.show(this, R.string.setting_speech_loading_error_invalid_id);
            }
        } else {
            this.zipPath = bluetoothState.getStringExtra("key_speech_zip");
            if(this.zipPath == null) {
                ToastUtils.show(this, R.string.setting_speech_loading_error_invalid_path);
            }
        }

        // init runs before any break-point query, because hasBreakPoint, the sizes and getFilePath
        // are read from the updater right after.
        this.updater = SpeechUpdater.getInstance(this);
        this.updater.init();
        if(this.zipPath != null) {
            // With no saved break point the load starts fresh. startLoading also clears any break
            // point and passes true to startUpdate.
            if(!this.updater.hasBreakPoint()) {
                this.startLoading();
            } else {
                if(this.dialog != null && this.dialog.isShowing()) {
                    this.dialog.dismiss();
                }

                // Here prefer is the bytes already written and strSpeed the total. For example,
                // 512000 of 2048000 gives 512000*100/2048000 = "25%". The remaining figure is
                // (2048000-512000)/1024/60+1 = 1500/60+1 = 26. Multiplying before dividing keeps
                // the percentage from collapsing to 0, and the +1 keeps the count at least 1. The
                // arithmetic divides by strSpeed, so a total of zero would throw.
                long prefer = this.updater.getCurrentSize();
                long strSpeed = this.updater.getTotalSize();
                String dialogMsg = this.updater.getBreakPointName();
                String str = prefer * 100L / strSpeed + "%";
                String left = String.format("%d", new Object[]{Long.valueOf((strSpeed - prefer) / 1024L / 60L + 1L)});
                String breakPointPath = this.updater.getFilePath();
                String msg;
                // When the break point belongs to the same zip (compared ignoring case), a
                // non-cancellable dialog offers to continue. The positive button calls startUpdate
                // with false and without clearing the break point, unlike startLoading. Cancel
                // finishes the activity.
                if(this.zipPath.equalsIgnoreCase(breakPointPath)) {
                    msg = this.getString(R.string.setting_speech_start_resume_from_break_point_tip1, new Object[]{dialogMsg, str, left});
                    this.dialog = (new Builder(this)).setGravity(Gravity.CENTER).setCancelable(false).setMessage(msg).setPositiveButton(R.string.setting_speech_loading_restart, new OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if(SettingSpeechLoadingActivity.this.updater != null) {
                                SettingSpeechLoadingActivity.this.updater.startUpdate(SettingSpeechLoadingActivity.this.zipPath, false);
                            }

                        }
                    }).setNegativeButton(R.string.window_cancel, new OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            SettingSpeechLoadingActivity.this.finish();
                        }
                    }).create();
                    this.dialog.show();
                } else {
                    // For a different zip, the message also names the new file: the text after the
                    // last "/". "New" discards the break point through startLoading. "Last" calls
                    // startUpdate(zipPath, false), and both handlers pass the current zipPath.
                    msg = this.getString(R.string.setting_speech_start_resume_from_break_point_tip2, new Object[]{dialogMsg, str, left, this.zipPath.substring(this.zipPath.lastIndexOf("/") + 1)});
                    this.dialog = (new Builder(this)).setGravity(Gravity.CENTER).setCancelable(false).setMessage(msg).setPositiveButton(R.string.setting_speech_loading_new, new OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            SettingSpeechLoadingActivity.this.startLoading();
                        }
                    }).setNegativeButton(R.string.setting_speech_loading_last, new OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if(SettingSpeechLoadingActivity.this.updater != null) {
                                SettingSpeechLoadingActivity.this.updater.startUpdate(SettingSpeechLoadingActivity.this.zipPath, false);
                            }

                        }
                    }).create();
                    this.dialog.show();
                }
            }
        }

    }

    /**
     * Starts a fresh load only when zipPath names an existing regular file. The order is
     * clearBreakPoint first, then startUpdate(zipPath, true). Otherwise an invalid-zip dialog
     * appears, and its OK button finishes the activity.
     */
    private void startLoading() {
        File file = new File(this.zipPath);
        if(file != null && file.isFile() && file.exists()) {
            if(this.updater != null) {
                this.updater.clearBreakPoint();
                this.updater.startUpdate(this.zipPath, true);
            }
        } else {
            this.dialog = (new Builder(this)).setGravity(Gravity.CENTER).setMessage(R.string.setting_speech_start_tip_zip_invalid).setPositiveButton(R.string.window_sure, new OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    SettingSpeechLoadingActivity.this.finish();
                }
            }).create();
            this.dialog.show();
        }

    }

    /**
     * Resets the donut to 0 and shows the starting tip; the arguments are not read.
     */
    @Override
    public void showStarting(final Object... objects) {
        // Views are only touched on the main thread
        Observable.empty().observeOn(AndroidSchedulers.mainThread()).subscribe(new k<Object>() {
            // Observable.empty emits no items and completes at once, so onCompleted is the only
            // callback that runs, and observeOn puts it on the main thread.
            public void onCompleted() {
                SettingSpeechLoadingActivity.this.mProgress.setProgress(0.0F);
                SettingSpeechLoadingActivity.this.mTvTip.setText(SettingSpeechLoadingActivity.this.getString(R.string.setting_speech_loading_start) + "\n" + SettingSpeechLoadingActivity.this.tipSuffix);
            }

            public void onError(Throwable throwable) {
            }

            public void onNext(Object o) {
            }
        });
    }

    /**
     * The type selects what changes. Types 0-3 and 5 set a stage tip. Type 4 sets the percentage
     * and byte counts. Type 10 names the item being written with its size. Type 11 refreshes byte
     * counts only. Type 12 refreshes the counts, then asks about starting. Any other type changes
     * nothing.
     */
    @Override
    public void updateProgress(final int type, final Object... objects) {
        Observable observable = Observable.empty();
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new k<Object>() {
            public void onCompleted() {
                switch(type) {
                    case 0:
                        SettingSpeechLoadingActivity.this.mTvTip.setText(SettingSpeechLoadingActivity.this.getString(R.string.setting_speech_loading_unzip) + "\n" + SettingSpeechLoadingActivity.this.tipSuffix);
                        break;
                    case 1:
                        SettingSpeechLoadingActivity.this.mTvTip.setText(SettingSpeechLoadingActivity.this.getString(R.string.setting_speech_loading_reading_ids) + "\n" + SettingSpeechLoadingActivity.this.tipSuffix);
                        break;
                    case 2:
                        SettingSpeechLoadingActivity.this.mTvTip.setText(SettingSpeechLoadingActivity.this.getString(R.string.setting_speech_loading_decoding) + "\n" + SettingSpeechLoadingActivity.this.tipSuffix);
                        break;
                    case 3:
                        SettingSpeechLoadingActivity.this.mTvTip.setText(SettingSpeechLoadingActivity.this.getString(R.string.setting_speech_loading_erasing_flash) + "\n" + SettingSpeechLoadingActivity.this.tipSuffix);
                        break;
                    case 4:
                        // Type 4 expects objects[0] as an Integer percentage, and objects[1] and
                        // objects[2] as Long byte counts. Other boxed types would throw
                        // ClassCastException on the main thread.
                        SettingSpeechLoadingActivity.this.mProgress.setProgress(((Integer)objects[0]).intValue());
                        long progress = ((Long)objects[1]).longValue();
                        long filesize = ((Long)objects[2]).longValue();
                        SettingSpeechLoadingActivity.this.mTvProgress.setText(SizeUtils.formatSize(progress) + "/" + SizeUtils.formatSize(filesize));
                        break;
                    case 5:
                        SettingSpeechLoadingActivity.this.mTvTip.setText(SettingSpeechLoadingActivity.this.getString(R.string.setting_speech_loading_verify) + "\n" + SettingSpeechLoadingActivity.this.tipSuffix);
                        break;
                    case 10:
                        // objects[1] is a Long byte count shown in KB to one decimal. For example,
                        // 3072 gives 3.0 and the tip reads "...name(3.0 KB)". objects[0] must be a
                        // String.
                        float kb = Float.valueOf((float)((Long)objects[1]).longValue()) / 1024.0F;
                        String strWriteInfo = SettingSpeechLoadingActivity.this.getString(R.string.setting_speech_loading_writing) + (String)objects[0] + "(" + String.format("%.1f KB", new Object[]{Float.valueOf(kb)}) + ")";
                        SettingSpeechLoadingActivity.this.mTvTip.setText(strWriteInfo + "\n" + SettingSpeechLoadingActivity.this.tipSuffix);
                        break;
                    case 11:
                        long current = ((Long)objects[0]).longValue();
                        long total = ((Long)objects[1]).longValue();
                        SettingSpeechLoadingActivity.this.mTvProgress.setText(SizeUtils.formatSize(current) + "/" + SizeUtils.formatSize(total));
                        break;
                    // The total from objects[1] is passed as the file size. A total of 0 or less
                    // makes showStartDialog show the no-update-needed message rather than the
                    // start prompt.
                    case 12:
                        long current1 = ((Long)objects[0]).longValue();
                        long total1 = ((Long)objects[1]).longValue();
                        SettingSpeechLoadingActivity.this.mTvProgress.setText(SizeUtils.formatSize(current1) + "/" + SizeUtils.formatSize(total1));
                        String filePath = SettingSpeechLoadingActivity.this.updater.getFilePath();
                        SettingSpeechLoadingActivity.this.showStartDialog(filePath, total1);
                }

            }

            public void onError(Throwable throwable) {
            }

            public void onNext(Object o) {
            }
        });
    }

    /**
     * speed is divided by 1024 and shown to one decimal, and elapsed is split into minutes and
     * seconds. For example, speed 1536 and elapsed 125 give "1.5 KB/s   2m5s". size is not used.
     */
    @Override
    public void updateSpeed(final int speed, final long size, final long elapsed) {
        Observable observable = Observable.empty();
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new k<Object>() {
            public void onCompleted() {
                String time = elapsed / 60L + "m" + elapsed % 60L + "s";
                SettingSpeechLoadingActivity.this.mTvSpeed.setText(String.format("%.1f", new Object[]{Float.valueOf((float)speed / 1024.0F)}) + " KB/s" + "   " + time);
            }

            public void onError(Throwable throwable) {
            }

            public void onNext(Object o) {
            }
        });
    }

    /**
     * Forwards every result code, including success 0, to showErrorDialog on the main thread.
     */
    @Override
    public void showResult(final int code, final Object... objects) {
        Observable observable = Observable.empty();
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new k<Object>() {
            public void onCompleted() {
                SettingSpeechLoadingActivity.this.showErrorDialog(code, objects);
            }

            public void onError(Throwable throwable) {
            }

            public void onNext(Object o) {
            }
        });
    }

    /**
     * Formats the sub-code that follows the verify, erase and read-id failures. For example, 8
     * gives "(8:" + CRC text + ")", 0 adds nothing, and 10 adds its text with no code or
     * parentheses. An unlisted code such as 3 gives "(3:" + generic text + ")".
     */
    private String getErrorMessage(int padding) {
        String msg;
        switch(padding) {
            case -1000:
                msg = "(" + padding + ":" + this.getString(R.string.fw_update_error_timeout) + ")";
                break;
            case 0:
                msg = "";
                break;
            case 1:
                msg = "(" + padding + ":" + this.getString(R.string.setting_speech_loading_ack_error_length) + ")";
                break;
            case 8:
                msg = "(" + padding + ":" + this.getString(R.string.fw_update_error_crc) + ")";
                break;
            case 10:
                msg = this.getString(R.string.setting_speech_loading_ack_error_ptz);
                break;
            default:
                msg = "(" + padding + ":" + this.getString(R.string.fw_update_error_other) + ")";
        }

        return msg;
    }

    private void showErrorDialog(int code, Object... objects) {
        // Results are dropped while loadingDialog is up, or after the user stopped the update from
        // the back-key or side-button dialog.
        if((this.loadingDialog == null || !this.loadingDialog.isShowing()) && !this.dismissed) {
            // msg stays null for codes that build their own dialog (-2100, -1900), only toast
            // (-1002), update views (0) or are unknown. In all of those cases the shared dialog at
            // the end is skipped.
            String msg = null;
            switch(code) {
                case -2100:
                    if(this.dialog != null && this.dialog.isShowing()) {
                        this.dialog.dismiss();
                    }

                    // -2100 offers a retry through startUpdate(zipPath, false) or a cancel that
                    // finishes the activity. The break point is kept.
                    this.dialog = (new Builder(this.context)).setTitle(R.string.window_prompt).setMessage(R.string.setting_speech_loading_result_failure_camera_on).setGravity(Gravity.CENTER).setPositiveButton(R.string.window_sure, new OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if(SettingSpeechLoadingActivity.this.updater != null) {
                                SettingSpeechLoadingActivity.this.updater.startUpdate(SettingSpeechLoadingActivity.this.zipPath, false);
                            }

                        }
                    }).setNegativeButton(R.string.window_cancel, new OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            SettingSpeechLoadingActivity.this.finish();
                        }
                    }).create();
                    this.dialog.show();
                    break;
                case -2000:
                    msg = this.getString(R.string.setting_speech_loading_result_failure_exception);
                    // The detail is appended only when objects[0] is a String. Other payloads
                    // leave just the generic text.
                    if(objects != null && objects.length > 0 && objects[0] instanceof String) {
                        msg = msg + "(error:" + objects[0] + ")";
                    }
                    break;
                case -1900:
                    if(this.dialog != null && this.dialog.isShowing()) {
                        this.dialog.dismiss();
                    }

                    // -1900 clears the break point before retrying with startUpdate(zipPath,
                    // false), so the retry does not reuse the saved position.
                    this.dialog = (new Builder(this.context)).setTitle(R.string.window_prompt).setMessage(R.string.setting_speech_loading_result_failure_break_point_flags_error).setPositiveButton(R.string.window_sure, new OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if(SettingSpeechLoadingActivity.this.updater != null) {
                                SettingSpeechLoadingActivity.this.updater.clearBreakPoint();
                                SettingSpeechLoadingActivity.this.updater.startUpdate(SettingSpeechLoadingActivity.this.zipPath, false);
                            }

                        }
                    }).setNegativeButton(R.string.window_cancel, new OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            SettingSpeechLoadingActivity.this.finish();
                        }
                    }).create();
                    this.dialog.show();
                    break;
                case -1800:
                    msg = this.getString(R.string.setting_speech_loading_result_failure_zip_null);
                    break;
                case -1012:
                    msg = this.getString(R.string.setting_speech_loading_result_failure_read_crc);
                    break;
                case -1011:
                    msg = this.getString(R.string.setting_speech_loading_result_failure_bt_disconnected);
                    break;
                case -1010:
                    msg = this.getString(R.string.setting_speech_loading_result_failure_thread_interrupt);
                    break;
                case -1009:
                    msg = this.getString(R.string.setting_speech_loading_result_failure_invalid_index);
                    break;
                case -1008:
                    msg = this.getString(R.string.setting_speech_loading_result_failure_none_voice);
                    break;
                case -1007:
                    msg = this.getString(R.string.setting_speech_loading_result_failure_unzip);
                    break;
                case -1006:
                    msg = this.getString(R.string.setting_speech_loading_result_failure_invalid_file);
                    break;
                case -1005:
                    msg = this.getString(R.string.setting_speech_loading_result_failure_verify);
                    // Codes -1005, -1004 and -1003 expect objects[0] to be an Integer sub-code for
                    // getErrorMessage. With an empty array, as onResume passes, no detail is
                    // added.
                    if(objects != null && objects.length > 0) {
                        msg = msg + this.getErrorMessage(((Integer)objects[0]).intValue());
                    }
                    break;
                case -1004:
                    msg = this.getString(R.string.setting_speech_loading_result_failure_erase);
                    if(objects != null && objects.length > 0) {
                        msg = msg + this.getErrorMessage(((Integer)objects[0]).intValue());
                    }
                    break;
                case -1003:
                    msg = this.getString(R.string.setting_speech_loading_result_failure_read_id);
                    if(objects != null && objects.length > 0) {
                        msg = msg + this.getErrorMessage(((Integer)objects[0]).intValue());
                    }
                    break;
                case -1002:
                    ToastUtils.show(this.context, R.string.setting_speech_loading_result_failure_busy);
                    break;
                case -1001:
                    msg = this.getString(R.string.setting_speech_loading_result_failure_comm);
                    break;
                case -1000:
                    msg = this.getString(R.string.setting_speech_loading_result_failure_timeout);
                    break;
                case 0:
                    msg = this.getString(R.string.setting_speech_loading_result_success);
                    // Success resets the speed line and shows the success tip. The donut is forced
                    // to full and the byte counts are refreshed from the updater only once
                    // isUpdating reports false.
                    this.mTvSpeed.setText("0.0 KB/s");
                    this.mTvTip.setText(msg);
                    if(this.updater != null && !this.updater.isUpdating()) {
                        this.mProgress.setProgress(this.mProgress.getMax());
                        this.mTvProgress.setText(SizeUtils.formatSize(this.updater.getCurrentSize()) + "/" + SizeUtils.formatSize(this.updater.getTotalSize()));
                    }
                    break;
                default:
                    break;
            }

            // Shared failure path. Any showing dialog is replaced. With a break point saved, the
            // message gets a resume hint and OK retries with startUpdate(zipPath, false); without
            // one, OK just finishes.
            if(msg != null) {
                if(this.dialog != null && this.dialog.isShowing()) {
                    this.dialog.dismiss();
                }

                if(this.updater != null && this.updater.hasBreakPoint()) {
                    msg = msg + this.getString(R.string.setting_speech_loading_result_failure_tip_resume_from_break_point);
                    this.dialog = (new Builder(this.context)).setTitle(R.string.window_prompt).setMessage(msg).setGravity(Gravity.CENTER).setPositiveButton(R.string.window_sure, new OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if(SettingSpeechLoadingActivity.this.updater != null) {
                                SettingSpeechLoadingActivity.this.updater.startUpdate(SettingSpeechLoadingActivity.this.zipPath, false);
                            }

                        }
                    }).setNegativeButton(R.string.window_cancel, new OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            SettingSpeechLoadingActivity.this.finish();
                        }
                    }).create();
                } else {
                    this.dialog = (new Builder(this.context)).setTitle(R.string.window_prompt).setMessage(msg).setGravity(Gravity.CENTER).setPositiveButton(R.string.window_sure, new OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            SettingSpeechLoadingActivity.this.finish();
                        }
                    }).create();
                }

                this.dialog.show();
            }

        }
    }

    /**
     * Releases the updater and dismisses any showing dialog, so no dialog window outlives the
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(this.updater != null) {
            this.updater.destroy();
        }

        if(this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }

    }

    /**
     * Does nothing for a null path. A positive size is shown in whole KB, truncated: 5120 bytes
     * shows "5", and 1023 shows "0". OK then calls startUpdate(file_path, false). A size of 0 or
     * less shows a no-update-needed message whose OK finishes the activity.
     */
    private void showStartDialog(final String file_path, long filesize) {
        if(file_path != null) {
            if(this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
            }

            String msg;
            if(filesize > 0L) {
                String sizeKb = "" + filesize / 1024L;
                String left = file_path.substring(file_path.lastIndexOf("/") + 1);
                String string = this.getString(R.string.setting_speech_start_tip, new Object[]{left, sizeKb});
                this.dialog = (new Builder(this)).setGravity(Gravity.CENTER).setCancelable(false).setMessage(string).setPositiveButton(R.string.window_sure, new OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if(SettingSpeechLoadingActivity.this.updater != null) {
                            SettingSpeechLoadingActivity.this.updater.startUpdate(file_path, false);
                        }

                    }
                }).setNegativeButton(R.string.window_cancel, new OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        SettingSpeechLoadingActivity.this.finish();
                    }
                }).create();
            } else {
                String newFile = file_path.substring(file_path.lastIndexOf("/") + 1);
                msg = this.getString(R.string.setting_speech_not_need_update);
                this.dialog = (new Builder(this)).setGravity(Gravity.CENTER).setCancelable(false).setMessage(msg).setPositiveButton(R.string.window_sure, new OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        SettingSpeechLoadingActivity.this.finish();
                    }
                }).create();
            }

            this.dialog.show();
        }

    }

    // While an update is running, the back key asks for confirmation instead of leaving
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Handles the key only when its down event was seen, it is the back key (4), and an update
        // is running. A showing dialog is simply dismissed; otherwise the stop-or-continue prompt
        // appears. Returning true keeps super.onKeyUp from handling this back press. In every
        // other case the default handling applies.
        if(this.backPressed && 4 == keyCode && this.updater != null && this.updater.isUpdating()) {
            if(this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
            } else {
                this.dialog = (new Builder(this.context)).setTitle(R.string.window_prompt).setMessage(R.string.setting_speech_finish_tip_downloading).setGravity(Gravity.CENTER).setPositiveButton(R.string.setting_speech_loading_later, new OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if(SettingSpeechLoadingActivity.this.updater != null) {
                            SettingSpeechLoadingActivity.this.updater.stop();
                        }

                        SettingSpeechLoadingActivity.this.dismissed = true;
                        // Unlike the title-bar handler, this one dismisses the dialog explicitly
                        // before finishing.
                        SettingSpeechLoadingActivity.this.dialog.dismiss();
                        SettingSpeechLoadingActivity.this.finish();
                    }
                }).setNegativeButton(R.string.setting_speech_loading_continue, new OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                }).create();
                this.dialog.show();
            }

            this.backPressed = false;
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Only records that the back key went down. The event still reaches super.onKeyDown, so the
     * default down handling is unchanged.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(4 == keyCode) {
            this.backPressed = true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The updater is paused and its view cleared, so callbacks made while this activity is in the
     * background have no view here to update.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(this.updater != null) {
            this.updater.pause();
            this.updater.setView(null);
        }

    }

    /**
     * The updater is resumed before this activity is set again as its view. When no update is
     * running and no dialog is visible, the updater's stored result is passed to showErrorDialog
     * with an empty argument list. Success then refreshes the views, and failures show their
     * dialog without sub-code detail.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(this.updater != null) {
            this.updater.resume();
            this.updater.setView(this);
            if(!this.updater.isUpdating() && (this.dialog == null || !this.dialog.isShowing())) {
                int result = this.updater.getResult();
                this.showErrorDialog(result, new Object[0]);
            }
        }

    }
}
