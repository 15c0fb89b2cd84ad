package cn.valsaro.device.dynamic

import android.view.View
import android.view.ViewGroup
import com.google.gson.JsonObject
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

// View models are looked up by their type name; unknown or missing types fall back to NotSupport.
enum class DynamicViewModels(override val id: String) : DynamicViewModel {
    ;

    companion object {
        private val models: List<DynamicViewModels> = values().asList()
        /**
         * If two constants share an id, associateBy keeps the last one.
         */
        private val modelMap: Map<String, DynamicViewModel> = models.associateBy { it.id }

        fun generateView(
            parent: ViewGroup,
            viewType: String,
            viewConfigJson: String,
            deviceId: Int,
            deviceTag: String
        ): View {
            return generateView(
                viewType,
                viewConfigJson,
                parent,
                deviceId,
                deviceTag
            )
        }

        private fun findByName(typeName: String?): DynamicViewModel {

            if (typeName != null) {
                val result = modelMap[typeName] ?: NotSupport
                return result
            }else{
                return NotSupport
            }
        }

        private fun generateView(
            viewType: String,
            viewConfigJson: String,
            parent: ViewGroup,
            deviceId: Int,
            deviceTag: String
        ): View {
            // When getViewTypes returns null, both halves become null, so findByName falls back to
            // NotSupport and the model gets a null sub-type.
            val (type, subViewType) = getViewTypes(viewType) ?: (null to null)
            return findByName(type).generateView(parent,subViewType, viewConfigJson,deviceId,deviceTag)
        }

        /**
         * Parsing runs in GlobalScope, so it is not cancelled with the caller's scope; the result
         * comes through await.
         */
        suspend fun <T> convertJsonAsync(json: String, clz: Class<T>): Deferred<T> = GlobalScope.async {
            return@async GSON.fromJson<T>(json, clz)
        }

        /**
         * Only the model's id is written, under "type".
         */
        fun getJsonObject(viewModel: DynamicViewModel): JsonObject = JsonObject().apply {
            addProperty("type", viewModel.id)
        }
    }
}
