/*
 * ARouter provider contract with one method, toWebActivity, which takes a URL string.
 */
package cn.valsaro.commonlibs.route

import com.alibaba.android.arouter.facade.template.IProvider

interface WebProvider : IProvider {
    fun toWebActivity(url :String)
}
