/*
 * Reads a Bluetooth device's black box data into a CSV file and lets the user send that file with
 * a written description. initViews asks for storage permission, then checkLoginAndStart checks
 * login, and checkStoragePermission leads to checkLockStatus. The presenter answers every step
 * through handleError with a status code and extra data, and this drives which dialog appears
 * next. A success result stores the CSV name and path and shows the file row. The send button is
 * enabled only when the description is non-empty and that row is visible, and it then either opens
 * a share chooser or asks the presenter to export. The dialog fields, the spinner and csvPath are
 * shared by all these steps, and each new dialog usually dismisses the one already showing.
 */
package cn.valsaro.valsaro.business.device;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.valsaro.libraries.bluetooth.BluetoothManager;
import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.libraries.util.FileUtil;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity2;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.business.device.view.BlackBoxView;
import cn.valsaro.valsaro.business.device.presenter.BlackBoxPresenter;
import cn.valsaro.valsaro.config2.session.AccountManager;

import com.example.thinkpad.dialog.LoadingDialog;

import java.io.File;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Implements the view side of BlackBoxPresenter. The presenter reports status through handleError
 * and export results through showSendResult, while this class builds and owns every dialog.
 */
public class SettingBlackBoxActivity extends BaseActivity2 implements BlackBoxView {
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvSend)
    TextView mTvSend;
    @BindView(R.id.tvCsvName)
    TextView mTvCsvName;
    @BindView(R.id.edtDescription)
    EditText mEdtDescription;
    @BindView(R.id.llFileCsv)
    LinearLayout mLlFileCsv;

    /**
     * One spinner shared by the lock check, the read, the export and the unlock confirmation. Each
     * starter dismisses a showing spinner before replacing it, and hideProgress closes it.
     */
    private LoadingDialog progressDialog;

    /**
     * Created in initViews, so it is null before then, and every use checks for null first.
     */
    private BlackBoxPresenter presenter;
    /**
     * Shared slot for prompt, warning and result dialogs. Most builders dismiss the dialog already
     * showing before storing a new one, so usually only one stays on screen.
     */
    private AlertDialog dialog;
    /**
     * Holds the login prompt and also the unsupported-device dialog from code -1001.
     */
    private AlertDialog loginDialog;

    /**
     * Set to this in initViews. The handler and all dialog callbacks read it, so they work only
     * after initViews has run.
     */
    private Context context;
    /**
     * Recipient put in EXTRA_EMAIL when the CSV is shared.
     */
    private String emailAddress = "service@vendor.example";
    /**
     * Null until a code 0 result supplies the file path. onResume restarts the flow only while it
     * is null, the file row opens it, and the share intent attaches it.
     */
    private String csvPath;
    /**
     * Shown in the file row and appended to the mail subject. It stays empty until a code 0 result
     * arrives.
     */
    private String csvName = "";
    /**
     * Set once in initViews from the device type. It picks the branch in handleError code 1 and
     * decides which result dialog code 0 shows.
     */
    private boolean needsUnlock;

    /**
     * Character cap for the description. onTextChanged enforces it and also puts the number into
     * the limit toast.
     */
    private int maxLength = 500;

    /**
     * Turns messages into dialogs on the thread that owns the handler. What 10 offers an unlock,
     * using obj as its text or a default string. What 11 shows a warning with obj as its text.
     * Both first call hideProgress, which cancels presenter work and closes the spinner.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            hideProgress();
            AlertDialog.Builder builder = null;
            switch (msg.what) {
                case 10:
                    String str = (String) msg.obj;
                    // sendEmptyMessage(10) from the warning's cancel button leaves obj null, so
                    // that path always shows the default unlock prompt.
                    if (str == null) {
                        str = context.getString(R.string.black_box_dlg_unlock);
                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // The builder is only prepared here. It is created and shown after the switch,
                    // so any other what value leaves builder null and shows nothing.
                    builder = new AlertDialog.Builder(context)
                            .setGravity(Gravity.CENTER)
                            .setTitle(R.string.window_prompt)
                            .setMessage(str)
                            .setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // OK asks the presenter to unlock. The outcome comes back
                                    // later through handleError.
                                    if (presenter != null) {
                                        presenter.unlock();
                                    }
                                }
                            });
                    break;
                case 11:
                    final String msgText = (String) msg.obj;
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    builder = new AlertDialog.Builder(context)
                            .setGravity(Gravity.CENTER)
                            .setTitle(getString(R.string.window_warn))
                            .setMessage(msgText)
                            .setNegativeButton(getString(R.string.window_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel closes the screen unless the presenter still allows
                                    // unlocking. In that case message 10 replaces this warning
                                    // with the unlock offer. For example, after a -4 timeout
                                    // warning the user can still unlock instead of leaving.
                                    if (null == presenter || !presenter.canUnlock()) {
                                        finish();
                                    } else {
                                        handler.sendEmptyMessage(10);
                                    }
                                }
                            })
                            .setPositiveButton(getString(R.string.window_sure), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // OK retries the read through startUnlock.
                                    startUnlock();
                                }
                            });
                    break;
            }
            if (builder != null) {
                dialog = builder.create();
                dialog.show();
            }
            return false;
        }
    });


    /**
     * Cancels whatever the presenter is running and then closes the spinner. handleError and the
     * handler call it first, so an old operation cannot keep the spinner up behind a new dialog.
     */
    private void hideProgress() {
        if (presenter != null) {
            presenter.cancel();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows a cancellable spinner and calls presenter.readData. Cancelling the spinner goes
     * through hideProgress and so also cancels the presenter. The read outcome arrives in
     * handleError as code 0 or as an error code.
     */
    private void startUnlock() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = LoadingDialog.create(context)
                .setStyle(LoadingDialog.Style.SPIN_INDETERMINATE)
                .setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        hideProgress();
                    }
                });
        progressDialog.show();
        if (null != presenter) {
            presenter.readData();
        }
    }

    /**
     * First device step after permission and login. It shows a cancellable spinner with the
     * checking message and calls presenter.checkLock, whose answer arrives through handleError.
     * The -9 case calls this method again as its retry.
     */
    private void checkLockStatus() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = LoadingDialog.create(context)
                .setStyle(LoadingDialog.Style.SPIN_INDETERMINATE)
                .setMessage(getString(R.string.black_box_checking_lock_status))
                .setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        hideProgress();
                    }
                });
        progressDialog.show();
        if (null != presenter) {
            presenter.checkLock();
        }
    }

    /**
     * Non-cancelable prompt: Cancel closes the screen and OK starts the read. Used for code -12,
     * and for code 1 when no unlock is needed but presenter.checkUnlockRequired returns true.
     */
    private void showManOnError() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(context)
                .setGravity(Gravity.CENTER)
                .setTitle(getString(R.string.window_prompt))
                .setMessage(getString(R.string.black_box_error_manon))
                .setCancelable(false)
                .setNegativeButton(getString(R.string.window_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setPositiveButton(getString(R.string.window_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startUnlock();
                    }
                }).create();
        dialog.show();
    }

    /**
     * When the app config reports no login, shows a modal prompt. OK starts the login and Cancel
     * closes the screen. Once logged in, the flow continues to the permission check and then
     * checkLockStatus. Because csvPath is still null, onResume calls this method again on return
     * and picks up the flow.
     */
    private void checkLoginAndStart() {
        if (!BaseApplication.appConfig.isLoggedIn()) {
            if (null != loginDialog && loginDialog.isShowing()) {
                loginDialog.dismiss();
            }
            loginDialog = new AlertDialog.Builder(context)
                    .setTitle(R.string.window_prompt)
                    .setMessage(R.string.black_box_tip_login)
                    .setCancelable(false)
                    .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BaseApplication.appConfig.login();
                        }
                    })
                    .setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).create();
            loginDialog.show();
        } else {
            checkStoragePermission();
        }
    }

    @Override
    public int getTitleLayoutId() {
        return R.layout.activity_complete_title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_blackbox;
    }

    /**
     * Sets up the title and a disabled send button, decides needsUnlock, and creates the
     * presenter. It then requests storage permission: granted continues to checkLoginAndStart, and
     * denied only shows a toast and keeps the screen open. Errors from the permission stream are
     * ignored.
     */
    @Override
    public void initViews() {
        context = this;
        mTvTitle.setText(R.string.settings_other_black_box);
        mTvSend.setText(R.string.home_detail_comment_send);
        mTvSend.setEnabled(false);
        // Underlines the CSV name so the file row reads as a link that opens the file.
        mTvCsvName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTvCsvName.getPaint().setAntiAlias(true);

        // device type 32 is read without an unlock step
        if (BluetoothManager.getInstance().getDevice().getType() == 32) {
            needsUnlock = false;
        } else {
            needsUnlock = true;
        }

        // Created before the permission request so that the callbacks below and later lifecycle
        // calls find a presenter.
        presenter = BlackBoxPresenter.create(this);

        requestPermission(R.string.permission_disable_error_sd_card, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean result) {
                if (result) {
                    checkLoginAndStart();
                } else {
                    ToastUtils.showToast(context, R.string.permission_disable_error_sd_card, true);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable error) {

            }
        });
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * From API 23 (M), the runtime permission is checked. When granted it goes to checkLockStatus,
     * and otherwise it requests the permission with request code 1, which onPermissionResult
     * continues. Below M the install-time grant is enough. It returns true only on the pre-M path,
     * and checkLoginAndStart ignores the value.
     */
    public boolean checkStoragePermission() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (checkPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                checkLockStatus();
                return false;
            } else {
                requestPermissionsFor(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                return false;
            }
        } else {
            checkLockStatus();
            return true;
        }
    }

    @OnClick({R.id.imgLeft, R.id.llFileCsv, R.id.tvSend})
    public void onClick(View view) {
        // The keyboard is hidden for each of the three bound views before acting.
        StringUtils.hideKeyboard(BaseApplication.inputMethodManager, this);
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            // When AccountManager reports a login, the CSV goes out through a share chooser. The
            // intent has octet-stream type, the support recipient, a subject tag followed by
            // csvName, and the description as body. Otherwise the presenter exports the
            // description behind a spinner, and showSendResult reports the outcome.
            case R.id.tvSend:
                String content = mEdtDescription.getText().toString();
                if (AccountManager.getInstance(context).isLogin()) {
                    Intent action = new Intent(Intent.ACTION_SEND);
                    action.setType("application/octet-stream");
                    action.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
                    action.putExtra(Intent.EXTRA_SUBJECT, "[Black Box]" + " " + csvName);
                    action.putExtra(Intent.EXTRA_TEXT, content);
                    // The attachment is added only after a read result has set the path.
                    // Uri.fromFile builds a file URI from it.
                    if (null != csvPath) {
                        action.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(csvPath)));
                    }
                    startActivity(Intent.createChooser(action, getString(R.string.black_box_email_title)));
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    progressDialog = LoadingDialog.create(context)
                            .setStyle(LoadingDialog.Style.SPIN_INDETERMINATE)
                            .setCancelable(true)
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            });
                    progressDialog.show();
                    presenter.exportCsv(content);
                }

                break;
            case R.id.llFileCsv:
                // Tapping the file row opens the CSV with the intent built by FileUtil. When no
                // app can handle it, a specific toast appears, and any other exception shows its
                // message as a toast.
                if (null != csvPath) {
                    Intent it = FileUtil.getOpenFileIntent(context, csvPath);
                    if (null != it) {
                        try {
                            startActivity(it);
                        } catch (ActivityNotFoundException e) {
                            ToastUtils.showToast(this, R.string.black_box_activity_not_found_exception);
                        } catch (Exception e) {
                            ToastUtils.showToast(this, e.getMessage());
                        }
                    }
                }
                break;
        }
    }

    /**
     * Releases the presenter after the base class has torn down.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    /**
     * Hides the keyboard and pauses the presenter. onResume resumes it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        StringUtils.hideKeyboard(BaseApplication.inputMethodManager, this);
        if (presenter != null) {
            presenter.pause();
        }
    }

    /**
     * Resumes the presenter and then, while no CSV path exists and storage permission is granted,
     * restarts the flow from the login check. Returning from the login screen or the permission
     * settings therefore continues the flow. A null presenter instead shows the unsupported dialog
     * through code -1001.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.resume();
        }
        if (csvPath == null) {
            if (checkPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                if (presenter == null) {
                    handleError(-1001);
                } else {
                    checkLoginAndStart();
                }
            }
        }
    }

    /**
     * Central callback from the presenter, dispatched by code. Negative codes report failures or
     * unsupported states, 1 decides how to begin the read, 0 delivers the read result, and 2 may
     * close the screen. The layout of data depends on the code. The spinner and presenter work are
     * stopped before any branch runs.
     */
    @Override
    public void handleError(int errorCode, Object... data) {
        hideProgress();
        String str;
        Message msg;
        switch (errorCode) {
            // Codes -4, -3, -6 and -7 all go through handler message 11. The warning's OK reads
            // again, and its Cancel either offers unlock or closes the screen.
            case -4:
                msg = new Message();
                msg.what = 11;
                msg.obj = context.getString(R.string.black_box_error_timeout);
                handler.sendMessage(msg);
                break;
            case -3:
                msg = new Message();
                msg.what = 11;
                msg.obj = context.getString(R.string.black_box_error_read_mileage_timeout);
                handler.sendMessage(msg);
                break;
            // Codes -1000, -2 and -1 only show a toast and leave the screen as it is.
            case -1000:
                ToastUtils.showToast(context, R.string.error_tip_no_comm_general);
                break;
            case -2:
                ToastUtils.showToast(context, R.string.fw_update_error_locked_failure);
                break;
            case -1:
                ToastUtils.showToast(context, R.string.black_box_unlock_failure);
                break;
            // There are three paths. With needsUnlock and canUnlock false, the user is asked first
            // and Cancel closes the screen. With needsUnlock and canUnlock true, the read starts
            // at once. Without needsUnlock, checkUnlockRequired chooses between showManOnError and
            // an immediate read.
            case 1:
                if (null != presenter) {
                    if (needsUnlock) {
                        if (!presenter.canUnlock()) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            dialog = new AlertDialog.Builder(context)
                                    .setGravity(Gravity.CENTER)
                                    .setTitle(getString(R.string.window_prompt))
                                    .setMessage(getString(R.string.black_box_dlg))
                                    .setCancelable(false)
                                    .setNegativeButton(getString(R.string.window_cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    })
                                    .setPositiveButton(getString(R.string.window_sure), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            startUnlock();
                                        }
                                    }).create();
                            dialog.show();
                        } else {
                            startUnlock();
                        }
                    } else {
                        if (presenter.checkUnlockRequired()) {
                            showManOnError();
                        } else {
                            startUnlock();
                        }
                    }
                }
                break;
            // Same prompt as when checkUnlockRequired is true in code 1.
            case -12:
                showManOnError();
                break;
            case -6:
                msg = new Message();
                msg.what = 11;
                msg.obj = context.getString(R.string.black_box_error_create_file);
                handler.sendMessage(msg);
                break;
            case -7:
                msg = new Message();
                msg.what = 11;
                msg.obj = context.getString(R.string.black_box_error_write_file);
                handler.sendMessage(msg);
                break;
            // data[0] must be an Integer status, and the cast throws for other types. Known
            // statuses map to fixed texts, and any other status reads as, for example, the
            // other-error text followed by " (Error Code:7)." The read-again tip is then appended.
            // Status 0 builds the message but sends nothing, so no dialog appears. Missing data
            // also does nothing.
            case -5:
                if (null != data && data.length > 0) {
                    int code = (int) data[0];
                    hideProgress();
                    switch (code) {
                        case 256:
                            str = getString(R.string.black_box_error_manon);
                            break;
                        case 4:
                            str = getString(R.string.black_box_error_unlock);
                            break;
                        case 0:
                            str = getString(R.string.black_box_error_no);
                            break;
                        case 1:
                            str = getString(R.string.black_box_error_address);
                            break;
                        default:
                            str = getString(R.string.fw_update_error_other) + " " + "(" + "Error Code" + ":" + code + ").";
                    }
                    str += getString(R.string.black_box_tip_read_again);
                    msg = new Message();
                    msg.what = 11;
                    msg.obj = str;
                    if (code != 0) {
                        handler.sendMessage(msg);
                    }
                }
                break;
            // Lock-check timeout. OK retries checkLockStatus and Cancel closes the screen. Unlike
            // the other branches, it does not dismiss a showing dialog first.
            case -9:
                dialog = new AlertDialog.Builder(context)
                        .setGravity(Gravity.CENTER)
                        .setTitle(R.string.window_prompt)
                        .setMessage(R.string.black_box_checking_lock_status_timeout)
                        .setCancelable(false)
                        .setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                checkLockStatus();
                            }
                        }).create();
                dialog.show();
                break;
            // Needs at least three values. A false data[0] closes the screen, while true or
            // shorter data only stops the spinner.
            case 2:
                hideProgress();
                if (data != null && 3 <= data.length && !(boolean) data[0]) {
                    finish();
                }
                break;
            // data[0] is the success flag, data[1] the file name and data[2] the path. Name and
            // path are stored even when success is false, and a non-null path stops onResume from
            // restarting the flow.
            case 0:
                hideProgress();
                if (data != null && 3 <= data.length) {
                    final boolean success = (boolean) data[0];
                    int msgId = R.string.black_box_dlg_success;
                    csvName = (String) data[1];
                    csvPath = (String) data[2];

                    if (!success) {
                        msgId = R.string.black_box_dlg_no_data;
                    } else {
                        // On success the file row is shown and the send button uses the same rule
                        // as afterTextChanged. That rule is repeated here because the description
                        // has not changed, so the text callback does not run.
                        mLlFileCsv.setVisibility(View.VISIBLE);
                        mTvCsvName.setText(csvName);
                        if (mEdtDescription.length() != 0 && mLlFileCsv.isShown()) {
                            mTvSend.setEnabled(true);
                        } else {
                            mTvSend.setEnabled(false);
                        }
                    }

                    if (null != dialog && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // Without unlock, a fixed success message is shown, and OK closes the screen
                    // only if the read failed. msgId is used only by the other branch.
                    if (!needsUnlock) {
                        dialog = new AlertDialog.Builder(context)
                                .setGravity(Gravity.CENTER)
                                .setTitle(R.string.window_prompt)
                                .setMessage(R.string.black_box_dlg_success_2)
                                .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (!success) {
                                            finish();
                                        }
                                    }
                                }).create();
                        dialog.show();
                    } else {
                        // With unlock, the message depends on success. OK calls presenter.unlock
                        // and shows a non-cancelable spinner, which a later handleError call
                        // closes through hideProgress. Cancel just closes the dialog without
                        // unlocking.
                        dialog = new AlertDialog.Builder(context)
                                .setGravity(Gravity.CENTER)
                                .setTitle(R.string.window_prompt)
                                .setMessage(msgId)
                                .setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (null != presenter) {
                                            presenter.unlock();
                                            progressDialog = LoadingDialog.create(context)
                                                    .setStyle(LoadingDialog.Style.SPIN_INDETERMINATE)
                                                    .setCancelable(false);
                                            progressDialog.show();
                                        }
                                    }
                                }).create();
                        dialog.show();
                    }
                }
                break;
            // Unsupported device or missing presenter. The only button closes the screen, and the
            // dialog is kept in the loginDialog slot.
            case -1001:
                loginDialog = new AlertDialog.Builder(context)
                        .setGravity(Gravity.CENTER)
                        .setTitle(R.string.window_prompt)
                        .setMessage(R.string.black_box_not_support)
                        .setCancelable(false)
                        .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).create();
                loginDialog.show();
                break;
        }

    }

    /**
     * Nothing is injected. The presenter is created by hand in initViews.
     */
    @Override
    public void injectComponent(ActivityComponent activityComponent) {

    }

    /**
     * Keeps the description at no more than maxLength characters. Longer text is cut to its first
     * maxLength characters, the cursor returns to its old end clipped to the new length, and a
     * limit toast is shown. For example, a paste that reaches 520 characters with the cursor at
     * 520 leaves 500 characters and the cursor at 500.
     */
    @OnTextChanged(value = R.id.edtDescription, callback = OnTextChanged.Callback
            .TEXT_CHANGED)
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        Editable editable = mEdtDescription.getText();

        if (editable.length() > maxLength) {
            int selEndIndex = Selection.getSelectionEnd(editable);
            String str = editable.toString();
            //截取新字符串
            String newStr = str.substring(0, maxLength);
            // setText triggers this listener again, but the second call sees at most maxLength
            // characters and does nothing, so the calls do not loop.
            mEdtDescription.setText(newStr);
            editable = mEdtDescription.getText();

            //新字符串的长度
            int newLen = editable.length();
            //旧光标位置超过字符串长度
            if (selEndIndex > newLen) {
                selEndIndex = editable.length();
            }
            //设置新光标所在的位置
            Selection.setSelection(editable, selEndIndex);
            ToastUtils.showToast(context, context.getString(R.string.publish_max_tip, maxLength));
        }
    }

    @OnTextChanged(value = R.id.edtDescription, callback = OnTextChanged
            .Callback.AFTER_TEXT_CHANGED)
    void afterTextChanged(Editable s) {
        // isShown is true only when the row and all its parents are visible and attached. The
        // button therefore stays disabled until a successful read reveals the file row.
        if (mEdtDescription.length() != 0 && mLlFileCsv.isShown()) {
            mTvSend.setEnabled(true);
        } else {
            mTvSend.setEnabled(false);
        }
    }

    /**
     * A false result shows a toast and keeps the screen open. Otherwise the success dialog appears,
     * and OK closes the screen.
     */
    @Override
    public void showSendResult(boolean result) {
        // Closes the spinner shown by the export path in onClick before reporting.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (!result) {
            ToastUtils.showToast(context, R.string.error_tip_no_comm_general);
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(R.string.black_box_success_dlg)
                .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create().show();
    }

    /**
     * Receives the result of the request made in checkStoragePermission, and only the first entry
     * is checked. Denial closes the screen here, while a denial in initViews only shows a toast.
     */
    @Override
    public void onPermissionResult(int[] permissionResults) {
        if (permissionResults.length >= 1 && permissionResults[0] == PackageManager.PERMISSION_GRANTED) {
            checkLockStatus();
        } else {
            finish();
        }
    }

}
