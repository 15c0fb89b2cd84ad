/*
 * Gson type token describing a string-to-string map for deserialization.
 */
package cn.valsaro.device.dynamic.viewHolder

import com.google.gson.reflect.TypeToken

class DynamicMotorDetailHeadV3CardViewHolderParseDetailHeadBgMapType :
    TypeToken<Map<String, String>>()
