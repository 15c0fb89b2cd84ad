/*
 * Supplies JAVA2 URLs and name from NbHttpClient's current server region at each call.
 */
package cn.valsaro.commonlibs.nbnet

import cn.valsaro.lib.network.core.ServerRegion

enum class NbJava2ServerRegion : ServerRegion {
    JAVA2 {
        override fun getTestUrl(): String? {
            return NbHttpClient.getInstance().getCurrentServerRegion().getJava2TestUrl()
        }

        override fun getFormalUrl(): String? {
            return NbHttpClient.getInstance().getCurrentServerRegion().getJava2FormalUrl()
        }
    };

    /**
     * Unlike the other region enums, the name comes from the current region rather than from
     * "java2".
     */
    override fun getName(): String {
        return NbHttpClient.getInstance().getCurrentServerRegion().getName()
    }
}
