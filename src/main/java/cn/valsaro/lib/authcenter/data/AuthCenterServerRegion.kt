/*
 * Lists the auth center's server regions. Each region supplies a test and a formal base URL and a
 * lower-case name.
 */
package cn.valsaro.lib.authcenter.data

import cn.valsaro.lib.network.core.ServerRegion

import java.util.Locale

enum class AuthCenterServerRegion : ServerRegion {
    BJ;

    override fun getTestUrl(): String = "https://test-auth.example/"
    override fun getFormalUrl(): String = "https://bj-auth.example/"

    /**
     * Locale.ROOT makes the lower-casing independent of the device language.
     */
    override fun getName(): String {
        return name.lowercase(Locale.ROOT)
    }
}
