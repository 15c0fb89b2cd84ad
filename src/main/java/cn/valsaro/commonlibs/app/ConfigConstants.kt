package cn.valsaro.commonlibs.app

/**
 * Holds the flavor name constant for the overseas build variant.
 */
class ConfigConstants {
    companion object{
        const val OVERSEAS_FLAVOR = "overseas"
    }
}
