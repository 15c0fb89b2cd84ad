/*
 * Callback pair for the older checkPermission overloads: granted or denied.
 */
package cn.valsaro.commonlibs.permission

interface PermissionListener {

    fun granted()

    fun deny()
}
