/*
 * Holds whether a deletion succeeded, together with a descriptive text.
 */
package cn.valsaro.moment.subject.data

data class DeleteMessage(
    val isDeleted: Boolean,
    val desc: String
)
