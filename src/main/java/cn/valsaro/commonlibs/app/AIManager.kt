/*
 * Fetches the AI switch state from the server and passes it to the moments provider. Only domestic
 * builds make the request. The Rx chain runs it on IO and delivers on the main thread. There
 * onSuccess looks up the provider registered under the moments route, casts it and hands over the
 * raw JsonObject.
 */
package cn.valsaro.commonlibs.app

import android.util.Log

import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.nbnet.NbSubscriber
import cn.valsaro.commonlibs.route.MomentsProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.tools.util.getTAG

import com.google.gson.JsonObject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * ai功能管理类
 */
object AIManager {
    /**
     * 请求接口获取AI开关状态
     */
    fun initAISettings(){
        if (NBAppConfig.isDomestic()){
            CoroutineScope(Dispatchers.IO).launch {
                InitApiSource.getTextGeneration()
                    .compose(NBSchedulers.IOToMainThreadSchedulers())
                    .subscribe(object:NbSubscriber<JsonObject>(){
                        override fun onSuccess(desc: String, data: JsonObject) {
                            (ProviderManager.getProvider("/moments/provider") as MomentsProvider)
                                .setAISwitch(data)
                        }

                        // A failure is only logged before the default NbSubscriber handling, so
                        // setAISwitch is not called and the provider keeps its previous state.
                        override fun onFailure(e: Throwable?) {
                            Log.d(getTAG(),"onFailure:")
                            super.onFailure(e)
                        }
                    })
            }
        }
    }

}
