package cn.valsaro.commonlibs.nbnet

import cn.valsaro.lib.network.core.ServerRegion

import java.util.Locale

/**
 * Both URLs come from NbHttpClient's current region each time they are read. The name stays
 * "java1".
 */
enum class NbJava1ServerRegion : ServerRegion {
    JAVA1 {
        override val testUrl: String
            get() {
                return NbHttpClient.getInstance().getCurrentServerRegion().java1TestUrl
            }
        override val formalUrl: String
            get() {
                return NbHttpClient.getInstance().getCurrentServerRegion().java1FormalUrl
            }
    };

    override fun getName(): String {
        return name.lowercase(Locale.ENGLISH)
    }
}
