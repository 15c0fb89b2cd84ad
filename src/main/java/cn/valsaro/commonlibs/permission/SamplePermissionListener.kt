/*
 * Leaves deny() empty so implementers only need to supply granted().
 */
package cn.valsaro.commonlibs.permission

abstract class SamplePermissionListener : PermissionListener {
    override fun deny() {
    }
}
