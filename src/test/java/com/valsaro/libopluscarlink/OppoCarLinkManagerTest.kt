package com.valsaro.libopluscarlink

import android.content.Context
import cn.valsaro.tools.manager.SPManager
import com.google.gson.Gson
import com.oplus.ocs.carlink.control.CarControl
import com.oplus.ocs.carlink.control.callback.InquiryResultHandler
import com.oplus.ocs.carlink.model.ControlInstruction
import com.oplus.ocs.carlink.model.Inquiry
import com.oplus.ocs.carlink.model.InquiryType
import com.oplus.ocs.carlink.model.InstructionType
import com.valsaro.libopluscarlink.bean.CarControlResp
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class OppoCarLinkManagerTest {

    @Test
    fun doorInstructionFromTheCarLinkServiceReachesTheAppsHandler() {
        val app = RuntimeEnvironment.getApplication()
        SPManager.init(app)
        ShadowBuild.setManufacturer("OPPO")
        OppoCarLinkManager.instance.init(app)
        val doors = LinkedBlockingQueue<Boolean>()
        OppoCarLinkManager.instance.setCarControlHandler {
            object : CarControlApiHandler {
                override suspend fun getCarInfo(context: Context, callback: (CarControlResp?) -> Unit) {}
                override suspend fun getCarStatus(callback: (CarControlResp?) -> Unit) {}
                override suspend fun hornAndFlash(callback: (Int, Int) -> Unit) {}
                override suspend fun controlCarDoor(lock: Boolean, callback: (Int, Int) -> Unit) {
                    doors.add(lock)
                    callback(0, 0)
                }
                override suspend fun openBoxCover(callback: (Int, Int) -> Unit) {}
            }
        }

        // the car-link service asks for a door instruction, as its binder does
        val params = Gson().toJson(ControlInstruction("car-1", InstructionType.CAR_DOOR.name, 0))
        val inquiry = Gson().toJson(Inquiry(InquiryType.INQUIRY_CAR_INSTRUCTION, "", params))
        val task = CarControl.getCallbacks().firstNotNullOf { InquiryResultHandler(it).getBundle(inquiry) }

        assertTrue(task.getString("keyTaskId")!!.endsWith("_CAR_DOOR"))
        // status 0 locks the door
        assertEquals(true, doors.poll(5, TimeUnit.SECONDS))
    }
}
