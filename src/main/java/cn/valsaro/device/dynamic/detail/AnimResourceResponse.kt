/*
 * Gson model whose bgAnimation field holds the returned background animation.
 */
package cn.valsaro.device.dynamic.detail

import com.google.gson.annotations.SerializedName

class AnimResourceResponse {
    @SerializedName("bgAnimation")
    var bgAnimation: AnimResourceBean? = null
}
