/*
 * Turns a search result list into a picker: a row whose result type is 9 returns its bean to the
 * host activity as the result, while every other row keeps the parent adapter's binding.
 */
package cn.valsaro.moment.question.contracts.list

import android.app.Activity
import android.content.Intent

import cn.valsaro.moment.flow.MomentsHolder
import cn.valsaro.moment.search.bean.SearchResultBean
import cn.valsaro.moment.search.fragment.SearchResultAdapter

import com.bytedance.applog.tracker.Tracker

import java.io.Serializable

class ContractSearchAdapter(
    var activity: Activity, data: List<SearchResultBean>, tag: String = "9"
) : SearchResultAdapter(data.toMutableList(), tag) {

    override fun onBindViewTypeHolder(holder: MomentsHolder, info: SearchResultBean) {
        if (holder.resultType != 9) {
            super.onBindViewTypeHolder(holder, info)
        } else {
            // The bean is cast to Serializable to fit the extra; the caller reads it under
            // result_data_moment_contracts after RESULT_OK, and finish() closes the picker
            // straight away.
            holder.itemView.setOnClickListener {
                Tracker.onClick(it)
                activity.setResult(
                    Activity.RESULT_OK, Intent().putExtra(
                        "result_data_moment_contracts", info as Serializable
                    )
                )
                activity.finish()
            }
        }
    }
}
