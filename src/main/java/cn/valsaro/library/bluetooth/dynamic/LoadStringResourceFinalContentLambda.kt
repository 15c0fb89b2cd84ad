/*
 * Suspend lambda that fetches content for a path from the remote server through the manager and
 * hands it to a waiting cancellable continuation instead of returning it. State 0 starts the fetch
 * and may suspend, and state 1 takes the value from a resume. Both then resume cont with the
 * content as a String, and the lambda itself finishes with Unit.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package cn.valsaro.library.bluetooth.dynamic

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope

private class LoadStringResourceFinalContentLambda(
    private val manager: DynamicConfigManager,
    private val path: String,
    private val cont: CancellableContinuation<String>,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit?>, Any?> {
    var label = 0
    override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        val content: Any?
        when (label) {
            0 -> {
                result.getOrThrow()
                // Moved to 1 before the fetch starts so a resume after suspension reads the result
                // in the second branch.
                label = 1
                // The third parameter keeps its default value
                val suspendResult = suspend { manager.loadContentFromRemoteServer(path, 2) }.startCoroutineUninterceptedOrReturn(this)
                if (suspendResult === suspended) {
                    return suspended
                }
                content = suspendResult
            }
            1 -> content = result.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // Null or non-String content throws here before cont is resumed. A failed fetch throws
        // earlier, from the call itself or from getOrThrow.
        cont.resumeWith(Result.success(content as String))
        return Unit
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> = LoadStringResourceFinalContentLambda(manager, path, cont, completion as Continuation<Any?>)

    override operator fun invoke(scope: CoroutineScope, continuation: Continuation<Unit?>): Any? =
        (create(scope, continuation) as LoadStringResourceFinalContentLambda).invokeSuspend(Result.success(Unit))
}
