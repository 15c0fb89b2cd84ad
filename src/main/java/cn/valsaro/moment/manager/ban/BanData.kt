package cn.valsaro.moment.manager.ban

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Serializable so it can travel to BanActivity as an intent extra.
 */
data class BanData(@SerializedName("targetUid") var targetUid: String) : Serializable
