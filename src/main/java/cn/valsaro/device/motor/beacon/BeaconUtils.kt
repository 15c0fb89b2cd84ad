/*
 * Helpers for the beacon setup checks. They report whether location permission is granted,
 * including background location on Android 10 and later, and whether the app is exempt from
 * battery optimization. They also build a dialog that asks the user to remove a Bluetooth pairing
 * in system settings. Each function stands alone and takes the caller's Context.
 */
package cn.valsaro.device.motor.beacon

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.app.ActivityCompat

import cn.valsaro.commonlibs.widget.createVerticalButton
import cn.valsaro.device.R
import cn.valsaro.tools.util.DisplayUtils

import com.valsaro.lib.dialog.NbAlertDialog

import java.io.File

/**
 * String form of the background location permission, checked only on Android 10 (Q) and later.
 */
private const val ACCESS_BACKGROUND_LOCATION = "android.permission.ACCESS_BACKGROUND_LOCATION"

fun checkLocationPermissionApproved(context: Context): Boolean {
    val approved = ActivityCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_COARSE_LOCATION
    ) == PackageManager.PERMISSION_GRANTED
    // Before Q there is no separate background permission, so coarse location alone counts as
    // approved; from Q on, both must be granted.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        approved && ActivityCompat.checkSelfPermission(
                context,
                ACCESS_BACKGROUND_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    } else {
        approved
    }
}

fun isIgnoringBatteryOptimizations(context: Context): Boolean {
    val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
    // True when this app's package is on the system's battery-optimization exemption list.
    return powerManager.isIgnoringBatteryOptimizations(context.packageName)
}

/**
 * msg defaults to the manual-unpair text; when dynamicImagePath is null, the bundled unpair image
 * is shown instead of the image file at that path.
 */
fun createUnpairDialog(context: Context, msg: String = context.getString(R.string.hfp_pair_error_manual_unpair), dynamicImagePath: String? = null): Dialog {
    var dynamicImageUri: Uri? = null
    if (dynamicImagePath != null) {
        dynamicImageUri = Uri.fromFile(File(dynamicImagePath))
    }
    val iv = ImageView(context).apply {
        if (dynamicImageUri != null) {
            setImageURI(dynamicImageUri)
        } else {
            setImageResource(R.mipmap.nb_img_unpair)
        }
        scaleType = ImageView.ScaleType.CENTER_INSIDE
        // Full width, image height.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
    // The 30dp top padding separates the image from the message; it is converted to pixels and
    // truncated to Int for setView.
    val top = DisplayUtils.dp2px(30f)
    return NbAlertDialog.Builder(context)
            .setGravity(Gravity.CENTER)
            .setMessage(msg)
            .setView(iv, 0, top.toInt(), 0, 0)
            .setPositiveButton(R.string.window_go_setting) { _, _ ->
                context.startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
            }
            .createVerticalButton()
}
