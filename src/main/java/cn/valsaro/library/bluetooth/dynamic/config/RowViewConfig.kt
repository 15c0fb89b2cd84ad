/*
 * Row group of InfoViewConfig children, adding optional spacing and per-column weights read by
 * Gson.
 */
package cn.valsaro.library.bluetooth.dynamic.config

import com.google.gson.annotations.SerializedName

open class RowViewConfig: ViewGroupConfig<InfoViewConfig>(){
    //表示RowView中的控件间隔距离
    @SerializedName("space")
    val space: Float? = null
    //权重, 用来决定column的比例
    @SerializedName("weights")
    val weights : List<Float>? = null
}
