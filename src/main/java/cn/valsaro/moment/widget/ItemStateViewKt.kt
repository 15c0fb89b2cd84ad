/*
 * Data binding adapters that map the left_text, center_text, right_text and praise layout
 * attributes onto the matching ItemStateView setters.
 */
@file:JvmName("ItemStateViewKt")

package cn.valsaro.moment.widget

import androidx.databinding.BindingAdapter

@BindingAdapter("left_text")
fun setLeftText(stateView: ItemStateView, text: String) {
    stateView.setLeftText(text)
}

@BindingAdapter("center_text")
fun setCenterText(stateView: ItemStateView, text: String) {
    stateView.setCenterText(text)
}

@BindingAdapter("right_text")
fun setRightText(stateView: ItemStateView, text: String) {
    stateView.setRightText(text)
}

/**
 * Sets the praise state directly, without any animation.
 */
@BindingAdapter("praise")
fun setPraiseStatus(stateView: ItemStateView, isPraised: Boolean = false) {
    stateView.setPraised(isPraised)
}
