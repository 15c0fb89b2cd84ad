/*
 * Describes one creation tab: integer icon and title, a mutable count string that defaults to
 * empty, and its ETabType.
 */
package cn.valsaro.moment.myspace.creation

data class CreationTab(
    val icon: Int,
    val title: Int,
    var count: String = "",
    val type: ETabType
)
