/*
 * Marks whether a text for translation is a title or content.
 */
package cn.valsaro.moment.translate

enum class TransOriginalType {
    TITLE, CONTENT
}
