package cn.valsaro.commonlibs.nbnet

import cn.valsaro.lib.network.core.ServerRegion

/**
 * The test URL reuses the region's java2 test URL, while the formal URL has its own field. Both
 * are read fresh.
 */
enum class NbJavaMCloudServerRegion : ServerRegion {

    JAVA_M_CLOUD {
        override val testUrl: String
            get() = NbHttpClient.getInstance().getCurrentServerRegion().java2TestUrl
        override val formalUrl: String
            get() = NbHttpClient.getInstance().getCurrentServerRegion().javaMCloudFormalUrl
    };

    override fun getName(): String = NbHttpClient.getInstance().getCurrentServerRegion().getName()

}
