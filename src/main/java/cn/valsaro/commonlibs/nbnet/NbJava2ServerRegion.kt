package cn.valsaro.commonlibs.nbnet

import cn.valsaro.lib.network.core.ServerRegion

/**
 * The URLs and the name all follow NbHttpClient's current region each time they are read.
 */
enum class NbJava2ServerRegion : ServerRegion {
    JAVA2 {
        override val testUrl: String
            get() {
                return NbHttpClient.getInstance().getCurrentServerRegion().java2TestUrl
            }
        override val formalUrl: String
            get() {
                return NbHttpClient.getInstance().getCurrentServerRegion().java2FormalUrl
            }
    };

    override fun getName(): String {
        return NbHttpClient.getInstance().getCurrentServerRegion().getName()
    }
}
