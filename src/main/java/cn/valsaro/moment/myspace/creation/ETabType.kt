/*
 * Lists the three kinds a creation tab can take: TREND, QA and ARTICLE.
 */
package cn.valsaro.moment.myspace.creation

/*
菜单列表的类型
 */
enum class ETabType {
    TREND, QA, ARTICLE
}
