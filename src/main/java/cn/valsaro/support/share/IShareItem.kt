/*
 * Icon and title resource ids that ShareAdapter binds into each row.
 */
package cn.valsaro.support.share

interface IShareItem {
    var icon: Int
    var title: Int
}
