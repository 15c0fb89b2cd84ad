/*
 * A keyboard key with a numeric code, display text and title, plus a single shared delete key.
 */
package cn.valsaro.device.scooter.widget

data class Key(val code: Int, val display: String, val title: String) {
    companion object {
        const val KEY_CODE_DEL = -1
        val delKey: Key by lazy {
            Key(KEY_CODE_DEL, "", "")
        }
    }
}
