/*
 * Holds a Gson-mapped description of an alert, such as a dialog or toast. It can carry a title, a
 * message, an option list, up to three actions and an optional media source.
 */
package cn.valsaro.library.bluetooth.dynamic.config

import com.google.gson.annotations.SerializedName

class AlertConfig {
    enum class AlertType {
        dialog, toast
    }

    /**
     * Stored as a plain string, so any value can arrive; it defaults to the dialog enum name.
     */
    @SerializedName("type")
    var type: String? = AlertType.dialog.name

    @SerializedName("cancelable")
    var cancelable: Boolean = true

    @SerializedName("title")
    var title: String? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("list")
    var options: List<ListOption>? = null

    @SerializedName("positive_action")
    var positiveAction: Action? = null

    @SerializedName("negative_action")
    var negativeAction: Action? = null

    @SerializedName("extra_action")
    var extraAction: Action? = null

    @SerializedName("source")
    var source: SourceConfig? = null

    /**
     * Without SerializedName, Gson still maps this field and selectedOptionIndex by their Kotlin
     * names.
     */
    var links: List<LinkConfig>? = null

    var selectedOptionIndex: Int? = null

    class Action {
        @SerializedName("text")
        var text: String? = null

        @SerializedName("data")
        val data: String? = null

        @SerializedName("command")
        val command: String? = null

        @SerializedName("jump")
        val jumpConfig: JumpConfig? = null

        @SerializedName("countdown")
        val countdown: Int? = null
    }

    class SourceConfig {
        @SerializedName("uri")
        val uri: String? = null

        @SerializedName("format")
        var format: String = "image"
    }

    /**
     * Gives an empty string when the action or its text is missing, so callers never receive null.
     */
    fun getPositiveText(): String {
        return positiveAction?.text ?: ""
    }

    fun getNegativeText(): String {
        return negativeAction?.text ?: ""
    }

}
