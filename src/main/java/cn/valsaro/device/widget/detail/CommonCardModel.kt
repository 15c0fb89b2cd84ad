/*
 * Maps the type names of server-driven cards to enum constants and builds the card view for each.
 * A caller resolves a constant with findByDynamicViewTypeName, then calls generateDynamicView on
 * it with the context, config, server ID and tag. Constants with a body construct their own view
 * holder or controller and return its view. The rest fall back to the shared default holder. Null
 * or unknown names resolve to NOTSUPPORT, which also renders through that default holder.
 */
package cn.valsaro.device.widget.detail

import android.content.Context
import android.view.View

import cn.valsaro.device.dynamic.viewHolder.AirlockCardViewHolder
import cn.valsaro.device.dynamic.viewHolder.AirlockScooterCardViewHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicCommonCardViewHolder
import cn.valsaro.device.dynamic.viewHolder.StrongTipsViewController
import cn.valsaro.device.dynamic.viewHolder.UnboxCardViewHolder
import cn.valsaro.device.dynamic.viewHolder.UploadDataViewController
import cn.valsaro.device.motor.viewHolder.AccessoryFwUpdateViewHolder
import cn.valsaro.device.motor.viewHolder.DvrWiFiFwUpdateViewHolder
import cn.valsaro.device.motor.viewHolder.EcuUpgradeViewHolder
import cn.valsaro.device.motor.viewHolder.FwUpdateViewHolder
import cn.valsaro.device.motor.viewHolder.NavigationCardViewHolder
import cn.valsaro.device.motor.viewHolder.NimbleOsFwUpdateViewHolder
import cn.valsaro.device.motor.viewHolder.TftFwUpdateViewHolder
import cn.valsaro.device.motor.viewHolder.WiFiFwUpdateViewHolder
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig

/**
 * dynamicViewType is the lookup key in the companion map, so it must stay unique across constants,
 * since associateBy keeps only the last constant for a repeated key.
 */
enum class CommonCardModel(val dynamicViewType: String?) {
    /**
     * BATTERY_BIND, USER_MANAGER and MORE have no body, so they render through the default
     * DynamicCommonCardViewHolder.
     */
    BATTERY_BIND("bind"),
    /**
     * Passes the config through uncast, so any InfoViewConfig subtype is accepted, unlike the
     * constants from FIRMWARE onward.
     */
    AIRLOCK("air_lock") {
        override fun generateDynamicView(
            context: Context,
            config: InfoViewConfig,
            deviceServerId: Int,
            model:String?,
            deviceTag: String
        ): View {
            return AirlockCardViewHolder(context, config, deviceServerId, deviceTag).view
        }

    },
    AIRLOCK_SCOOTER("airlock_scooter") {
        override fun generateDynamicView(
            context: Context,
            config: InfoViewConfig,
            deviceServerId: Int,
            model:String?,
            deviceTag: String
        ): View {
            return AirlockScooterCardViewHolder(context, config, deviceServerId, deviceTag).view
        }

    },
    USER_MANAGER("user"),
    MORE("function"),
    /**
     * FEEDBACK, keyed by "evaluation", is served by UnboxCardViewHolder and also takes the config
     * uncast.
     */
    FEEDBACK("evaluation") {
        override fun generateDynamicView(
            context: Context,
            config: InfoViewConfig,
            deviceServerId: Int,
            model:String?,
            deviceTag: String
        ): View {
            return UnboxCardViewHolder(context, config, deviceServerId, deviceTag).view
        }
    },
    FIRMWARE("firmware") {
        override fun generateDynamicView(
            context: Context,
            config: InfoViewConfig,
            deviceServerId: Int,
            model:String?,
            deviceTag: String
        ): View {
            // This constant and every later constant with its own body require config to be a
            // CommonViewConfig; any other InfoViewConfig makes the cast throw ClassCastException
            // while the card is being built.
            return FwUpdateViewHolder(
                context,
                config as CommonViewConfig,
                deviceServerId,
                deviceTag
            ).view
        }

    },
    TFT_FIRMWARE("tft_firmware") {
        override fun generateDynamicView(
            context: Context,
            config: InfoViewConfig,
            deviceServerId: Int,
            model:String?,
            deviceTag: String
        ): View {
            return TftFwUpdateViewHolder(
                context,
                config as CommonViewConfig,
                deviceServerId,
                deviceTag
            ).view
        }
    },
    NAIVIGATION("navigation") {
        override fun generateDynamicView(
            context: Context,
            config: InfoViewConfig,
            deviceServerId: Int,
            model:String?,
            deviceTag: String
        ): View {
            return NavigationCardViewHolder(
                context,
                config as CommonViewConfig,
                deviceServerId,
                deviceTag
            ).view
        }
    },
    /**
     * Built by a view controller rather than a view holder, but with the same constructor
     * arguments and the same cast.
     */
    UPLOAD_DATA("upload_data") {
        override fun generateDynamicView(
            context: Context,
            config: InfoViewConfig,
            deviceServerId: Int,
            model:String?,
            deviceTag: String
        ): View {
            return UploadDataViewController(
                context,
                config as CommonViewConfig,
                deviceServerId,
                deviceTag
            ).view
        }
    },
    STRONG_TIP("strong_tip") {
        override fun generateDynamicView(
            context: Context,
            config: InfoViewConfig,
            deviceServerId: Int,
            model:String?,
            deviceTag: String
        ): View {
            return StrongTipsViewController(
                context,
                config as CommonViewConfig,
                deviceServerId,
                deviceTag
            ).view
        }
    },
    ECU_UPGRADE("ecu_upgrade") {
        override fun generateDynamicView(
            context: Context,
            config: InfoViewConfig,
            deviceServerId: Int,
            model:String?,
            deviceTag: String
        ): View {
            return EcuUpgradeViewHolder(
                context,
                config as CommonViewConfig,
                deviceServerId,
                deviceTag,
            ).view
        }

    },
    WIFI_FIRMWARE("wifi_firmware") {
        override fun generateDynamicView(
            context: Context,
            config: InfoViewConfig,
            deviceServerId: Int,
            model:String?,
            deviceTag: String
        ): View {
            return WiFiFwUpdateViewHolder(
                context,
                config as CommonViewConfig,
                deviceServerId,
                deviceTag
            ).view
        }
    },

