/*
 * Receives log text and events inserted through a ContentResolver and hands them to
 * NetworkTrackManager's callback. It does this in whichever process hosts the provider. Only
 * insert does work; query, getType, delete and update report nothing.
 */
package cn.valsaro.valsaro.network.track

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Process
import android.util.Log

import java.util.HashMap

class NetworkTrackContentProvider: ContentProvider() {
    override fun onCreate(): Boolean {
        Log.d("NetworkTrackCP", "onCreate uid:${Process.myPid()}")
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String?>?,
        selection: String?,
        selectionArgs: Array<out String?>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        // Dispatch is on the URI path alone, matching the /log and /event URIs the manager builds;
        // any other path is ignored, and insert always returns null.
        if (uri.path == "/log") {
            val log = values?.get("log") as? String
            if (!log.isNullOrEmpty()) {
                NetworkTrackManager.callbackLog(log)
            }
        } else if (uri.path == "/event") {
            val eventName = values?.get("eventName") as? String
            if (!eventName.isNullOrEmpty()) {
                val extras = HashMap<String, Any>()
                // values cannot be null here, because a non-empty eventName came from it. The copy
                // also puts eventName itself into extras, and null values are dropped.
                for (key in values!!.keySet()) {
                    val value = values.get(key)
                    if (value != null) {
                        extras[key] = value
                    }
                }
                NetworkTrackManager.callbackEvent(eventName, extras)
            }
        }
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String?>?): Int {
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String?>?): Int {
        return 0
    }
}
