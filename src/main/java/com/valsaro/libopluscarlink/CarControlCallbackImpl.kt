/*
 * Receives car-control callbacks from the carlink service and answers them through CarControl.
 * onControl matches the instruction name, starts the matching controlApiHandler call in a
 * GlobalScope coroutine and returns a ControlTask at once. The handler's later callback sends the
 * result tagged with the same taskId. inquireCarInfo and inquireCarStatus fetch data through the
 * handler, map it into CarInfo or CarStatus and push it back, and a null response calls
 * accountExpired. controlApiHandler and authResultListener are mutable and may be null, in which
 * case each call that needs them does nothing.
 */
package com.valsaro.libopluscarlink

import android.content.Context
import cn.valsaro.tools.util.isNetworkAvailable
import com.google.gson.Gson
import com.oplus.ocs.carlink.control.CarControl
import com.oplus.ocs.carlink.control.ICarControlCallback
import com.oplus.ocs.carlink.model.CarInfo
import com.oplus.ocs.carlink.model.CarStatus
import com.oplus.ocs.carlink.model.ControlInstruction
import com.oplus.ocs.carlink.model.ControlMessage
import com.oplus.ocs.carlink.model.ControlTask
import com.oplus.ocs.carlink.model.InstructionType
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CarControlCallbackImpl(
    private val context: Context?,
    private val cardId: String?,
    var controlApiHandler: CarControlApiHandler? = null,
    var authResultListener: ((code: Int) -> Unit)? = null
) : ICarControlCallback {
    override fun onControl(instruction: ControlInstruction?): ControlTask {
        // The id joins a fixed prefix, the current milliseconds and the instruction name, as in
        // "10010_<millis>_CAR_DOOR". It is returned in the ControlTask and also embedded in the
        // later result message, which ties the two together.
        val taskId = "10010_${System.currentTimeMillis()}_${instruction?.instruction}"
        // A null instruction, or a name matching none of the three branches, launches nothing, but
        // a ControlTask is still returned.
        instruction?.let { cmd ->
            when (cmd.instruction) {
                InstructionType.BOX_COVER.name -> {
                    GlobalScope.launch {
                        controlApiHandler?.openBoxCover { code, err ->
                            sendControlMessage(code, taskId, err)
                        }
                    }
                }
                InstructionType.CAR_DOOR.name -> {
                    GlobalScope.launch {
                        // A status of 0 passes true to controlCarDoor, and any other status passes
                        // false.
                        controlApiHandler?.controlCarDoor(cmd.status == 0) { code, err ->
                            sendControlMessage(code, taskId, err)
                        }
                    }
                }
                InstructionType.CAR_CALL.name -> {
                    GlobalScope.launch {
                        controlApiHandler?.hornAndFlash { code, err ->
                            sendControlMessage(code, taskId, err)
                        }
                    }
                }
            }
        }
        // Returned before any launched handler has reported, so the outcome arrives only through
        // sendControlMessage.
        return ControlTask(taskId, 15L)
    }

    /**
     * Sends the handler's code with an empty message string and a JSON body holding taskId and
     * err.
     */
    private fun sendControlMessage(code: Int, taskId: String, err: Int) {
        CarControl.sendControlMessage(
            ControlMessage(
                code,
                "",
                Gson().toJson(ControlMessage.ControlData(taskId, err))
            )
        )
    }

    /**
     * The code is dropped when no listener is set.
     */
    override fun onAuthResult(code: Int) {
        authResultListener?.invoke(code)
    }

    override fun inquireCarInfo() {
        GlobalScope.launch {
            // A null context ends the coroutine before any query, so no car info is sent.
            controlApiHandler?.getCarInfo(context ?: return@launch) { resp ->
                if (resp != null) {
                    val car = CarInfo(resp.uid, resp.carId, resp.name, true)
                    car.typeName = resp.typeName
                    car.typeCode = resp.typeCode
                    car.image = resp.image
                    car.powerType = "2"
                    // 车辆信息发送
                    CarControl.sendCarInfo(car)
                } else {
                    // A null response is treated as an expired account instead of an error for
                    // this request.
                    OppoCarLinkManager.instance.accountExpired()
                }
            }
        }
    }

    override fun inquireCarStatus() {
        // Without network, nothing is queried and no status is sent.
        if (!isNetworkAvailable(context)) {
            return
        }
        GlobalScope.launch {
            controlApiHandler?.getCarStatus { resp ->
                if (resp != null) {
                    val car = CarStatus(resp.carId)
                    car.isActive = true
                    // Maps a null isCharging to false.
                    car.isCharging = resp.isCharging == true
                    car.totalEnduranceMileage = resp.totalEnduranceMileage
                    car.batteryLeftPercent = resp.batteryLeftPercent
                    car.remainChargingTime = resp.remainChargeTimestamp
                    //控制指令刷新
                    car.availableControlInstructions = buildList<ControlInstruction> {
                        // 车门锁指令
                        add(
                            ControlInstruction(
                                cardId,
                                InstructionType.CAR_DOOR.name,
                                resp.acc
                            )
                        )
                        // A barrellockstatus of -1 leaves out the trunk instruction, so the list
                        // holds two or three entries, always door first and call last.
                        if (resp.barrellockstatus != -1) {
                            // 尾箱指令
                            add(
                                ControlInstruction(
                                    cardId,
                                    InstructionType.BOX_COVER.name,
                                    resp.barrellockstatus
                                )
                            )
                        }
                        // 呼叫爱车指令，状态固定 0
                        add(ControlInstruction(cardId, InstructionType.CAR_CALL.name, 0))
                    }
                    // 车辆状态刷新
                    CarControl.sendCarStatus(car)
                } else {
                    OppoCarLinkManager.instance.accountExpired()
                }
            }
        }

    }
}
