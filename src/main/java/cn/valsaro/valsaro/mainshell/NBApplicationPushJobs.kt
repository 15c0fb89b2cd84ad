package cn.valsaro.valsaro.mainshell

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.widget.Toast

import cn.valsaro.support.message.MessageManager

import com.valsaro.lib.dialog.NbAlertDialog

/**
 * A push may change the message center's unread count: the count is handed again to the pages
 * that show its dot.
 */
internal fun processNumJob(receiver: NBApplicationPushReceiver, bundle: Bundle) {
	receiver.pushLog("processNumJob $bundle")
	MessageManager.getMessageNumAndNotify()
}

/**
 * A tapped notification of a logged-in, running app opens the page its url routes to, as
 * onMessage does for a message.
 */
internal fun onNotifyMessageOpenedJob(receiver: NBApplicationPushReceiver, args: Bundle, context: Context) {
	receiver.getRouter(args)?.navigate(context, args)
}

/**
 * Tells the user that the account was logged in on another device: a dialog over the current
 * activity, a toast when no activity is in front.
 */
internal fun showLoginOtherDeviceNotice(context: Context, content: String) {
	if (context is Activity) {
		NbAlertDialog.Builder(context)
			.setMessage(content)
			.setPositiveButton(android.R.string.ok, null)
			.create()
			.show()
	} else {
		Toast.makeText(context, content, Toast.LENGTH_LONG).show()
	}
}
