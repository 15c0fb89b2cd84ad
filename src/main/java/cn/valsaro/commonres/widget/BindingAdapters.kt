/*
 * Provides static data binding adapters that map the setting_* layout attributes on SubSettingItem
 * to its setters, so layouts can bind explain, content, button text and switch state.
 */
package cn.valsaro.commonres.widget

import androidx.databinding.BindingAdapter

import kotlin.jvm.JvmStatic

object BindingAdapters {
    @JvmStatic
    @BindingAdapter("setting_explain")
    fun setSettingExplain(view: SubSettingItem, text: String) {
        // The text parameter is a non-null String, so a bound expression that evaluates to null
        // fails Kotlin's parameter check before this runs.
        view.setExplain(text)
    }

    @JvmStatic
    @BindingAdapter("setting_content")
    fun setSettingContent(view: SubSettingItem, text: String) {
        view.setContent(text)
    }

    @JvmStatic
    @BindingAdapter("setting_button_text")
    fun setSettingButtonText(view: SubSettingItem, text: String) {
        view.setButtonText(text)
    }

    @JvmStatic
    @BindingAdapter("setting_switch_on")
    fun setSettingSwitchOn(view: SubSettingItem, on: Boolean) {
        view.switchView.setCheckedImmediatelyNoEvent(on)
    }
}
