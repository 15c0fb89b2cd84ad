/*
 * Groups five result sections in one object; only topic is nullable, the other four are not.
 */
package cn.valsaro.moment.search.bean

import cn.valsaro.moment.subject.data.SearchSubjectData

data class SearchResultAllBean(
    var userInfo: SearchResultUserData,
    var label: SearchResultLabelData,
    var circle: SearchResultPostData,
    var faq: SearchResultPostData,
    val topic: SearchSubjectData?
)
