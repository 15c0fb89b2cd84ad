package cn.valsaro.moment.widget

import android.content.Context
import android.util.AttributeSet
import cn.valsaro.moment.databinding.WidgetPostDynamicBinding

/**
 * The share/comment/praise bar under a post in the feed, the collections and the search results.
 * It keeps BaseDynamicWidget's post behaviour: praise and cancel go to the post praise API,
 * comment opens the post, forward calls onForwardClickCallback. The binding type is passed as
 * the type argument so that BaseWidget inflates widget_post_dynamic for it.
 */
class PostDynamicWidget(context: Context, attrs: AttributeSet) :
    BaseDynamicWidget<WidgetPostDynamicBinding>(context, attrs)
