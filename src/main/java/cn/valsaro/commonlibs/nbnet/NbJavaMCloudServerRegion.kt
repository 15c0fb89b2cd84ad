/*
 * Resolves URLs and name through NbHttpClient's current server region.
 */
package cn.valsaro.commonlibs.nbnet

import cn.valsaro.lib.network.core.ServerRegion

enum class NbJavaMCloudServerRegion : ServerRegion {

    JAVA_M_CLOUD {
        // The test URL comes from getJava2TestUrl, and the formal URL from getJavaMCloudFormalUrl.
        override fun getTestUrl(): String? = NbHttpClient.getInstance().getCurrentServerRegion().getJava2TestUrl()

        override fun getFormalUrl(): String? = NbHttpClient.getInstance().getCurrentServerRegion().getJavaMCloudFormalUrl()
    };

    override fun getName(): String = NbHttpClient.getInstance().getCurrentServerRegion().getName()

}
