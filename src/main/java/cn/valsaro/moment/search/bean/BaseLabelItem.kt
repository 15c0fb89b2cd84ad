package cn.valsaro.moment.search.bean

/**
 * One tab of the search result or contracts pages: labelType picks the result type shown in the
 * tab (1 all, 2 posts, 3 users, 4 questions, ...) and labelName is its title.
 */
class BaseLabelItem {
    var labelType: Int = 0
    var labelName: String = ""
}
