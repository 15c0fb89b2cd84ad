/*
 * Receives push broadcasts from the JPush SDK, logs each one with its extras, and turns the JSON
 * "action" field of the extras into app behaviour. onReceive dispatches on the intent action.
 * Custom messages and received notifications go to handleExtras with from=false. A tapped
 * notification either cold-starts MainActivity with the extras or, if the app is running, goes to
 * handleExtras with from=true. handleExtras posts RxBus events, opens screens or ends the login
 * session, depending on the action value. The static lastNotificationTime is stamped on each
 * received notification and read by the session-ending branch.
 */
package cn.valsaro.valsaro.business.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.valsaro.libraries.app.AppContext;
import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.log.Logger;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.valsaro.business.attent.ui.AttentMainActivity;
import cn.valsaro.valsaro.business.login.LoginActivity;
import cn.valsaro.valsaro.business.main.MainActivity;
import cn.valsaro.valsaro.business.message.MessageMainActivity;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.config.SessionManager;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {

    /**
     * Wall-clock milliseconds of the latest ACTION_NOTIFICATION_RECEIVED broadcast, 0 until the
     * first one arrives. It is static, so a stamp set while handling one broadcast is still seen
     * by later ones, whichever instance handles them; it resets when the process does.
     */
    private static long lastNotificationTime = 0;

    /**
     * Builds a dump of the bundle that is only used for logging, one "\nkey:..., value:..." line
     * per entry. The notification id is read as an int and the connection flag as a boolean; any
     * other key is read as a string.
     */
    private String formatExtras(Bundle bundle) {
        String msgString = "";
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                msgString += "\nkey:" + key + ", value:" + bundle.getInt(key);
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                msgString += "\nkey:" + key + ", value:" + bundle.getBoolean(key);
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // The extras string is JSON, and each of its fields becomes its own line tagged
                // with the outer bundle key. Empty extras are skipped with an info log. A parse
                // failure logs an error but keeps the lines built so far.
                String strExtra = bundle.getString(JPushInterface.EXTRA_EXTRA);
                if (TextUtils.isEmpty(strExtra)) {
                    Logger.info("pushlog", "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject extraJson = new JSONObject(strExtra);
                    Iterator<String> iterator = extraJson.keys();
                    while (iterator.hasNext()) {
                        String json_key = iterator.next();
                        String json_value = extraJson.optString(json_key);
                        msgString += "\nkey:" + key + ", value: [" + json_key + " - " + json_value + "]";
                    }
                } catch (JSONException e) {
                    Logger.error("pushlog", "Get message extra JSON error!");
                }
            } else {
                msgString += "\nkey:" + key + ", value:" + bundle.getString(key);
            }
        }
        return msgString;
    }

    /**
     * Acts only on the "action" field of the JSON in EXTRA_EXTRA; other fields are read only where
     * a branch asks for them, as "alert" is. from is true only when the user tapped the
     * notification while the app was running, and it decides whether actions 1 and 3 open a screen
     * or just post an event.
     */
    public static void handleExtras(Context context, Bundle bundle, boolean from) {
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                String strExtra = bundle.getString(JPushInterface.EXTRA_EXTRA);
                if (TextUtils.isEmpty(strExtra)) {
                    Logger.info("pushlog", "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject extraJson = new JSONObject(strExtra);

                    Iterator<String> iterator = extraJson.keys();
                    while (iterator.hasNext()) {
                        String json_key = iterator.next();
                        if(json_key.equals("action")){
                            int actionType = extraJson.optInt(json_key);
                            // If the app is not running this returns from the whole method, so no
                            // remaining key or JSON field is handled.
                            if (!StringUtils.isAppRunning(BaseApplication.getInstance().getBaseContext())) {
                                return;
                            }
                            String topActivity = AppContext.getInstance().getCurrentActivity().getClass().getName();
                            if (actionType == 9) {
                                // Action 9 is skipped while LoginActivity is on top; continue
                                // moves on to the next JSON key.
                                if (topActivity.equals(LoginActivity.class.getName())) {
                                    continue;
                                }
                                // Worked case for the check below: login at 1000 ms and a
                                // notification at 1500 ms ends the session, while a notification
                                // at 900 ms is ignored. A custom message does not update
                                // lastNotificationTime, so for it the comparison uses the stamp of
                                // the previous notification.
                                Logger.debug("pushlog", "notify time = " + lastNotificationTime + "login time = " + BaseApplication.appConfig.getLoginTime());
                                // only a notice received after the last login ends the session
                                if (BaseApplication.appConfig.isLogin() && lastNotificationTime > BaseApplication.appConfig.getLoginTime()) {
                                    String alert = extraJson.optString("alert");
                                    // With no alert text, login info is cleared and the app logs
                                    // out with no event. With an alert, the session is cleared
                                    // instead, and a NotificationEvent is posted after logout for
                                    // subscribers to react to.
                                    if (StringUtils.isEmpty(alert)) {
                                        BaseApplication.appConfig.clearLoginInfo();
                                        BaseApplication.getInstance().logout();
                                    } else {
                                        SessionManager.getInstance().clearSession();
                                        BaseApplication.getInstance().logout();
                                        RxBus.getInstance().post(new NotificationEvent());
                                    }
                                }

                            } else if (actionType == 1) {
                                // On a tap this opens the message screen in a new task, which
                                // Android requires when starting an activity from a receiver
                                // context; otherwise it only posts a bundle on RxBus.
                                if (from) {
                                    Intent messageMainIntent = new Intent(context, MessageMainActivity.class);
                                    messageMainIntent.putExtra("fromWhere", 3);
                                    messageMainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(messageMainIntent);
                                } else {
                                    Bundle notificationBundle = new Bundle();
                                    // For actions 1 to 4, the "addNewMessageCount" value posted is
                                    // the action number itself, so subscribers can tell the
                                    // actions apart by it.
                                    notificationBundle.putInt("addNewMessageCount", 1);
                                    RxBus.getInstance().post(notificationBundle);
                                }
                            } else if (actionType == 2) {
                                Bundle notificationBundle = new Bundle();
                                notificationBundle.putInt("addNewMessageCount", 2);
                                RxBus.getInstance().post(notificationBundle);
                            } else if (actionType == 3) {
                                Bundle notificationBundle = new Bundle();
                                notificationBundle.putInt("addNewMessageCount", 3);
                                RxBus.getInstance().post(notificationBundle);
                                // Action 3 always posts its event; a tap also opens the attention
                                // screen with fromWhere 2.
                                if (from) {
                                    Intent attentMainIntent = new Intent(context, AttentMainActivity.class);
                                    attentMainIntent.putExtra("fromWhere", 2);
                                    attentMainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(attentMainIntent);
                                }
                            } else if (actionType == 4) {
                                Bundle notificationBundle = new Bundle();
                                notificationBundle.putInt("addNewMessageCount", 4);
                                RxBus.getInstance().post(notificationBundle);
                            }
                        }
                    }
                } catch (JSONException e) {
                    Logger.error("pushlog", "Get message extra JSON error!");
                }

            }
        }
    }

    /**
     * Logs each broadcast through formatExtras, then dispatches on the action. Registration,
     * rich-push and connection-change broadcasts are only logged, as are unknown actions.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
        Logger.debug("pushlog", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + formatExtras(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Logger.debug("pushlog", "[MyReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Logger.debug("pushlog", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            handleExtras(context, bundle, false);

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Logger.debug("pushlog", "[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
            // The stamp is set before handleExtras, so an action-9 check in this same notification
            // compares against its own arrival time.
            lastNotificationTime = System.currentTimeMillis();
            handleExtras(context, bundle, false);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Logger.debug("pushlog", "[MyReceiver] 用户点击打开了通知");
            // When the app is not running, MainActivity is started with the whole bundle and
            // handleExtras is not called. NEW_TASK is needed because the context is not an
            // activity, and CLEAR_TOP drops any activities above an existing MainActivity.
            if (!StringUtils.isAppRunning(context)) {
                Intent mainIntent = new Intent(context, MainActivity.class);
                mainIntent.putExtras(bundle);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(mainIntent);
            } else {
                handleExtras(context, bundle, true);
            }

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Logger.debug("pushlog", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // Read from the intent, with false as the default when the extra is absent.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Logger.warn("pushlog", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);

        } else {
            Logger.debug("pushlog", "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * Empty marker posted on RxBus when a push carrying an alert has ended the session.
     */
    public static class NotificationEvent {

    }


}
