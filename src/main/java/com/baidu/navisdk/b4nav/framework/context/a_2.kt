/*
 * Page-frame subclass that prefixes e to the vararg name lists passed to a and b before forwarding
 * them to the superclass. Message display and screen size lookups go down one of two paths chosen
 * by j.e(). p reports the state of the controller obtained from c.p().g().
 */
package com.baidu.navisdk.b4nav.framework.context

import com.baidu.baidumaps.common.util.ScreenUtils
import com.baidu.mapframework.widget.MToast
import com.baidu.navisdk.framework.interfaces.c
import com.baidu.navisdk.j
import com.baidu.navisdk.util.common.ScreenUtil

open class a_2 protected constructor() :
    com.baidu.navisdk.pageframe.logic.a_2(null, null, null, null) {

    override fun b(vararg names: String) {
        // Example: names ("A", "B") reaches super.b as (e, "A", "B"). A first name that already
        // contains e followed by "::" is forwarded untouched, and so is an empty list.
        if (names != null && names.isNotEmpty() && !names[0].contains("$e::")) {
            val values: MutableList<String> = mutableListOf()
            values.add(e)
            values.addAll(names)

            val nameValues = values.toTypedArray()
            super.b(*nameValues)
        } else {
            super.b(*names)
        }
    }

    override fun a(vararg names: String) {
        if (names != null && names.isNotEmpty() && !names[0].contains("$e::")) {
            // Same prefixing as b, built in an array one slot longer, with the names copied in
            // from index 1.
            val nameValues = arrayOfNulls<String>(names.size + 1)
            nameValues[0] = e
            System.arraycopy(names, 0, nameValues, 1, names.size)
            super.a(*nameValues)
        } else {
            super.a(*names)
        }
    }

    override fun b(msgInfo: String?) {
        // When j.e() is true, the message goes to MToast and the superclass is not called.
        if (j.e()) {
            MToast.show(msgInfo)
        } else {
            super.b(msgInfo)
        }
    }

    override fun a(msgInfo: String?) {
    }

    fun l(): Int {
        // Height here and width in m come from ScreenUtils when j.e() is true, and otherwise from
        // ScreenUtil's pixel fields.
        return if (j.e()) {
            ScreenUtils.getPageHeight()
        } else {
            ScreenUtil.getInstance().heightPixels
        }
    }

    fun m(): Int {
        return if (j.e()) {
            ScreenUtils.getScreenWidth()
        } else {
            ScreenUtil.getInstance().widthPixels
        }
    }

    fun k(): Int {
        return j_2
    }

    fun n(): Int {
        return i
    }

    fun o(): Int {
        return h
    }

    private var h = 0
    private var i = 0
    private var j_2 = 0

    open fun p(): Boolean {
        val controller = c.p().g()
        // False when no controller is returned; otherwise the controller's z0 result.
        return controller != null && controller.z0()
    }
}
