/*
 * Holds a category's id and display name as two mutable strings.
 */
package cn.valsaro.moment.search.bean

data class SearchPostCategory(
    var category_id: String,
    var category_name: String
)