    DVR_FIRMWARE("dvr_firmware") {
        override fun generateDynamicView(
            context: Context,
            config: InfoViewConfig,
            deviceServerId: Int,
            model:String?,
            deviceTag: String
        ): View {
            return DvrWiFiFwUpdateViewHolder(
                context,
                config as CommonViewConfig,
                deviceServerId,
                deviceTag
            ).view
        }
    },

    /**
     * Same holder and arguments as NIMBLE_OS_UPGRADE_INFO below, but isShowClose is left at the
     * holder's own default.
     */
    NIMBLE_OS_UPGRADE("nimble_os_upgrade") {
        override fun generateDynamicView(
            context: Context,
            config: InfoViewConfig,
            deviceServerId: Int,
            model:String?,
            deviceTag: String
        ): View {

            return NimbleOsFwUpdateViewHolder(
                context,
                config as CommonViewConfig,
                deviceServerId,
                deviceTag
            ).view
        }
    },

    ACCESSORY_FIRMWARE_UPGRADE("accessory_firmware_upgrade") {
        override fun generateDynamicView(
            context: Context,
            config: InfoViewConfig,
            deviceServerId: Int,
            model:String?,
            deviceTag: String
        ): View {

            return AccessoryFwUpdateViewHolder(
                context,
                config as CommonViewConfig,
                deviceServerId,
                deviceTag
            ).view
        }
    },

    NIMBLE_OS_UPGRADE_INFO("nimble_os_upgrade_info") {
        override fun generateDynamicView(
            context: Context,
            config: InfoViewConfig,
            deviceServerId: Int,
            model:String?,
            deviceTag: String
        ): View {
            val holder = NimbleOsFwUpdateViewHolder(
                context,
                config as CommonViewConfig,
                deviceServerId,
                deviceTag
            )
            // Set after construction and before the view is returned; this flag is the only
            // difference from NIMBLE_OS_UPGRADE, which builds the same holder from the same
            // arguments.
            holder.isShowClose = false
            return holder.view
        }
    },

    ACCESSORY_FIRMWARE_UPGRADE_INFO("accessory_firmware_upgrade_info") {
        override fun generateDynamicView(
            context: Context,
            config: InfoViewConfig,
            deviceServerId: Int,
            model:String?,
            deviceTag: String
        ): View {
            val holder = AccessoryFwUpdateViewHolder(
                context,
                config as CommonViewConfig,
                deviceServerId,
                deviceTag
            )
            // Mirrors NIMBLE_OS_UPGRADE_INFO: the same AccessoryFwUpdateViewHolder as
            // ACCESSORY_FIRMWARE_UPGRADE, with isShowClose turned off.
            holder.isShowClose = false
            return holder.view
        }
    },

    /**
     * The null key gives the lookup map a null entry; NOTSUPPORT is the fallback for every
     * unmatched name and renders with the default holder.
     */
    NOTSUPPORT(null),
    ;

    /**
     * Default card builder for every constant without a body; the config is handed over uncast, so
     * no CommonViewConfig is required on this path.
     */
    open fun generateDynamicView(
        context: Context,
        config: InfoViewConfig,
        deviceServerId: Int,
        model:String?,
        deviceTag: String
    ): View {
        return DynamicCommonCardViewHolder(context, config, deviceServerId, deviceTag).view
    }

    companion object{

        /**
         * values() returns a fresh array on each call, so it is read once when the companion is
         * initialized and wrapped as a list.
         */
        private val models: List<CommonCardModel> = CommonCardModel.values().asList()

        /**
         * Built once from all constants: its keys are the dynamicViewType strings plus null for
         * NOTSUPPORT. For example, "tft_firmware" maps to TFT_FIRMWARE.
         */
        private val map : Map<String?, CommonCardModel> = models.associateBy { it.dynamicViewType }

        /**
         * Never returns null. "dvr_firmware" gives DVR_FIRMWARE, while null or an unknown name
         * such as "foo" gives NOTSUPPORT. Matching is exact and case-sensitive, so "Firmware" also
         * gives NOTSUPPORT.
         */
        fun findByDynamicViewTypeName(name: String?): CommonCardModel {
            // Returns early for null; map[null] would also yield NOTSUPPORT through its null key,
            // so both paths agree.
            if (name == null) {
                return NOTSUPPORT
            }
            return map[name] ?: NOTSUPPORT
        }
    }
}
