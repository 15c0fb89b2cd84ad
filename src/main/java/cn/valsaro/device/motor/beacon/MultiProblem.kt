/*
 * Gathers several airlock problems into one card. The title shows how many there are, and the
 * description stacks their descriptions. Clicks and alerts go to the problems in insertion order
 * and stop at the first one that handles them.
 */
package cn.valsaro.device.motor.beacon

import android.content.Context
import android.text.SpannableStringBuilder

import cn.valsaro.device.R

class MultiProblem(
    val context: Context
) : AirlockProblem() {

    val problems = arrayListOf<AirlockCheckResult>()

    override val title: CharSequence
        get() {
            return context.getString(R.string.airlock_problem_alert_title, problems.size)
        }

    override val desc: CharSequence
        get() {
            return SpannableStringBuilder().apply {
                // Blank descriptions are skipped, and a newline is added only between kept
                // entries; for example, "A", "" and "B" give "A\nB".
                problems.forEachIndexed { index, problem ->
                    if (problem.desc.isNotBlank()) {
                        if (isNotEmpty()) {
                            append("\n")
                        }
                        append(problem.desc)
                    }
                }
            }
        }

    /**
     * A null problem is ignored, so callers can pass the result of a check such as
     * PermissionProblem.check directly.
     */
    fun add(problem: AirlockProblem?) {
        problem?.let {
            problems.add(it)
        }
    }

    fun hasProblem() = problems.isNotEmpty()

    /**
     * Stops at the first problem whose onCardClick returns true, so later problems are not
     * clicked.
     */
    override fun onCardClick(): Boolean {
        return problems.firstOrNull {
            it.onCardClick()
        }!=null
    }

    /**
     * Same short-circuit for alerts: after the first problem whose showAlert returns true,
     * showAlert is not called on later problems.
     */
    override fun showAlert(): Boolean {
        return problems.firstNotNullOfOrNull {
            val result = it.showAlert()
            if (result) Unit else null
        } != null
    }

}
