package cn.valsaro.lib.network.core

import cn.valsaro.lib.network.exception.ApiException
import cn.valsaro.lib.network.exception.ServerException
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.SocketTimeoutException

@RunWith(RobolectricTestRunner::class)
class ServerResponseSubscriberTest {

    private class Response(private val code: String, private val desc: String, private val data: String?) :
        ServerResponse<String> {
        override fun getCode() = code
        override fun getTip() = ""
        override fun getDesc() = desc
        override fun getData() = data
    }

    private class Recorder : ServerResponseSubscriber<String>(null) {
        val events = mutableListOf<String>()
        override fun onSuccess(t: String?) {
            events += "ok $t"
        }

        override fun onSuccessTip(tip: String?) {}
        override fun isSuccess(code: String?) = code == "0"
        override fun onServerError(e: ServerException) {
            events += "server ${e.code} ${e.message}"
        }

        override fun onOtherError(e: ApiException) {
            events += "other ${e.code} ${e.message}"
        }
    }

    @Test
    fun answersAndFailuresReachTheirCallbacks() {
        val recorder = Recorder()
        Observable.just<ServerResponse<String>>(Response("0", "", "ride"), Response("90200", "token expired", null))
            .concatWith(Observable.error(SocketTimeoutException()))
            .subscribe(recorder)

        assertEquals(
            listOf("ok ride", "server 90200 token expired", "other 1003 网络不给力"),
            recorder.events
        )
    }
}
