/*
 * Turns a stored set of captured values into a frame handler. Each incoming frame is passed,
 * together with the manager, callback, six int refs and two object refs, to
 * HidBrManager.handleReportFrame, and that call's result is returned.
 */
package cn.valsaro.device.motor.beacon.hidbr

import cn.valsaro.library.nbbluetooth.command.NbFrame
import kotlin.jvm.internal.Ref

class HidBrManagerReportFrameHandler(
    val manager: HidBrManager,
    val callback: Function1<*, *>,
    val intRef1: Ref.IntRef,
    val intRef2: Ref.IntRef,
    val intRef3: Ref.IntRef,
    val intRef4: Ref.IntRef,
    val intRef5: Ref.IntRef,
    val intRef6: Ref.IntRef,
    val objectRef1: Ref.ObjectRef<*>,
    val objectRef2: Ref.ObjectRef<*>
) : (NbFrame?) -> Any? {

    /**
     * The refs are mutable holders, so values written while handling one frame are still there on
     * the next call.
     */
    override fun invoke(frame: NbFrame?): Any? {
        return HidBrManager.handleReportFrame(manager, callback, intRef1, intRef2, intRef3, intRef4, intRef5, intRef6, objectRef1, objectRef2, frame)
    }
}
