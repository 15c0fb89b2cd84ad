/*
 * Builds the ServiceInfo for ShareMemoryCacheServiceWrapper from its SERVICE_NAME, the wrapper and
 * the string "cn.valsaro.sharememorycache", listing nine method names that cover cache put, get,
 * remove, clear and size, and saving, loading and deleting data.
 */
package cn.valsaro.nbvapp.gen

import cn.valsaro.nbvapp.api.core.IVAppServiceLoader
import cn.valsaro.nbvapp.api.core.data.ServiceInfo

class NbVAppShareMemoryCacheServiceLoader : IVAppServiceLoader {
    override fun loadInto(): ServiceInfo {
        return ServiceInfo(ShareMemoryCacheServiceWrapper.SERVICE_NAME, ShareMemoryCacheServiceWrapper, "cn.valsaro.sharememorycache", listOf("cachePut", "cacheGet", "cacheRemove", "cacheClear", "cacheClearAll", "cacheSize", "cacheSaveData", "cacheLoadData", "cacheDeleteData"))
    }
}
