/*
 * Declares suspend car-control operations that report through callbacks. The info and status
 * queries deliver a nullable CarControlResp, while the horn-and-flash, door-lock and box-cover
 * commands report two Int values.
 */
package com.valsaro.libopluscarlink

import android.content.Context

import com.valsaro.libopluscarlink.bean.CarControlResp

interface CarControlApiHandler {
  suspend fun getCarInfo(
    context: Context,
    callback: (CarControlResp?) -> Unit
  )
  suspend fun getCarStatus(callback: (CarControlResp?) -> Unit)
  suspend fun hornAndFlash(
      callback: (Int, Int) -> Unit //箭头前面代表这个函数要传的参数，箭头后面代表这个函数的return值
  )
  suspend fun controlCarDoor(
    lock: Boolean,
    callback: (Int, Int) -> Unit
  )
  suspend fun openBoxCover(
    callback: (Int, Int) -> Unit
  )
}
