/*
 * Declares an ARouter provider interface that adds no members to IProvider.
 */
package cn.valsaro.commonlibs.route

import com.alibaba.android.arouter.facade.template.IProvider

interface DiscoverProvider : IProvider {
}
