/*
 * Singleton that manages the notification-listener access media casting needs: it tests the access
 * through MediaSessionManager, shows dialogs that send the user to the system listener settings,
 * and restarts listening once access is back. Integer flags in the default preferences carry state
 * across the trip to settings: showTryFixDialog sets go_to_settings to 1, showGotIt consumes it,
 * and show_permission_closed makes the closed-access notice fire once until doGotIt clears it.
 * init must run first, since the checks and the notice use the context it stores. Button choices
 * and outcomes are sent as analytics events.
 */
package cn.valsaro.device.motor.media;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.session.MediaSessionManager;
import android.util.Log;
import android.view.Gravity;

import cn.valsaro.commonlibs.AnalyticsClient;
import cn.valsaro.commonlibs.NbNotifyManager;
import cn.valsaro.commonlibs.base.LanguageManager;
import cn.valsaro.commonlibs.dialog.CommonDialog;
import cn.valsaro.commonlibs.dialog.CountdownDialog;
import cn.valsaro.device.R;
import cn.valsaro.tools.manager.SPManager;

import com.bytedance.applog.tracker.Tracker;
import com.valsaro.lib.dialog.NbAlertDialog;

import java.util.HashMap;
import java.util.Map;

public class MediaCastChecker {


    private static final String TAG = "MediaCastChecker";
    private static final int MIN_QUERY_TIME = 2000;
    public static final String SP_GO_TO_SETTINGS = "go_to_settings";
    public static final String SP_IS_FIRST_OPENED = "is_first_opened";
    public static final String SP_SUPPORT_MEDIA_CAST = "support_media_cast";
    public static final String NOTIFICATION_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
    public static final String SP_SHOW_PERMISSION_CLOSED = "show_permission_closed";
    /**
     * Built eagerly; the media controller singleton is fetched once, when this instance is
     * created.
     */
    private static final MediaCastChecker mInstance = new MediaCastChecker();
    private NBMediaController mNBMediaController = NBMediaController.getInstance();
    /**
     * Null until init; hasPermission then lands in its exception path and returns false.
     */
    private Context mContext = null;

    public static MediaCastChecker getInstance() {
        return mInstance;
    }

    public void init(Context context) {
        mContext = context;
        mNBMediaController.setStateListener(new NBMediaController.MediaStateChangedListener() {
            @Override
            public void onStateChanged(int state) {
                // 1: notification access was closed by the user
                if (state == NBMediaController.STATE_CLOSED && (SPManager.INSTANCE.getDefPreference().get(SP_SHOW_PERMISSION_CLOSED,
                        -1) != 1)) {
                    SPManager.INSTANCE.getDefPreference().put(SP_SHOW_PERMISSION_CLOSED, 1);
                    showNotificationClosed(context);
                    // Listening stays off from here until doGotIt finds access granted again.
                    mNBMediaController.stopListening();
                    trackCloseNotificationAccess(1);
                }
            }
        });
        MediaQuery.INSTANCE.addFunctionListener();
    }

    /**
     * True until enableFirstOpened stores 1; a missing key reads as -1.
     */
    public boolean isFirstOpened() {
        return SPManager.INSTANCE.getDefPreference().get(SP_IS_FIRST_OPENED, -1) != 1;
    }

    public boolean hasPermission() {
        try {
            MediaSessionManager msm = (MediaSessionManager) mContext.getSystemService(Context.MEDIA_SESSION_SERVICE);
            // The session list is discarded: only whether the call succeeds matters, because it
            // throws SecurityException when this app's listener component lacks notification
            // access. Any other exception also counts as no access.
            msm.getActiveSessions(new ComponentName(mContext, NBMediaListenerService.class));
            return true;
        } catch (Exception e) {
            if (e instanceof SecurityException) {
                Log.e(TAG, "checkNotificationPermission: " + "没有获取到使用通知的权限");
            } else {
                Log.e(TAG, "checkNotificationPermission: ", e);
            }
            return false;
        }
    }

    public void enableFirstOpened() {
        SPManager.INSTANCE.getDefPreference().put(SP_IS_FIRST_OPENED, 1);
    }

    /**
     * The text comes from the given context while the channel is created with the stored one; the
     * same string names the channel and is passed to notify.
     */
    public void showNotificationClosed(Context context) {
        NbNotifyManager.Builder builder = new NbNotifyManager.Builder();
        builder.setContent(context.getString(R.string.close_media_cast_permission_detail));
        NbNotifyManager.INSTANCE.createChannel(mContext, "Notification permission closed", "通知使用权消息",
                "用户手动关闭了通知使用权的事件通知", NotificationManager.IMPORTANCE_DEFAULT);
        NbNotifyManager.INSTANCE.notify(builder, "Notification permission closed");
    }

    /**
     * Does nothing without access; with it, listening restarts and the closed flag goes back to 0
     * so a later loss of access is reported again.
     */
    public void doGotIt() {
        if (hasPermission()) {
            mNBMediaController.startListening(mContext);
            SPManager.INSTANCE.getDefPreference().put(SP_SHOW_PERMISSION_CLOSED, 0);
        }
    }

