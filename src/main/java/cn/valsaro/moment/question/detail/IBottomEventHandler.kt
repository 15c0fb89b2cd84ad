/*
 * Callbacks for praise, forward and answer clicks; only praise receives the clicked view.
 */
package cn.valsaro.moment.question.detail

import android.view.View

interface IBottomEventHandler {

    fun onPraiseClick(view: View)

    fun onForwardClick()

    fun onAnswerClick()
}
