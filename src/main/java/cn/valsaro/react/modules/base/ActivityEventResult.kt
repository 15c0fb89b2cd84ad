/*
 * Immutable holder for one activity result, passed to navigation callbacks.
 */
package cn.valsaro.react.modules.base

import android.content.Intent

data class ActivityEventResult(val requestCode: Int, val resultCode: Int, val data: Intent?)
