/*
 * Collection filters, each holding the integer code sent to the API.
 */
package cn.valsaro.moment.collection

enum class CollectionType(val value: Int, var title: String = "") {

    ALL(0),
    PICTURE(2),
    VIDEO(3),
    ARTICLE(5);

}

const val KEY_COLLECTION_TYPE = "key_collection_type"