    public void showGotIt(Context context) {
        // Shows only after showTryFixDialog set the flag; resetting it to 0 first means one dialog
        // per trip to settings.
        if (SPManager.INSTANCE.getDefPreference().get(SP_GO_TO_SETTINGS, -1) == 1) {
            SPManager.INSTANCE.getDefPreference().put(SP_GO_TO_SETTINGS, 0);
            NbAlertDialog.Builder builder = new NbAlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.try_to_fix_explanation_title));
            builder.setMessage(context.getString(R.string.try_to_fix_explanation_detail));
            builder.setPositiveButton(context.getString(R.string.fix_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Tracker.onClick(dialog, which);
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        dialog.dismiss();
                        MediaCastChecker.this.doGotIt();
                        // Checked again after doGotIt so the success event is sent only when
                        // access was really granted.
                        if (hasPermission()) {
                            trackGotNotificationAccess(1);
                        }
                    }
                }
            });

            builder.create().show();
        } else {
            Log.w(TAG, "showGotIt: no need to show!");
        }

    }

    /**
     * The positive button opens listener settings, where the user can turn the access off, and
     * records 1; the negative one only records 0.
     */
    public void showCloseWarning(final Context context) {
        NbAlertDialog.Builder builder = new NbAlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.close_media_cast_permission_title));
        builder.setMessage(context.getString(R.string.close_media_cast_permission_detail));
        builder.setPositiveButton(context.getString(R.string.close_permission), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Tracker.onClick(dialog, which);
                dialog.dismiss();
                context.startActivity(new Intent(NOTIFICATION_SETTINGS));
                trackCloseAccess(1);
            }
        });

        builder.setNegativeButton(context.getString(R.string.cancel_close_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Tracker.onClick(dialog, which);
                trackCloseAccess(0);
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    private void trackCloseAccess(int clickType) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("click_type", clickType);
        AnalyticsClient.INSTANCE.track("navigation_close_repair_click", maps);
    }

    private void trackTryToFix(int clickType) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("click_type", clickType);
        AnalyticsClient.INSTANCE.track("navigation_try_repair_click", maps);
    }

    /**
     * Sent under the same event name as trackTryToFix, told apart by the repair_state key.
     */
    private void trackGotNotificationAccess(int repairState) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("repair_state", repairState);
        AnalyticsClient.INSTANCE.track("navigation_try_repair_click", maps);
    }

    /**
     * Also shares that event name, told apart by the close_state key.
     */
    private void trackCloseNotificationAccess(int closeState) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("close_state", closeState);
        AnalyticsClient.INSTANCE.track("navigation_try_repair_click", maps);
    }

    /**
     * The button starts as the countdown text formatted with 3, matching setCountdownTime(3), and
     * CountdownDialog is handed the countdown and end labels.
     */
    public void showTryFixDialog(final Context context) {
        boolean isChinese = LanguageManager.getInstance().isCurrentChinese();
        CommonDialog.Builder builder = new CommonDialog.Builder(context, null, R.layout
                .layout_common_dialog_v);
        builder.setTitle(context.getString(R.string.try_to_fix_media_cast_title));
        builder.setMessage(context.getString(R.string.try_to_fix_media_cast_detail));
        builder.setNegativeText(context.getString(R.string.cancel_btn));
        builder.setButtonText(String.format(context.getString(R.string.try_to_fix_countdown), 3));
        // The illustration follows the UI language: the Chinese image or the English one.
        if (isChinese) {
            builder.setImageResId(R.mipmap.notification_permission);
        } else {
            builder.setImageResId(R.mipmap.notification_permission_en);
        }

        // Auto-close is off, so the listener below dismisses the dialog itself in each branch.
        builder.setCloseOnClick(false);
        builder.setShowClose(false);
        // 设置正文左对齐
        builder.setMessageGravity(Gravity.START);

        builder.setClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Tracker.onClick(dialog, which);
                Log.d(TAG, "onClick() called with: dialog = [" + dialog + "], which = [" + which + "]");
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    trackTryToFix(0);
                    dialog.dismiss();
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    trackTryToFix(1);
                    dialog.dismiss();
                    context.startActivity(new Intent(NOTIFICATION_SETTINGS));
                    // Marks the guide as seen and sets go_to_settings to 1 so showGotIt offers its
                    // dialog when the user comes back.
                    MediaCastChecker.getInstance().enableFirstOpened();
                    SPManager.INSTANCE.getDefPreference().put(SP_GO_TO_SETTINGS, 1);
                }
            }
        });
        CountdownDialog dialog = new CountdownDialog(builder);
        dialog.setCountdownTime(3);
        dialog.setChangedText(context.getString(R.string.try_to_fix_countdown));
        dialog.setEndText(context.getString(R.string.try_to_fix_btn));
        dialog.show();
    }

}
