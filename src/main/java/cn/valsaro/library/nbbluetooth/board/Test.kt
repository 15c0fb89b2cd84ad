/*
 * Sealed hierarchy with one object; name maps each subtype exhaustively without else.
 */
package cn.valsaro.library.nbbluetooth.board

sealed class Test(val name: String) {
    object CTRL : Test("ctrl")

    companion object {
        fun name(test: Test): String {
            return when (test) {
                CTRL -> "CTRL"
            }
        }
    }
}
