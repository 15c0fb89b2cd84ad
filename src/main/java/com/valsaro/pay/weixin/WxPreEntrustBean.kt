/*
 * Serializable holder for the pre-entrust ID, which Gson reads from "pre_entrustweb_id".
 */
package com.valsaro.pay.weixin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class WxPreEntrustBean(@SerializedName("pre_entrustweb_id") var preEntrustWebId: String) : Serializable
