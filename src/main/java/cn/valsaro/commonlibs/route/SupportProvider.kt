/*
 * ARouter provider contract with one action, uploadTodayLog.
 */
package cn.valsaro.commonlibs.route

import com.alibaba.android.arouter.facade.template.IProvider

interface SupportProvider : IProvider {


    fun uploadTodayLog();
}
