/*
 * Mutable holder for info lines, header names and board rows, each list starting empty.
 */
package cn.valsaro.device.balance.blackbox

import java.util.ArrayList

class BlackboxData {
    var infos: ArrayList<String> = ArrayList()
    var dataHeaders: ArrayList<String> = ArrayList()
    var dataList: ArrayList<BlackboxBoardData> = ArrayList()
}
