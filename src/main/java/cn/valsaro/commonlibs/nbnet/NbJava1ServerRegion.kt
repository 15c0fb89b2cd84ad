/*
 * Supplies JAVA1 URLs on demand from NbHttpClient's current server region, so they follow any
 * region switch there.
 */
package cn.valsaro.commonlibs.nbnet

import cn.valsaro.lib.network.core.ServerRegion

import java.util.Locale

enum class NbJava1ServerRegion : ServerRegion {
    JAVA1 {
        override fun getTestUrl(): String? {
            return NbHttpClient.getInstance().getCurrentServerRegion().getJava1TestUrl()
        }

        override fun getFormalUrl(): String? {
            return NbHttpClient.getInstance().getCurrentServerRegion().getJava1FormalUrl()
        }
    };

    /**
     * Always "java1", whatever the current region.
     */
    override fun getName(): String {
        return name.lowercase(Locale.ENGLISH)
    }
}
