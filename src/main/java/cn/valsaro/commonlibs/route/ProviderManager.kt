package cn.valsaro.commonlibs.route

import com.alibaba.android.arouter.facade.template.IProvider
import com.alibaba.android.arouter.launcher.ARouter

class ProviderManager private constructor() {
    companion object {
        private val map = hashMapOf<String, IProvider>()
        /**
         * Each path goes through ARouter once and the instance is cached for later calls; the cast
         * to T is unchecked.
         */
        fun <T: IProvider> getProvider(providerPath: String): T {
            var provider = map[providerPath]
            if (provider == null) {
                provider = ARouter.getInstance().build(providerPath).navigation() as IProvider
                map[providerPath] = provider
            }
            return provider as T
        }
    }
}
