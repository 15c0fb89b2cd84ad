/*
 * Stores a flag in the default common preferences and turns it into an optional Official-Data
 * request header.
 */
package cn.valsaro.commonlibs.nbnet

import cn.valsaro.tools.manager.SPManager

private const val TITAN_DATA_ENV_HEADER = "Official-Data"
private const val TITAN_DATA_ENV_KEY = "titan_official_data_key"

object TitanDataEnvHeaderParams {

    /**
     * Pairs the header name with the stored value, or returns null when that value is null or
     * empty.
     */
    fun getParams(): Pair<String, String>? {
        getTitanDataEnvValue().let {
            return if (!it.isNullOrEmpty()) {
                TITAN_DATA_ENV_HEADER to it
            } else {
                null
            }
        }
    }

    private fun getTitanDataEnvValue(): String? {
        return SPManager.getDefPreferenceCommon().get(TITAN_DATA_ENV_KEY , "")
    }

    /**
     * Test mode is the stored value "1", which isTitanDataEnvTest checks and getParams sends as
     * the header value.
     */
    fun setTitanDataEnvTest() {
        SPManager.getDefPreferenceCommon().put(TITAN_DATA_ENV_KEY, "1")
    }

    fun setTitanDataEnvRelease() {
        SPManager.getDefPreferenceCommon().remove(TITAN_DATA_ENV_KEY)
    }

    fun isTitanDataEnvTest(): Boolean {
        return getTitanDataEnvValue() == "1"
    }

}
