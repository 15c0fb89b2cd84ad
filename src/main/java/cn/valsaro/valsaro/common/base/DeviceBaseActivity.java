/*
 * Abstract activity base that watches the Bluetooth event bus from onCreate to onDestroy. When a
 * disconnect (state 0) arrives, it offers a dialog whose two buttons close every activity except
 * MainActivity and record the choice in the static nextAction. All instances share nextAction and
 * foregroundActivity, so the dialog appears only in the activity that resumed last. It stays
 * hidden while nextAction holds 3 or dialogEnabled is false.
 */
package cn.valsaro.valsaro.common.base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;

import cn.valsaro.libraries.bluetooth.BluetoothEvent;
import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.activity.ActivityStack;
import cn.valsaro.libraries.dialog.CustomAlertDialog;
import cn.valsaro.libraries.log.LogUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.control.DeviceMarker;
import cn.valsaro.valsaro.business.main.MainActivity;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public abstract class DeviceBaseActivity extends BaseActivity implements DeviceMarker {
    /**
     * Shared by every instance: returnToMain writes 1 or 2 from the dialog buttons and
     * clearNextAction writes 0. While it holds 3, bindDevice ignores all events.
     */
    protected static int nextAction;
    private static final String TAG = "d";
    /**
     * Set on every resume and not cleared on pause, so it holds the most recently resumed
     * activity until that activity is destroyed.
     */
    private static Context foregroundActivity;
    private Context activityContext;
    protected CustomAlertDialog disconnectDialog;
    /**
     * Lets a subclass suppress the disconnect dialog without dropping its subscription.
     */
    private boolean dialogEnabled = true;
    private Subscription subscription;

    public int getNextAction() {
        return nextAction;
    }

    public void clearNextAction() {
        nextAction = 0;
    }

    /**
     * Called from onCreate; the null check stops a second subscription if a subclass calls it
     * again.
     */
    public void subscribeBluetooth() {
        if (subscription == null) {
            subscription = RxBus.getInstance().toObservable(BluetoothEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BluetoothEvent>() {
                @Override
                public void call(BluetoothEvent bluetoothEvent) {
                    DeviceBaseActivity.this.bindDevice(bluetoothEvent);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable e) {
                    LogUtils.e(TAG, "NbBluetoothEvent. Error:" + e.toString());
                }
            });
        }
    }

    /**
     * The field is nulled only when a live subscription was cancelled. One that had already ended
     * stays set, and subscribeBluetooth will then not subscribe again.
     */
    public void unsubscribeBluetooth() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    public void bindDevice(BluetoothEvent bluetoothEvent) {
        if (nextAction != 3) {
            switch (bluetoothEvent.getState()) {
                case 0:
                    // Only the activity currently in the foreground shows the dialog
                    if (activityContext.equals(foregroundActivity) && dialogEnabled) {
                        // Built on the first disconnect and reused afterwards. The isShowing check
                        // keeps a second disconnect from showing it twice.
                        if (disconnectDialog == null) {
                            disconnectDialog = new CustomAlertDialog.Builder(this).setCancelable(false).setGravity(Gravity.CENTER).setMessage(R.string.device_bluetooth_disconnected).setPositiveButton(R.string.device_bluetooth_reconnected, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    DeviceBaseActivity.this.returnToMain(1);
                                }
                            }).setNegativeButton(R.string.device_bluetooth_research, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    DeviceBaseActivity.this.returnToMain(2);
                                }
                            }).create();
                        }
                        if (!disconnectDialog.isShowing()) {
                            disconnectDialog.show();
                            return;
                        }
                        return;
                    }
                    return;
                // States other than 0 need no action here.
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Records the choice before finishing the other activities, so getNextAction returns it
     * afterwards.
     */
    public void returnToMain(int i) {
        nextAction = i;
        ActivityStack.getInstance().finishAllExcept(MainActivity.class);
    }

    public void setDialogEnabled(boolean z) {
        this.dialogEnabled = z;
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Must be set before any event arrives, because bindDevice compares it with
        // foregroundActivity.
        this.activityContext = this;
        subscribeBluetooth();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unsubscribeBluetooth();
        // Cleared only when this activity is the one recorded, so destroying a background activity
        // leaves the foreground reference alone.
        if (foregroundActivity == this) {
            foregroundActivity = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        foregroundActivity = this;
    }
}
