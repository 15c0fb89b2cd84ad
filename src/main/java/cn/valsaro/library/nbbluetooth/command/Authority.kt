/*
 * Declares three access kinds, R, W and RW, with no extra data.
 */
package cn.valsaro.library.nbbluetooth.command

enum class Authority {
    R, W, RW
}
