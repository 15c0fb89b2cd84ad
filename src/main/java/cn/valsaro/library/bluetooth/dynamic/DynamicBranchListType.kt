/*
 * Gives Gson the full ArrayList<DynamicBranchBean> type, so parsed branch lists keep their element
 * type.
 */
package cn.valsaro.library.bluetooth.dynamic

import cn.valsaro.library.bluetooth.dynamic.bean.DynamicBranchBean
import com.google.gson.reflect.TypeToken

class DynamicBranchListType : TypeToken<ArrayList<DynamicBranchBean>>()
