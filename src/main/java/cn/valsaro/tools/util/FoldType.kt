/*
 * Four plain constants with no fields or behaviour of their own.
 */
package cn.valsaro.tools.util

enum class FoldType {
    NORMAL,
    FOLD_POSTURE,
    FOLD_TABLET,
    UNKNOWN
}
