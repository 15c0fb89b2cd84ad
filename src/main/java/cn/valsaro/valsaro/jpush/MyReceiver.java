/*
 * Receives JPush broadcasts and handles each one by its intent action. Most branches only log, and
 * only when the static debug flag is set. Custom messages go to handleMessage, and an opened
 * notification starts an activity that receives the whole extras bundle. isAppOnTop picks the
 * target: DialogActivity when a task of this package is in front, otherwise MainActivity.
 * extrasToString builds a multi-line dump of the extras for the debug log and expands the JSON
 * extra field into its keys.
 */
package cn.valsaro.valsaro.jpush;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.valsaro.valsaro.BaseApp;
import cn.valsaro.valsaro.MainActivity;
import cn.valsaro.valsaro.ui.DialogActivity;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	public static boolean debug = false;
	@Override
	public void onReceive(Context context, Intent intent) {
		// The same extras bundle serves every branch and is copied unchanged into the launched
		// activity's intent when a notification is opened.
		Bundle bundle = intent.getExtras();
		// extrasToString, with its JSON parsing, runs only when debug is true, because the whole
		// log argument sits inside the condition.
		if (debug)
			Log.d("JPush", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + extrasToString(bundle));
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			if (debug)
				Log.d("JPush", "[MyReceiver] 接收Registration Id : " + regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			if (debug)
				Log.d("JPush", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			handleMessage(context, bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			if (debug)
				Log.d("JPush", "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			if (debug)
				Log.d("JPush", "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			if (debug)
				Log.d("JPush", "[MyReceiver] 用户点击打开了通知");
			// Both launches need FLAG_ACTIVITY_NEW_TASK because a receiver's context is not an
			// activity. CLEAR_TOP removes activities stacked above an existing instance of the
			// target.
			if (MyReceiver.isAppOnTop(context)) {
				Intent dialogIntent = new Intent(context, DialogActivity.class);
				dialogIntent.putExtras(bundle);
				dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(dialogIntent);
			} else {
				Intent mainIntent = new Intent(context, MainActivity.class);
				mainIntent.putExtras(bundle);
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(mainIntent);
			}
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			if (debug)
				Log.d("JPush", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// Defaults to false when the broadcast carries no connection extra.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			if (debug)
				Log.w("JPush", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
		} else {
			if (debug)
				Log.d("JPush", "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * Each key is read with the getter for its known type: int for the notification id, boolean
	 * for the connection change, parsed JSON for the extra, and string for any other key. For
	 * example, an extra of {"a":"1","b":"2"} adds the two lines "[a - 1]" and "[b - 2]" under that
	 * key.
	 */
	private static String extrasToString(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
				// An empty extra string adds no line at all, and the loop moves on to the next
				// key.
				if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
					if (debug)
						Log.i("JPush", "This message has no Extra data");
					continue;
				}
				try {
					JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
					Iterator<String> it = json.keys();
					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					Log.e("JPush", "Get message extra JSON error!");
				}
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	private void handleMessage(Context context, Bundle bundle) {
		if (BaseApp.debugFlag) {
			String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
		}
	}

	// True if a task of this app has both its base and top activity from this package
	public static boolean isAppOnTop(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// At most 100 tasks are examined, and the loop stops at the first task whose top and base
		// activities are both in package "cn.valsaro.valsaro".
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
		boolean isonTop = false;
		for (ActivityManager.RunningTaskInfo task : tasks) {
			if (task.topActivity.getPackageName().equals("cn.valsaro.valsaro")
					&& task.baseActivity.getPackageName().equals("cn.valsaro.valsaro")) {
				isonTop = true;
				break;
			}
		}
		return isonTop;
	}

}
