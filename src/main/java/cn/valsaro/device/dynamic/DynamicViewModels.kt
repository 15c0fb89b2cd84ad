/*
 * Turns one entry of a device's dynamic page configuration into an Android View. A caller passes a
 * dotted type string and that entry's JSON. getViewTypes splits the string at its last dot into a
 * model id and an optional sub-type, findByName looks the id up among the enum constants (falling
 * back to NotSupport), and the chosen constant parses the JSON into the config class its holder or
 * controller expects and returns that view. Container models such as column, row, overlap and card
 * return layouts with no content children; their addView overrides decide where children added
 * afterwards end up. All JSON goes through one file-level Gson instance, plus a few TypeToken
 * types cached at the bottom of the file.
 */
package cn.valsaro.device.dynamic

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import cn.valsaro.commonlibs.widget.LockableNestedScrollView
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.balance.ninePlus.viewHolder.RemoteControlViewHolder
import cn.valsaro.device.balance.viewHolder.AlarmSpeedSeekBarViewHolder
import cn.valsaro.device.balance.viewHolder.RideModeCardViewHolder
import cn.valsaro.device.balance.viewHolder.RideModeItemViewHolder
import cn.valsaro.device.dynamic.config.CustomInfoViewConfig
import cn.valsaro.device.dynamic.config.CustomSeekBarConfig
import cn.valsaro.device.dynamic.config.CustomSwitcherConfig
import cn.valsaro.device.dynamic.config.StackChartConfig
import cn.valsaro.device.dynamic.shortcuts.ShortcutsAlarmViewHolder
import cn.valsaro.device.dynamic.shortcuts.ShortcutsAveRowViewHolder
import cn.valsaro.device.dynamic.shortcuts.ShortcutsMainViewHolder
import cn.valsaro.device.dynamic.shortcuts.ShortcutsMotorAirlockViewHolder
import cn.valsaro.device.dynamic.shortcuts.ShortcutsNavigationViewHolder
import cn.valsaro.device.dynamic.shortcuts.ShortcutsSpsAirlockViewHolder
import cn.valsaro.device.dynamic.shortcuts.ShortcutsViewHolder
import cn.valsaro.device.dynamic.viewHolder.AttentionViewHolder
import cn.valsaro.device.dynamic.viewHolder.BalanceDetailHeaderViewHolder
import cn.valsaro.device.dynamic.viewHolder.BalanceGameDetailImageController
import cn.valsaro.device.dynamic.viewHolder.BatteryDataViewController
import cn.valsaro.device.dynamic.viewHolder.BellViewHolder
import cn.valsaro.device.dynamic.viewHolder.BleDataRowViewController
import cn.valsaro.device.dynamic.viewHolder.BrakePowerCutViewHolder
import cn.valsaro.device.dynamic.viewHolder.BtKeyStatusViewController
import cn.valsaro.device.dynamic.viewHolder.ButtonSwitchViewHolder
import cn.valsaro.device.dynamic.viewHolder.ChargeNowViewHolder
import cn.valsaro.device.dynamic.viewHolder.ChargeRangeViewHolder
import cn.valsaro.device.dynamic.viewHolder.CheckFwUpdateViewHolder
import cn.valsaro.device.dynamic.viewHolder.CheckSwitchViewHolder
import cn.valsaro.device.dynamic.viewHolder.ClosableCardViewHolder
import cn.valsaro.device.dynamic.viewHolder.ColorDotViewHolder
import cn.valsaro.device.dynamic.viewHolder.ConditionJumpViewSubHolder
import cn.valsaro.device.dynamic.viewHolder.ConstViewController
import cn.valsaro.device.dynamic.viewHolder.ConvoySegmentBarViewHolder
import cn.valsaro.device.dynamic.viewHolder.CubeBatteryDataViewController
import cn.valsaro.device.dynamic.viewHolder.CubeBleDataRowViewController
import cn.valsaro.device.dynamic.viewHolder.CubeDataDisplayViewHolder
import cn.valsaro.device.dynamic.viewHolder.CubeDataViewController
import cn.valsaro.device.dynamic.viewHolder.CubeDrawerViewHolder
import cn.valsaro.device.dynamic.viewHolder.CubeInnerMultiCardViewHolder
import cn.valsaro.device.dynamic.viewHolder.CubeNotifyErrorViewController
import cn.valsaro.device.dynamic.viewHolder.CubePowerDataDisplayViewHolder
import cn.valsaro.device.dynamic.viewHolder.CubeSyncLogViewController
import cn.valsaro.device.dynamic.viewHolder.CubeSyncUnixTimeViewController
import cn.valsaro.device.dynamic.viewHolder.CubeTimeDataDisplayViewHolder
import cn.valsaro.device.dynamic.viewHolder.DashAccelerationViewController
import cn.valsaro.device.dynamic.viewHolder.DashAveSpeedInfoViewHolder
import cn.valsaro.device.dynamic.viewHolder.DashDataScreenfulHolder
import cn.valsaro.device.dynamic.viewHolder.DashDisableAlertViewController
import cn.valsaro.device.dynamic.viewHolder.DashMaxValueViewHolder
import cn.valsaro.device.dynamic.viewHolder.DashPowerNosViewController
import cn.valsaro.device.dynamic.viewHolder.DashPowerRatioViewController
import cn.valsaro.device.dynamic.viewHolder.DashPowerViewController
import cn.valsaro.device.dynamic.viewHolder.DashSpeedViewController
import cn.valsaro.device.dynamic.viewHolder.DashboardTitleViewController
import cn.valsaro.device.dynamic.viewHolder.DataDisplayViewHolder
import cn.valsaro.device.dynamic.viewHolder.DataJumpViewHolder
import cn.valsaro.device.dynamic.viewHolder.DataSwitchViewHolder
import cn.valsaro.device.dynamic.viewHolder.DataViewController
import cn.valsaro.device.dynamic.viewHolder.DetailImageController
import cn.valsaro.device.dynamic.viewHolder.DetailSettingJumpViewHolder
import cn.valsaro.device.dynamic.viewHolder.DeviceAlertViewController
import cn.valsaro.device.dynamic.viewHolder.DeviceSoftwareMultiCardViewHolder
import cn.valsaro.device.dynamic.viewHolder.DirtBikeEnergyRecoveryViewHolder
import cn.valsaro.device.dynamic.viewHolder.DisableAlertViewController
import cn.valsaro.device.dynamic.viewHolder.DividerViewConfig
import cn.valsaro.device.dynamic.viewHolder.DividerViewHolder
import cn.valsaro.device.dynamic.viewHolder.DrawerViewHolder
import cn.valsaro.device.dynamic.viewHolder.DvInfoViewItemViewHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicBalanceDetailHeadCardViewHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicBleGuideTipsViewHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicBleImageViewHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicBrightSpeedMixViewHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicColumJumpViewHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicCubeDetailHeadCardViewHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicDetailHeadCardViewHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicDeviceInfoViewHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicDvInfoViewHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicEbikeDetailHeadCardViewHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicEbikeDetailHeadV2CardViewHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicEbikeDetailHeadV3CardViewHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicEmotionThemedBlindBoxViewHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicErrorViewController
import cn.valsaro.device.dynamic.viewHolder.DynamicFwInfoViewHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicHorizontalAveCardViewHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicHorizontalAveViewHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicHorizontalScrollSelectViewHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicHorizontalScrollViewHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicIconSwitchSettingViewHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicImageButtonHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicImageButtonJumpHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicImageButtonJumpSmallHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicImageCardViewHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicImageModeViewHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicImageSwitchHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicImageTextCardViewHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicJumpViewHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicJumpViewSubHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicLanguageSwitchHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicLightModelLabelViewHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicLightModelViewHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicMotorDetailHeadV2CardViewHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicMotorDetailHeadV3CardViewHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicNimbleSwitchSettingViewHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicNotificationSwitchSettingViewHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicScooterDetailHeadCardViewHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicScooterDetailHeadV2CardViewHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicSeekBarTextViewHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicSeekBarViewHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicSettingBrightnessViewHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicSingleSelectItemHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicSpeakerDetailHeadCardViewController
import cn.valsaro.device.dynamic.viewHolder.DynamicStackChartViewHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicSwitchSetting3ViewHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicSwitchSettingAccViewHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicSwitchSettingViewHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicSwitchSettingViewSubHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicTextButtonViewHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicTextCardViewHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicTurningSliderViewHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicULockDetailHeadV2CardViewHolder
import cn.valsaro.device.dynamic.viewHolder.DynamicWildDetailHeadV2CardViewHolder
import cn.valsaro.device.dynamic.viewHolder.EmptyViewController
import cn.valsaro.device.dynamic.viewHolder.EndAlignBleDataRowViewController
import cn.valsaro.device.dynamic.viewHolder.ExitFamilyAccount
import cn.valsaro.device.dynamic.viewHolder.FlexDisplayViewHolder
import cn.valsaro.device.dynamic.viewHolder.GyroscopeAdjustViewHolder
import cn.valsaro.device.dynamic.viewHolder.HardkeyRemoteControlViewHolder
import cn.valsaro.device.dynamic.viewHolder.HardkeySwitchViewHolder
import cn.valsaro.device.dynamic.viewHolder.ImageSingleSelectItemHolder
import cn.valsaro.device.dynamic.viewHolder.ImageTextButtonViewHolder
import cn.valsaro.device.dynamic.viewHolder.ImageViewBannerHolder
import cn.valsaro.device.dynamic.viewHolder.InfoCardViewController
import cn.valsaro.device.dynamic.viewHolder.IotBatCountViewController
import cn.valsaro.device.dynamic.viewHolder.IotUploadDataConfig
import cn.valsaro.device.dynamic.viewHolder.IotUploadDataViewController
import cn.valsaro.device.dynamic.viewHolder.LightRadioCardViewHolder
import cn.valsaro.device.dynamic.viewHolder.LimitPedalViewHolder
import cn.valsaro.device.dynamic.viewHolder.LocationCardV2ViewHolder
import cn.valsaro.device.dynamic.viewHolder.LocationCardV3ViewHolder
import cn.valsaro.device.dynamic.viewHolder.LocationCardViewHolder
import cn.valsaro.device.dynamic.viewHolder.LockSwitchViewController
import cn.valsaro.device.dynamic.viewHolder.MediaBtViewController
import cn.valsaro.device.dynamic.viewHolder.MediaCastBtViewController
import cn.valsaro.device.dynamic.viewHolder.MediaSpeakerBtViewController
import cn.valsaro.device.dynamic.viewHolder.MileageAndBatteryViewController
import cn.valsaro.device.dynamic.viewHolder.MultiCardViewHolder
import cn.valsaro.device.dynamic.viewHolder.MultiTaskCardViewHolder
import cn.valsaro.device.dynamic.viewHolder.MusicPartyJumpViewHolder
import cn.valsaro.device.dynamic.viewHolder.NavigationJumpViewSubHolder
import cn.valsaro.device.dynamic.viewHolder.NavigationViewController
import cn.valsaro.device.dynamic.viewHolder.NoTitleMultiCardViewHolder
import cn.valsaro.device.dynamic.viewHolder.NotificationController
import cn.valsaro.device.dynamic.viewHolder.OpenTrunkStatusViewHolder
import cn.valsaro.device.dynamic.viewHolder.OpenTrunkViewHolder
import cn.valsaro.device.dynamic.viewHolder.OptionTabViewHolder
import cn.valsaro.device.dynamic.viewHolder.PowerRatioAccController
import cn.valsaro.device.dynamic.viewHolder.PowerViewController
import cn.valsaro.device.dynamic.viewHolder.PowerViewControllerExtend
import cn.valsaro.device.dynamic.viewHolder.PreviewJumpViewSubHolder
import cn.valsaro.device.dynamic.viewHolder.PreviewSwitchViewHolder
import cn.valsaro.device.dynamic.viewHolder.ProgressController
import cn.valsaro.device.dynamic.viewHolder.PwdSelectItemHolder
import cn.valsaro.device.dynamic.viewHolder.RangeViewHolder
import cn.valsaro.device.dynamic.viewHolder.RecentTrailViewHolder
import cn.valsaro.device.dynamic.viewHolder.ResetDataJumpViewSubHolder
import cn.valsaro.device.dynamic.viewHolder.RgbColorDotViewController
import cn.valsaro.device.dynamic.viewHolder.SavePwdCheckViewHolder
import cn.valsaro.device.dynamic.viewHolder.ScooterAirlockViewController
import cn.valsaro.device.dynamic.viewHolder.SegmentBarViewHolder
import cn.valsaro.device.dynamic.viewHolder.SimplyColorDotViewController
import cn.valsaro.device.dynamic.viewHolder.SkinInfoViewHolder
import cn.valsaro.device.dynamic.viewHolder.SkinNameJumpViewSubHolder
import cn.valsaro.device.dynamic.viewHolder.SmallMileageAndBatteryNosViewController
import cn.valsaro.device.dynamic.viewHolder.SmallMileageAndBatteryViewController
import cn.valsaro.device.dynamic.viewHolder.SpeedDataViewController
import cn.valsaro.device.dynamic.viewHolder.SpeedLimitViewHolder
import cn.valsaro.device.dynamic.viewHolder.SpeedRatioAccController
import cn.valsaro.device.dynamic.viewHolder.SpsAirlockViewController
import cn.valsaro.device.dynamic.viewHolder.SpsSegmentBarViewHolder
import cn.valsaro.device.dynamic.viewHolder.StartTrackViewHolder
import cn.valsaro.device.dynamic.viewHolder.SvgaViewHolder
import cn.valsaro.device.dynamic.viewHolder.SwitchJumpViewHolder
import cn.valsaro.device.dynamic.viewHolder.SyncDataViewController
import cn.valsaro.device.dynamic.viewHolder.SyncFlagViewController
import cn.valsaro.device.dynamic.viewHolder.SyncShopResourceViewHolder
import cn.valsaro.device.dynamic.viewHolder.SyncSysTimeController
import cn.valsaro.device.dynamic.viewHolder.SyncSysTimeULockController
import cn.valsaro.device.dynamic.viewHolder.SyncTimeZoneController
import cn.valsaro.device.dynamic.viewHolder.TaskDetailSettingJumpViewHolder
import cn.valsaro.device.dynamic.viewHolder.TftCheckFwUpdateViewHolder
import cn.valsaro.device.dynamic.viewHolder.TimeInfoViewHolder
import cn.valsaro.device.dynamic.viewHolder.TrackSpeedViewController
import cn.valsaro.device.dynamic.viewHolder.TrackViewHolder
import cn.valsaro.device.dynamic.viewHolder.TrackingViewHolder
import cn.valsaro.device.dynamic.viewHolder.TurningSvgaViewHolder
import cn.valsaro.device.dynamic.viewHolder.TwoDataDisplayCardViewHolder
import cn.valsaro.device.dynamic.viewHolder.VapCubeDataViewHolder
import cn.valsaro.device.dynamic.viewHolder.ViewPagerViewController
import cn.valsaro.device.dynamic.viewHolder.WhiteColorDotViewHolder
import cn.valsaro.device.dynamic.viewHolder.WiderJumpViewSubHolder
import cn.valsaro.device.dynamic.viewHolder.WifiSettingViewController
import cn.valsaro.device.dynamic.viewHolder.commonCard.ForeseeAlertViewHolder
import cn.valsaro.device.dynamic.viewHolder.commonCard.QuestionnaireViewHolder
import cn.valsaro.device.ebike.viewHolder.PasswordCheckViewHolder
import cn.valsaro.device.ebike.viewHolder.RadarMonitorViewHolder
import cn.valsaro.device.ebike.viewHolder.SyncBindStatusController
import cn.valsaro.device.iot.wechat.WechatIotViewHolder
import cn.valsaro.device.kart.SpeedSettingViewHolder
import cn.valsaro.device.motor.gear.GearCacheMapCurveViewHolder
import cn.valsaro.device.motor.gear.GearCacheNameEditViewHolder
import cn.valsaro.device.motor.gear.GearCacheOptionTabViewHolder
import cn.valsaro.device.motor.gear.GearCacheRadio2ViewHolder
import cn.valsaro.device.motor.gear.GearCacheSeekBarViewHolder
import cn.valsaro.device.motor.gear.GearCacheSegmentBarViewHolder
import cn.valsaro.device.motor.gear.GearCacheSwitchViewHolder
import cn.valsaro.device.motor.gear.GearSwitchViewHolder
import cn.valsaro.device.motor.referrer.ReferrerBindCardViewHolder
import cn.valsaro.device.motor.viewHolder.AfterSaleViewHolder
import cn.valsaro.device.motor.viewHolder.BlePwdSubViewHolder
import cn.valsaro.device.motor.viewHolder.BlePwdViewHolder
import cn.valsaro.device.motor.viewHolder.EnergyRecoveryViewHolder
import cn.valsaro.device.motor.viewHolder.PowerChartViewController
import cn.valsaro.device.motor.viewHolder.PreciseMileageSwitchViewHolder
import cn.valsaro.device.motor.viewHolder.PwdViewHolder
import cn.valsaro.device.motor.viewHolder.ScooterBlePwdViewHolder
import cn.valsaro.device.motor.viewHolder.SetSpeedSeekBarViewHolder
import cn.valsaro.device.motor.viewHolder.SyncIotDataViewHolder
import cn.valsaro.device.motor.viewHolder.SyncStopModeViewHolder
import cn.valsaro.device.motor.widget.ChangeAccView
import cn.valsaro.device.motor.widget.OpenAccView
import cn.valsaro.device.scooter.viewHolder.GTSpeedModeViewHolder
import cn.valsaro.device.scooter.viewHolder.ScooterLockViewHolder
import cn.valsaro.device.scooter.viewHolder.ScooterNumPwdSettingViewHolder
import cn.valsaro.device.scooter.viewHolder.ScooterPwdSettingViewHolder
import cn.valsaro.device.scooter.viewHolder.TirePressureCheckViewHolder
import cn.valsaro.device.scooter.viewHolder.UlockRecoverViewHolder
import cn.valsaro.device.sps.dynamicvc.DynamicSpsDetailHeadViewController
import cn.valsaro.device.sps.dynamicvc.MyMomentCardViewController
import cn.valsaro.device.sps.dynamicvc.MyTeamCardViewController
import cn.valsaro.device.sps.dynamicvc.SosViewController
import cn.valsaro.device.sps.dynamicvc.SpsAccViewController
import cn.valsaro.device.sps.dynamicvc.SpsCarLinkStatusListenerVC
import cn.valsaro.device.sps.dynamicvc.SpsCarLinkViewController
import cn.valsaro.device.sps.dynamicvc.SpsSyncTimeZoneController
import cn.valsaro.device.topguide.isUseTopGuideMode
import cn.valsaro.device.util.getDynamicString
import cn.valsaro.device.widget.DeviceHeaderView
import cn.valsaro.device.widget.DeviceSearchView
import cn.valsaro.device.widget.PinBottomLayout
import cn.valsaro.device.widget.detail.CommonCardModel
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.config.ColumViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.RangeViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.RowViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.SeekBarConfig
import cn.valsaro.library.bluetooth.dynamic.config.SimplyColorDotConfig
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.ViewGroupConfig
import cn.valsaro.library.bluetooth.dynamic.viewHolder.getViewHolder
import cn.valsaro.tools.manager.FontManager
import cn.valsaro.tools.util.DisplayUtils
import com.google.gson.reflect.TypeToken
import org.json.JSONObject
import com.google.gson.JsonObject
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import cn.valsaro.library.bluetooth.dynamic.config.SeekBarViewGroupConfig
import com.google.gson.Gson
import java.lang.reflect.Type

/**
 * Maps each config view name to a factory for its view. viewType picks a variant within a name,
 * and unmatched or null types take each constant's default branch. The constructor argument is
 * the model's id.
 */
enum class DynamicViewModels(override val id: String) : DynamicViewModel {
    /**
     * Ignores both viewType and the JSON. The result always has the same shape: a
     * LockableNestedScrollView that fills the parent and holds one vertical LinearLayout.
     */
    Column("column") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            return LockableNestedScrollView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                // A NestedScrollView-based container holds a single direct child, so the vertical
                // LinearLayout is that child. Further content has to go inside the LinearLayout
                // rather than into the scroll view itself.
                addView(LinearLayout(parent.context).apply {
                    orientation = LinearLayout.VERTICAL
                    // The inner layout wraps its height, so it can grow taller than the scroll
                    // view. That extra height is what the scroll view scrolls through; a
                    // MATCH_PARENT height here would never exceed the viewport.
                    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                })
            }
        }
    },
    /**
     * Builds a vertical list that separates its children with transparent gaps instead of
     * per-child margins. viewType and the config JSON are not read.
     */
    SpaceColumn("space_column") {
        override fun generateView(
            parent: ViewGroup,
            viewType: String?,
            viewConfigJson: String,
            deviceId: Int,
            deviceTag: String
        ): View {
            return LinearLayout(parent.context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // The gap size is converted from 5dp into pixels once and truncated to an Int,
                // because GradientDrawable.setSize takes whole pixels.
                val dividerHeight = DisplayUtils.dp2px(5F).toInt()
                // SHOW_DIVIDER_MIDDLE draws the divider only between neighbouring children. Three
                // children get two gaps, with none above the first or below the last, and a single
                // child gets no gap at all.
                showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
                // A vertical LinearLayout takes the divider's intrinsic height as the gap. setSize
                // therefore gives the drawable a height of dividerHeight, and its width of 0 plays
                // no part in a vertical list.
                val spaceDrawable = GradientDrawable().apply {
                    setColor(Color.TRANSPARENT)
                    // The transparent fill leaves the gap empty, so whatever sits behind the
                    // column shows through it.
                    setSize(0, dividerHeight)
                }
                // The divider drawable has to be set for showDividers to have any effect. Without
                // a drawable, LinearLayout draws no dividers and the children would touch.
                dividerDrawable = spaceDrawable
            }
        }
    },
    /**
     * Only wraps a PinBottomLayout. viewType and the JSON are not read.
     */
    PinBottom("pin_bottom") {
        override fun generateView(
            parent: ViewGroup,
            viewType: String?,
            viewConfigJson: String,
            deviceId: Int,
            deviceTag: String
        ): View {
            // The layout fills the parent in both directions.
            return PinBottomLayout(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
    },
    /**
     * Reads the JSON as a group of InfoViewConfig children and hands it to
     * EndAlignBleDataRowViewController. The controller's view property is returned, not a getView
     * call. viewType is ignored.
     */
    EndAlignRow("end_align_row") {
        override fun generateView(
            parent: ViewGroup,
            viewType: String?,
            viewConfigJson: String,
            deviceId: Int,
            deviceTag: String
        ): View {
            // convertToViewGroup goes through the cached generic TypeToken, so the group's
            // children are built as InfoViewConfig objects.
            val config = convertToViewGroup(viewConfigJson)
            return EndAlignBleDataRowViewController(parent.context, config, deviceId, deviceTag).let {
                it.view
            }
        }
    },
    /**
     * Dispatches on viewType to one of several row holders. Only the default branch builds its own
     * LinearLayout and uses the weights read below.
     */
    Row("row") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View? {
            // The JSON is parsed as RowViewConfig before the viewType switch, so a malformed
            // config throws here even for branches that parse the JSON again themselves.
            val config = gson.fromJson(viewConfigJson, RowViewConfig::class.java)
            // weights may be null. Null means the default branch builds a wrap-content row in
            // which every child keeps its own params.
            val weights = config.weights
            // Negative weights count as zero in the total. For example, weights [1, 2, -1] sum to
            // 3.0, and a null weights list leaves sum null.
            val sum = weights?.sumOf { it.coerceAtLeast(0F).toDouble() }?.toFloat()
            // The branches other than the default return a holder's view. The default returns a
            // LinearLayout subclass that applies the weights as children arrive.
            when (viewType) {
                "ble_data" -> {
                    // The cast treats the parsed RowViewConfig as a
                    // ViewGroupConfig<InfoViewConfig>. It succeeds only if RowViewConfig is a
                    // ViewGroupConfig, and the element type is not checked at runtime.
                    return BleDataRowViewController(parent.context, config as ViewGroupConfig<InfoViewConfig>, deviceId, deviceTag).view
                }

                "cube_ble_data" -> {
                    // This is the same cast as for ble_data, with the cube variant of the row
                    // controller.
                    return CubeBleDataRowViewController(parent.context, config as ViewGroupConfig<InfoViewConfig>, deviceId, deviceTag).view
                }

                "ave", "light_scroll" -> {
                    // ave and light_scroll build the same holder from the RowViewConfig already
                    // parsed above.
                    return DynamicHorizontalAveViewHolder(parent.context, config, deviceId, deviceTag).getView()
                }

                "shortcuts_ave" -> {
                    // shortcuts_ave gets its own row holder but still uses the shared
                    // RowViewConfig.
                    return ShortcutsAveRowViewHolder(parent.context, config, deviceId, deviceTag).getView()
                }

                "scroll" -> {
                    // Unlike the ave branches, scroll parses the JSON a second time as a plain
                    // ViewGroupConfig<InfoViewConfig> and does not reuse the RowViewConfig.
                    val viewGroupConfig = convertToViewGroup(viewConfigJson)
                    return DynamicHorizontalScrollViewHolder(parent.context, viewGroupConfig, deviceId, deviceTag).getView()
                }

                "viewpager" -> {
                    // Delegates to the viewpager model with the same arguments. A row typed
                    // viewpager therefore yields exactly what a top-level viewpager entry would,
                    // and the weights are unused.
                    return ViewPager.generateView(parent, viewType, viewConfigJson, deviceId, deviceTag)
                }

                "scroll_select" -> {
                    // scroll_select parses a fresh ViewGroupConfig, as scroll does, and uses the
                    // selectable scroll holder.
                    val viewGroupConfig = convertToViewGroup(viewConfigJson)
                    return DynamicHorizontalScrollSelectViewHolder(parent.context, viewGroupConfig, deviceId, deviceTag).getView()
                }

                else -> {
                    // Children take their share of the row from the configured weights
                    return object : LinearLayout(parent.context) {
                        /**
                         * The three-argument addView is the overload that ViewGroup's other
                         * addView variants end up in, so every child passes through here.
                         * childCount is read before the child is added, so the nth child added
                         * gets weights[n] whatever index it is inserted at.
                         */
                        override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
                            // getOrNull returns null once the children outnumber the weights, and
                            // negative weights are clamped to 0. In either case the child keeps
                            // the params it came with.
                            val weight = weights?.getOrNull(childCount)?.coerceAtLeast(0F)
                            if (weight != null && weight > 0F) {
                                // A positive weight replaces the incoming params with width 0 plus
                                // that weight, so LinearLayout divides the row width by weight.
                                // For example, weights [1, 3] on a 400px row with weightSum 4 give
                                // the children 100px and 300px.
                                super.addView(child, index, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight))
                            } else {
                                super.addView(child, index, params)
                            }
                        }
                    }.apply {
                        // The row is horizontal so that the weights divide its width rather than
                        // its height.
                        orientation = LinearLayout.HORIZONTAL
                        // With weights, the row stretches to the parent's width so there is space
                        // to divide. Without weights it only wraps its children.
                        val layoutParams = if (weights != null) {
                            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).also {
                                // weightSum is set only when the clamped total is positive. For
                                // example, weights [0, -2] sum to 0, so weightSum stays at
                                // LinearLayout's default and no child gets weighted params.
                                if (sum != null && sum > 0f) {
                                    weightSum = sum
                                }
                            }
                        } else {
                            LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        }
                        // A local val named layoutParams shadows the view property inside apply,
                        // so the explicit this is what actually assigns the params to the row.
                        this.layoutParams = layoutParams
                    }
                }
            }
        }
    },
    /**
     * Always builds DynamicHorizontalAveCardViewHolder from the JSON parsed as RowViewConfig.
     * viewType is ignored.
     */
    RowCard("row_card") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            // This branch reads the weights only through the holder. Nothing here clamps or sums
            // them as the row model does.
            val config = gson.fromJson(viewConfigJson, RowViewConfig::class.java)
            return DynamicHorizontalAveCardViewHolder(parent.context, config, deviceId, deviceTag).getView()
        }
    },
    /**
     * The overlap model exists under the constant name Box. Lookups match the id string overlap,
     * not the constant name.
     */
    Box("overlap") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            // Overlapping children; the view type decides how they are aligned
            return object : FrameLayout(parent.context) {
                override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
                    // Only children that arrive with FrameLayout.LayoutParams can be centred.
                    // Params of any other class are passed on unchanged.
                    val frameParams = params as? FrameLayout.LayoutParams
                    // viewType is captured from the generateView call that built this layout.
                    // Every child added later is judged against that one value.
                    if (viewType == "center" && frameParams != null) {
                        // The gravity is written into the params object that was passed in, before
                        // super.addView stores it on the child. For any viewType other than
                        // center, the params stay as they came.
                        frameParams.gravity = Gravity.CENTER
                    }
                    // The original params object always reaches super, so for center it carries
                    // the gravity just set.
                    super.addView(child, index, params)
                }
            }.apply {
                // The box fills the width and wraps its height, so its children's heights decide
                // how tall it is.
                layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    },
    /**
     * cube picks CubeDrawerViewHolder, and any other value, null included, picks DrawerViewHolder.
     * Both receive the parent ViewGroup itself rather than its context, plus the JSON read as
     * InfoViewConfig.
     */
    Drawer("drawer") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            // The two branches differ only in the holder class. The config is parsed the same way
            // in both.
            return when (viewType) {
                "cube" -> {
                    CubeDrawerViewHolder(parent, convertViewConfig(viewConfigJson), deviceId, deviceTag).getView()
                }
                else -> {
                    DrawerViewHolder(parent, convertViewConfig(viewConfigJson), deviceId, deviceTag).getView()
                }
            }
        }
    },
    /**
     * Chooses the header card by viewType. scooter, balance and ebike have their own holders; any
     * other value, null included, uses DynamicDetailHeadCardViewHolder.
     */
    DetailCard("detail_card") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            // Every branch parses the JSON as ViewGroupConfig<InfoViewConfig> through the cached
            // TypeToken, so changing the config shape affects all four holders.
            return when (viewType) {
                "scooter" -> {
                    DynamicScooterDetailHeadCardViewHolder(parent.context, convertToViewGroup(viewConfigJson), deviceId, deviceTag).getView()
                }

                "balance" -> {
                    DynamicBalanceDetailHeadCardViewHolder(parent.context, convertToViewGroup(viewConfigJson), deviceId, deviceTag).getView()
                }

                "ebike" -> {
                    DynamicEbikeDetailHeadCardViewHolder(parent.context, convertToViewGroup(viewConfigJson), deviceId, deviceTag).getView()
                }

                else -> {
                    DynamicDetailHeadCardViewHolder(parent.context, convertToViewGroup(viewConfigJson), deviceId, deviceTag).getView()
                }
            }
        }

    },
    /**
     * Only the cube type is handled. Its holder's view is wrapped in a new FrameLayout, so the
     * caller receives the wrapper, not the card view itself.
     */
    CubeDetailCard("cube_detail_card") {
        override fun generateView(
            parent: ViewGroup,
            viewType: String?,
            viewConfigJson: String,
            deviceId: Int,
            deviceTag: String
        ): View? {
            return when (viewType) {
                "cube" -> {
                    // The FrameLayout adds one extra level to the view tree. Layout params the
                    // caller sets apply to this wrapper.
                    FrameLayout(parent.context).apply {
                        addView(DynamicCubeDetailHeadCardViewHolder(parent.context, convertToViewGroup(viewConfigJson), deviceId, deviceTag).getView())
                    }
                }

                else -> {
                    // Other types fall back to DynamicViewModel's default generateView. That is
                    // the implementation NotSupport runs, since it has no override. Its result may
                    // be null, which is why this override returns View?.
                    super.generateView(parent, viewType, viewConfigJson, deviceId, deviceTag)
                }
            }
        }
    },
    /**
     * Only motor_v2 is handled. Whether isUseTopGuideMode is true for DeviceManager's current
     * device bean decides between the V3 and the V2 holder.
     */
    DetailCardV2("detail_card_v2") {
        override fun generateView(
            parent: ViewGroup,
            viewType: String?,
            viewConfigJson: String,
            deviceId: Int,
            deviceTag: String
        ): View? {
            return when (viewType) {
                "motor_v2" -> {
                    // The mode check reads the current device from DeviceManager, not from the
                    // deviceId or deviceTag passed in. The chosen header therefore follows
                    // whichever device DeviceManager reports as current at build time.
                    if(isUseTopGuideMode(DeviceManager.getCurrentDeviceBean())){
                        DynamicMotorDetailHeadV3CardViewHolder(
                            parent.context,
                            convertToViewGroup(viewConfigJson),
                            deviceId,
                            deviceTag
                        ).getView()
                    }else {
                        DynamicMotorDetailHeadV2CardViewHolder(
                            parent.context,
                            convertToViewGroup(viewConfigJson),
                            deviceId,
                            deviceTag
                        ).getView()
                    }
                }


                else -> {
                    super.generateView(parent, viewType, viewConfigJson, deviceId, deviceTag)
                }
            }
        }
    },
    /**
     * scooter_v2 builds the V2 scooter header. Every other type goes to the interface default,
     * which may return null.
     */
    ScooterDetailCardV2("scooter_detail_card_v2") {
        override fun generateView(
            parent: ViewGroup,
            viewType: String?,
            viewConfigJson: String,
            deviceId: Int,
            deviceTag: String
        ): View? {
            return when (viewType) {
                "scooter_v2" -> {
                    // No top-guide check is made for scooters. The V2 holder is always used for
                    // this type.
                    DynamicScooterDetailHeadV2CardViewHolder(parent.context, convertToViewGroup(viewConfigJson), deviceId, deviceTag).getView()
                }


                else -> {
                    super.generateView(parent, viewType, viewConfigJson, deviceId, deviceTag)
                }
            }
        }
    },
    /**
     * Only ebike_v2 is handled. Other types reach the interface default.
     */
    EbikeDetailCardV2("ebike_detail_card_v2") {
        override fun generateView(
            parent: ViewGroup,
            viewType: String?,
            viewConfigJson: String,
            deviceId: Int,
            deviceTag: String
        ): View? {
            return when (viewType) {
                "ebike_v2" -> {
                    // This is the same top-guide check as motor_v2: true gives the V3 ebike header
                    // and false the V2 one. It also reads the current device from DeviceManager
                    // rather than the arguments.
                    if(isUseTopGuideMode(DeviceManager.getCurrentDeviceBean())){
                        DynamicEbikeDetailHeadV3CardViewHolder(
                            parent.context,
                            convertToViewGroup(viewConfigJson),
                            deviceId,
                            deviceTag
                        ).getView()
                    }else {
                        DynamicEbikeDetailHeadV2CardViewHolder(
                            parent.context,
                            convertToViewGroup(viewConfigJson),
                            deviceId,
                            deviceTag
                        ).getView()
                    }
                }


                else -> {
                    super.generateView(parent, viewType, viewConfigJson, deviceId, deviceTag)
                }
            }
        }
    },
    /**
     * The id string is sps_detail_card_v2, and lookups match that string. Only the sps type is
     * handled; others reach the interface default.
     */
    SpsDetailCard("sps_detail_card_v2") {
        override fun generateView(
            parent: ViewGroup,
            viewType: String?,
            viewConfigJson: String,
            deviceId: Int,
            deviceTag: String
        ): View? {
            return when (viewType) {
                "sps" -> {
                    DynamicSpsDetailHeadViewController(parent.context, convertToViewGroup(viewConfigJson), deviceId, deviceTag).getView()
                }

                else -> {
                    super.generateView(parent, viewType, viewConfigJson, deviceId, deviceTag)
                }
            }
        }
    },
    /**
     * viewType is ignored. The controller takes the parent ViewGroup rather than its context,
     * together with a ViewGroupConfig parsed from the JSON.
     */
    SpeakerDetail("speaker_detail") {
        override fun generateView(
            parent: ViewGroup,
            viewType: String?,
            viewConfigJson: String,
            deviceId: Int,
            deviceTag: String
        ): View {
            // The trailing comma only ends the argument list. The controller gets exactly four
            // arguments.
            return DynamicSpeakerDetailHeadCardViewController(
                parent, convertToViewGroup(viewConfigJson), deviceId, deviceTag,
            ).getView()
        }

    },
    /**
     * Always builds the same holder, whatever the viewType.
     */
    ULockDetailCardV2("ulock_detail_card_v2") {
        override fun generateView(
            parent: ViewGroup,
            viewType: String?,
            viewConfigJson: String,
            deviceId: Int,
            deviceTag: String
        ): View {
            return DynamicULockDetailHeadV2CardViewHolder(parent.context, convertToViewGroup(viewConfigJson), deviceId, deviceTag).getView()
        }
    },
    /**
     * Always builds the same holder, whatever the viewType.
     */
    WildDetailCardV2("wild_detail_card_v2") {
        override fun generateView(
            parent: ViewGroup,
            viewType: String?,
            viewConfigJson: String,
            deviceId: Int,
            deviceTag: String
        ): View {
            return DynamicWildDetailHeadV2CardViewHolder(parent.context, convertToViewGroup(viewConfigJson), deviceId, deviceTag).getView()
        }
    },
    /**
     * Each listed viewType returns its own controller, built from the JSON parsed into the config
     * class that controller takes. The when has no else, so unlisted types fall through to
     * CommonCardModel after it.
     */
    CommonCard("common_card") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            // The config classes differ by branch: InfoViewConfig, CommonViewConfig,
            // SwitcherViewConfig or IotUploadDataConfig. sync_speed_mode uses convertViewConfig,
            // which is the same InfoViewConfig parse. Gson skips JSON fields the target class
            // lacks, so listing a type under the wrong class fills only the shared fields.
            when (viewType) {
                "tire_pressure" -> return TirePressureCheckViewHolder(parent.context, gson.fromJson(viewConfigJson, InfoViewConfig::class.java), deviceId, deviceTag).getView()
                "sps_auto_listen" -> return SpsCarLinkStatusListenerVC(parent.context, gson.fromJson(viewConfigJson, CommonViewConfig::class.java), deviceId, deviceTag).getView()
                "notification_controller" -> return NotificationController(parent.context, gson.fromJson(viewConfigJson, InfoViewConfig::class.java), deviceId, deviceTag).getView()
                "sps_sync_time_zone" -> return SpsSyncTimeZoneController(parent.context, gson.fromJson(viewConfigJson, InfoViewConfig::class.java), deviceId, deviceTag).getView()
                "sync_sys_time" -> return SyncSysTimeController(parent.context, gson.fromJson(viewConfigJson, InfoViewConfig::class.java), deviceId, deviceTag).getView()
                "sync_time_zone" -> return SyncTimeZoneController(parent.context, gson.fromJson(viewConfigJson, InfoViewConfig::class.java), deviceId, deviceTag).getView()
                "sync_sys_time_ulock" -> return SyncSysTimeULockController(parent.context, gson.fromJson(viewConfigJson, InfoViewConfig::class.java), deviceId, deviceTag).getView()
                "radar_cut_in" -> return RadarMonitorViewHolder(
                    parent.context,
                    gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

                "sync_smartaccessories_once" -> return SyncSmartAccessoriesOnceViewHolder(
                    parent.context,
                    gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

                "sync_smartaccessories_state" -> return PlugAndUnPlugViewHolder(
                    parent.context,
                    gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

                "pwd_check" -> return PasswordCheckViewHolder(parent.context,
                    gson.fromJson(viewConfigJson, InfoViewConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

                "common_closable" -> return ClosableCardViewHolder(parent.context,
                    gson.fromJson(viewConfigJson, InfoViewConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

                "const" -> return ConstViewController(parent.context,
                    gson.fromJson(viewConfigJson, IotUploadDataConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

                "sync_info" -> return SyncBindStatusController(parent.context,
                    gson.fromJson(viewConfigJson, InfoViewConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

                "sync_data" -> return SyncDataViewController(parent.context,
                    gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

                "sync_speed_mode" -> return GTSpeedModeViewHolder(parent.context,
                    convertViewConfig(viewConfigJson),
                    deviceId,
                    deviceTag
                ).getView()

                "sync_stop_mode" -> return SyncStopModeViewHolder(parent.context,
                    gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

                "sync_flag" -> return SyncFlagViewController(parent.context,
                    gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

                "cube_notify_error" -> return CubeNotifyErrorViewController(parent.context,
                    gson.fromJson(viewConfigJson, InfoViewConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

                "iot_upload_data_bat_count" -> return IotBatCountViewController(parent.context,
                    gson.fromJson(viewConfigJson, IotUploadDataConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

                "iot_upload_data" -> return IotUploadDataViewController(parent.context,
                    gson.fromJson(viewConfigJson, IotUploadDataConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

                "sync_shop_resource" -> return SyncShopResourceViewHolder(parent.context,
                    gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

                "sync_iot_data" -> return SyncIotDataViewHolder(parent.context,
                    gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

                "cube_sync_unix_time" -> return CubeSyncUnixTimeViewController(parent.context,
                    gson.fromJson(viewConfigJson, InfoViewConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

                "cube_sync_log" -> return CubeSyncLogViewController(parent.context,
                    gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

                "bind_recommender" -> return ReferrerBindCardViewHolder(parent.context,
                    gson.fromJson(viewConfigJson, InfoViewConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

                "ext_meter_virtual_key" -> return HardkeyRemoteControlViewHolder(
                    parent.context,
                    gson.fromJson(viewConfigJson, CommonViewConfig::class.java),
                    deviceId,
                    deviceTag,
                ).getView()
            }
            // Unmatched types, null included, are resolved by
            // CommonCardModel.findByDynamicViewTypeName. The model found builds the view from the
            // JSON parsed as InfoViewConfig, with the raw viewType passed on, so new common-card
            // kinds can be added there without touching this when.
            return CommonCardModel.findByDynamicViewTypeName(viewType)
                .generateDynamicView(parent.context, gson.fromJson(viewConfigJson, InfoViewConfig::class.java), deviceId, viewType, deviceTag)

        }
    },
    /**
     * Picks a multi-item card holder by viewType. Every branch ends in getView on the holder it
     * built.
     */
    MultiCard("multi_card") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            // location, track, limit_pedal, cube_inner and device_software all parse
            // InfoViewConfig. service uses convertViewConfig, which parses the same class.
            return when (viewType) {
                "location" -> LocationCardViewHolder(
                    parent.context,
                    gson.fromJson(viewConfigJson, InfoViewConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

                "track" -> TrackViewHolder(
                    parent.context,
                    gson.fromJson(viewConfigJson, InfoViewConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

                "limit_pedal" -> LimitPedalViewHolder(
                    parent.context,
                    gson.fromJson(viewConfigJson, InfoViewConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

                "cube_inner" -> CubeInnerMultiCardViewHolder(
                    parent.context,
                    gson.fromJson(viewConfigJson, InfoViewConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

                "device_software" -> DeviceSoftwareMultiCardViewHolder(
                    parent.context,
                    gson.fromJson(viewConfigJson, InfoViewConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

                "service" -> AfterSaleViewHolder(
                    parent.context,
                    convertViewConfig(viewConfigJson),
                    deviceId,
                    deviceTag
                ).getView()

                "task","balance_task" -> {
                    // The config is kept in a local because balance_task needs its tips field
                    // after the holder has been built.
                    val config = gson.fromJson(viewConfigJson, InfoViewConfig::class.java)
                    val taskCard = MultiTaskCardViewHolder(
                        parent.context,
                        config,
                        deviceId,
                        deviceTag
                    )
                    // Only balance_task gets a subtitle, resolved from config.tips through the
                    // holder's getString. It is set on multiCardView before getView hands the view
                    // back.
                    if (viewType == "balance_task"){
                        taskCard.multiCardView.setSubTitle(taskCard.getString(config.tips))
                    }
                    taskCard.getView()
                }

                else -> MultiCardViewHolder(
                    parent.context,
                    gson.fromJson(viewConfigJson, InfoViewConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()
            }
        }
    },
    /**
     * Always builds SwitchJumpViewHolder from SwitcherViewConfig. viewType is ignored.
     */
    SwitchJump("switch_jump") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            return SwitchJumpViewHolder(
                parent.context,
                gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                deviceId,
                deviceTag
            ).getView()
        }
    },
    /**
     * Always builds DataJumpViewHolder from SwitcherViewConfig. viewType is ignored.
     */
    DataJump("data_jump") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            return DataJumpViewHolder(
                parent.context,
                gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                deviceId,
                deviceTag
            ).getView()
        }
    },
    /**
     * The id is no_title_multi_card, although the constant is AveMultiCard. viewType is ignored.
     */
    AveMultiCard("no_title_multi_card") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            return NoTitleMultiCardViewHolder(
                parent.context,
                gson.fromJson(viewConfigJson, InfoViewConfig::class.java),
                deviceId,
                deviceTag
            ).getView()
        }
    },
    /**
     * last_track, no_track, flex and flex_color return early. Every other type, null included,
     * reaches DataDisplayViewHolder, which receives the raw type through setType.
     */
    DataDisplayView("data_display") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View? {
            // buttonColor stays null except for flex_color, so FlexDisplayViewHolder gets a colour
            // only in that case.
            var buttonColor: Int? = null
            when (viewType) {
                "last_track" -> {
                    return RecentTrailViewHolder(parent, gson.fromJson(viewConfigJson, CommonViewConfig::class.java), deviceId, deviceTag).getView()
                }

                "no_track" -> {
                    // no_track yields no view at all. Callers of generateView must allow for a
                    // null result from this model.
                    return null
                }

                "flex", "flex_color" -> {
                    if (viewType == "flex_color") {
                        // flex_color reads the color_warn resource from the parent's context.
                        // Plain flex passes null to the same holder.
                        buttonColor = parent.context.getColor(R.color.color_warn)
                    }
                    return FlexDisplayViewHolder(
                        parent.context,
                        gson.fromJson(viewConfigJson, CommonViewConfig::class.java),
                        deviceId,
                        deviceTag,
                        buttonColor,
                    ).getView()
                }
            }


            // The when above has no else and its matched branches all return. Reaching this line
            // therefore means the type was none of the four early cases.
            return DataDisplayViewHolder(
                parent.context,
                gson.fromJson(viewConfigJson, CommonViewConfig::class.java),
                deviceId,
                deviceTag
            ).apply {
                // setType receives the raw type, possibly null, before getView is called on the
                // holder.
                setType(viewType)
            }.getView()
        }
    },
    /**
     * cube_time and cube_power have dedicated holders, and every other type uses
     * CubeDataDisplayViewHolder. All three parse CommonViewConfig.
     */
    EnergyDataDisplay("cube_data_display") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            return when (viewType) {
                "cube_time" -> {
                    CubeTimeDataDisplayViewHolder(
                        parent.context,
                        gson.fromJson(viewConfigJson, CommonViewConfig::class.java),
                        deviceId,
                        deviceTag
                    ).getView()
                }

                "cube_power" -> {
                    CubePowerDataDisplayViewHolder(
                        parent.context,
                        gson.fromJson(viewConfigJson, CommonViewConfig::class.java),
                        deviceId,
                        deviceTag
                    ).getView()
                }

                else -> {
                    CubeDataDisplayViewHolder(
                        parent.context,
                        gson.fromJson(viewConfigJson, CommonViewConfig::class.java),
                        deviceId,
                        deviceTag
                    ).getView()
                }
            }
        }
    },
    /**
     * Only cube_usb_output is handled. Other types fall to the interface default, which is why the
     * return type is nullable.
     */
    EnergyDataDisplay2("cube_data_display2") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View? {
            return when (viewType) {
                "cube_usb_output" -> {
                    VapCubeDataViewHolder(
                        parent.context,
                        gson.fromJson(viewConfigJson, CommonViewConfig::class.java),
                        deviceId,
                        deviceTag
                    ).getView()
                }

                else -> {
                    // This is the same fallback the constants without a matching branch use.
                    super.generateView(parent, viewType, viewConfigJson, deviceId, deviceTag)
                }
            }
        }
    },
    /**
     * Builds a dashboard data cell. Depending on its type, it also adjusts the row that will hold
     * it.
     */
    DashDataDisplay("dash_data_display") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            val context = parent.context
            // Before building the child, getViewHolder(parent) is asked for the holder behind the
            // parent. If that is a DynamicHorizontalAveViewHolder, its divider width is set to
            // 10dp, which changes the spacing of the whole parent row and not just this item.
            // Every dash child sets the same value, so build order does not change the result.
            getViewHolder(parent)?.let {
                if (it is DynamicHorizontalAveViewHolder) {
                    it.setDividerWidth(DisplayUtils.dp2px(10F).toInt())
                }
            }
            // All four branches pass parent to their holder as the last constructor argument,
            // unlike most holders in this file.
            return when (viewType) {
                "record_max_value" -> {
                    val holder =
                        DashMaxValueViewHolder(
                            context,
                            gson.fromJson(viewConfigJson, InfoViewConfig::class.java),
                            deviceId,
                            deviceTag,
                            parent,
                        )
                    holder.getView()
                }

                "dash_time" -> {
                    val holder = TimeInfoViewHolder(
                        context,
                        gson.fromJson(viewConfigJson, InfoViewConfig::class.java),
                        deviceId,
                        deviceTag,
                        parent,
                    )
                    // Margin params with a 10dp bottom margin are set on the view now, before it
                    // is returned, so the parent uses them when the view is added.
                    holder.getView().layoutParams = ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                    ).apply {
                        bottomMargin = DisplayUtils.dp2px(10F).toInt()
                    }
                    holder.getView()
                }

                "ave_speed_calculate" -> {
                    DashAveSpeedInfoViewHolder(
                        context,
                        gson.fromJson(viewConfigJson, InfoViewConfig::class.java),
                        deviceId,
                        deviceTag,
                        parent,
                    ).getView()
                }

                else -> {
                    val holder = DvInfoViewItemViewHolder(
                        context,
                        gson.fromJson(viewConfigJson, InfoViewConfig::class.java),
                        deviceId,
                        deviceTag,
                        parent
                    )
                    // The default cell gets the same wrap-content params and 10dp bottom margin as
                    // dash_time.
                    holder.getView().layoutParams = ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        bottomMargin = DisplayUtils.dp2px(10F).toInt()
                    }
                    // The default cell shows its content in the font_din_bold typeface, looked up
                    // through FontManager by the resource string.
                    holder.binding.tvContent.typeface = FontManager.getTypeface(
                        context,
                        context.getString(R.string.font_din_bold)
                    )
                    // The cell starts out showing the text "--".
                    holder.setText("--")
                    holder.getView()
                }
            }
        }
    },
    /**
     * Makes the same 10dp divider adjustment on a DynamicHorizontalAveViewHolder parent as
     * dash_data_display, then builds one DashDataScreenfulHolder whatever the viewType.
     */
    DashDataScreenful("dash_data_screenful") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            val context = parent.context
            getViewHolder(parent)?.let {
                if (it is DynamicHorizontalAveViewHolder) {
                    it.setDividerWidth(DisplayUtils.dp2px(10F).toInt())
                }
            }
            // The holder also receives the parent ViewGroup, as the dash_data_display holders do.
            return DashDataScreenfulHolder(
                context,
                gson.fromJson(viewConfigJson, InfoViewConfig::class.java),
                deviceId,
                deviceTag,
                parent,
            ).getView()
        }
    },
    /**
     * Builds TwoDataDisplayCardViewHolder from the parent and CommonViewConfig. viewType is
     * ignored.
     */
    DataDisplayViewMulti("display_multi_card") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            return TwoDataDisplayCardViewHolder(parent, gson.fromJson(viewConfigJson, CommonViewConfig::class.java), deviceId, deviceTag).getView()
        }
    },
    /**
     * Maps setting jump entries to holders. Unlisted types fall through to the generic
     * DetailSettingJumpViewHolder.
     */
    DetailJump("detail_jump") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            // ride, about, password, newcomer and task_detail share
            // TaskDetailSettingJumpViewHolder and differ only in the viewType passed to it.
            when(viewType){
                "ride", "about", "password", "newcomer", "task_detail" -> return TaskDetailSettingJumpViewHolder(
                    parent.context,
                    gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                    deviceId,
                    deviceTag,
                    viewType
                ).getView()

                "change_speed_mode" -> return RideModeCardViewHolder(
                    parent.context,
                    gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                    deviceId,
                    deviceTag
                ).apply {
                    // The JSON is parsed twice: once as a single SwitcherViewConfig for the card,
                    // and again as a ViewGroupConfig<SwitcherViewConfig> whose subviews become the
                    // card's child configs. This TypeToken is created on every call, unlike the
                    // cached ones at file level.
                    val type = object : TypeToken<ViewGroupConfig<SwitcherViewConfig>>() {}.type
                    @Suppress("UNCHECKED_CAST")
                    setChildConfig((convertJson(viewConfigJson, type) as ViewGroupConfig<SwitcherViewConfig>).subviews)
                }.getView()

                "limit_speed_mode" -> return RideModeItemViewHolder(
                    parent.context,
                    gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

                "speed_limit" -> return SpeedLimitViewHolder(
                    parent.context,
                    gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                    deviceId,
                    deviceTag
                ).apply {
                    // speed_limit fills subViews by parsing the same JSON as
                    // SeekBarViewGroupConfig<SeekBarConfig>. It does so before getView is called
                    // on the holder.
                    subViews = convertToSeekBarViewGroup(viewConfigJson).subviews
                }.getView()
            }
            // Reached by every type not returned above, including null.
            return DetailSettingJumpViewHolder(
                parent.context,
                gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                deviceId,
                deviceTag
            ).getView()
        }
    },
    /**
     * Wraps children in a white card with 10dp side and bottom margins, optionally under a title.
     * The card is built from CommonViewConfig.
     */
    Card("card") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            // root is built before the title check but returned only when the title is null or
            // empty. A titled card does not use it.
            val root = LinearLayout(parent.context).apply {
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    leftMargin = DisplayUtils.dp2px(10f).toInt()
                    rightMargin = DisplayUtils.dp2px(10f).toInt()
                    bottomMargin = DisplayUtils.dp2px(10F).toInt()
                }
                orientation = LinearLayout.VERTICAL
            }
            val config = gson.fromJson(viewConfigJson, CommonViewConfig::class.java)
            // Without a title, the whole card is one white-backed vertical layout, and children
            // added later go straight into it.
            if (config.title.isNullOrEmpty()) {
                // The background goes on root itself in this case, so the card body and the outer
                // layout are the same view.
                root.setBackgroundResource(R.drawable.background_card_white)
                return root
            }
            // cardContent carries the white background in the titled case, so the title sits above
            // the card body rather than inside it.
            val cardContent = LinearLayout(parent.context).apply {
                orientation = LinearLayout.VERTICAL
                setBackgroundResource(R.drawable.background_card_white)
            }
            // Title and card body are added first; later children go into the card body
            return object : LinearLayout(parent.context) {
                override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
                    // While cardContent has no parent, children go to the outer layout. That
                    // covers the title and cardContent itself, added in that order below.
                    if (cardContent.parent == null) {
                        super.addView(child, index, params)
                    } else {
                        // Once cardContent is attached, every later child goes into it. The index
                        // it was given is passed through too, so the index refers to positions
                        // inside the card body.
                        cardContent.addView(child, index, params)
                    }
                }
            }.apply {
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    leftMargin = DisplayUtils.dp2px(10f).toInt()
                    rightMargin = DisplayUtils.dp2px(10f).toInt()
                    bottomMargin = DisplayUtils.dp2px(10F).toInt()
                }
                orientation = LinearLayout.VERTICAL
                // The title TextView gets full-width params with 10dp side margins and 5dp above
                // and below. It uses TextView's default text style.
                addView(TextView(parent.context).apply {
                    // The title text comes from DynamicConfigManager.getString for this deviceId
                    // and config.title, not from config.title directly.
                    text = DynamicConfigManager.getInstance().getString(deviceId, config.title)
                }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    leftMargin = DisplayUtils.dp2px(10f).toInt()
                    rightMargin = DisplayUtils.dp2px(10f).toInt()
                    bottomMargin = DisplayUtils.dp2px(5f).toInt()
                    topMargin = DisplayUtils.dp2px(5f).toInt()
                })
                // Adding cardContent last switches the routing in addView. From this point on,
                // children of the card go into the white body.
                addView(cardContent)
            }
        }
    },
    /**
     * Three types have their own controllers, all built from CustomSwitcherConfig.
     */
    IconSetting("setting1_jump") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View? {
            when (viewType) {
                "sps_airlock" -> return SpsAirlockViewController(
                    parent.context,
                    gson.fromJson(viewConfigJson, CustomSwitcherConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

                "sps_transfer" -> return SpsCarLinkViewController(
                    parent.context,
                    gson.fromJson(viewConfigJson, CustomSwitcherConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

                "music_party" -> return MusicPartyJumpViewHolder(
                    parent.context,
                    gson.fromJson(viewConfigJson, CustomSwitcherConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()
            }

            // Any other type is handed to the entrance model with the same arguments, so
            // Entrance's viewType branches also apply to setting1_jump entries.
            return Entrance.generateView(parent, viewType, viewConfigJson, deviceId, deviceTag)
        }
    },
    /**
     * precision_mileage and brake_power_cut get dedicated holders. Both, like the default, parse
     * SwitcherViewConfig.
     */
    SwitchSetting("setting1_switch") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            when (viewType) {
                "precision_mileage" -> return PreciseMileageSwitchViewHolder(
                    parent.context,
                    gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

                "brake_power_cut" -> return BrakePowerCutViewHolder(
                    parent.context,
                    gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()
            }

            // Unlisted types, null included, get the generic switch setting holder.
            return DynamicSwitchSettingViewHolder(
                parent.context,
                gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                deviceId,
                deviceTag
            ).getView()
        }
    },
    /**
     * switch_preview also passes whether the raw JSON has a visible_divider key. Only the key's
     * presence counts, so "visible_divider": false still gives true, and any exception while
     * JSONObject parses the string gives false.
     */
    SwitchSetting2("setting2_switch") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            // Each listed type maps to one holder class, and all of them parse SwitcherViewConfig.
            when (viewType) {
                "hardKey_switch" -> return HardkeySwitchViewHolder(
                    parent.context,
                    gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

                "nimble_switch" -> return DynamicNimbleSwitchSettingViewHolder(
                    parent.context,
                    gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

                "icon_switch" -> return DynamicIconSwitchSettingViewHolder(
                    parent.context,
                    gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

                "switch_jump2" -> return DynamicSwitchSetting3ViewHolder(
                    parent.context,
                    gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

                "switch_jump2_ble" -> return DynamicSwitchSettingAccViewHolder(
                    parent.context,
                    gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

                "notify_permission_switch" -> return DynamicNotificationSwitchSettingViewHolder(
                    parent.context,
                    gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

                "gear_switch" -> return GearSwitchViewHolder(
                    parent.context,
                    gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

                "gear_cache_switch" -> return GearCacheSwitchViewHolder(
                    parent.context,
                    gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

                "switch_preview" -> return PreviewSwitchViewHolder(
                    parent.context,
                    gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                    deviceId,
                    deviceTag,
                    runCatching { JSONObject(viewConfigJson).has("visible_divider") }.getOrDefault(false)
                ).getView()
            }
            // Unlisted types, null included, get DynamicSwitchSettingViewSubHolder.
            return DynamicSwitchSettingViewSubHolder(
                parent.context,
                gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                deviceId,
                deviceTag
            ).getView()
        }
    },
    /**
     * Both the switch branch and the default build a DataSwitchViewHolder from the same
     * SwitcherViewConfig, so viewType does not change the result.
     */
    SwitchData("cube_data_switch") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            return when (viewType) {
                "switch" -> {
                    DataSwitchViewHolder(
                        parent.context,
                        gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                        deviceId,
                        deviceTag
                    ).getView()
                }

                else -> {
                    DataSwitchViewHolder(
                        parent.context,
                        gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                        deviceId,
                        deviceTag
                    ).getView()
                }
            }
        }
    },
    /**
     * Chooses among the navigation, charge-now and plain button views.
     */
    SwitchButton("button_switch") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View? {
            return when (viewType) {
                "navi" -> {
                    // navi delegates to the navigation model. The button entry then gets a
                    // NavigationViewController view with the JSON read as CommonViewConfig, not
                    // SwitcherViewConfig.
                    Navigation.generateView(parent, viewType, viewConfigJson, deviceId, deviceTag)
                }

                "charge_now" -> {
                    ChargeNowViewHolder(
                        parent.context,
                        gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                        deviceId,
                        deviceTag,
                    ).getView()
                }

                else -> {
                    ButtonSwitchViewHolder(
                        parent.context,
                        gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                        deviceId,
                        deviceTag
                    ).getView()
                }
            }
        }
    },
    /**
     * Every branch parses CustomSwitcherConfig. setting1_jump entries that are not one of
     * IconSetting's three types also arrive here.
     */
    Entrance("entrance") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            // balance_jump_setpwd and its _new variant map to BlePwdViewHolder here. setting2_jump
            // maps the same two type strings to BlePwdSubViewHolder, so the model id decides which
            // holder such a type gets.
            when (viewType) {
                "energy_recovery" -> {
                    return EnergyRecoveryViewHolder(
                        parent.context,
                        gson.fromJson(viewConfigJson, CustomSwitcherConfig::class.java),
                        deviceId,
                        deviceTag
                    ).getView()
                }

                "balance_jump_setpwd","balance_jump_setpwd_new"->{
                    return BlePwdViewHolder(
                        parent.context,
                        gson.fromJson(viewConfigJson, CustomSwitcherConfig::class.java),
                        deviceId,
                        deviceTag
                    ).getView()
                }

                "ulock_recover" ->{
                    return UlockRecoverViewHolder(
                        parent.context,
                        gson.fromJson(viewConfigJson, CustomSwitcherConfig::class.java),
                        deviceId,
                        deviceTag,
                    ).getView()
                }

                "dirt_bike_recovery"->{
                    return DirtBikeEnergyRecoveryViewHolder(
                        parent.context,
                        gson.fromJson(viewConfigJson, CustomSwitcherConfig::class.java),
                        deviceId,
                        deviceTag
                    ).getView()
                }

                "gokart_setting_speed_mode"->{
                    return SpeedSettingViewHolder(
                        parent.context,
                        gson.fromJson(viewConfigJson, CustomSwitcherConfig::class.java),
                        deviceId,
                        deviceTag
                    ).getView()
                }

                else -> {
                    // Unlisted types, null included, get the generic DynamicJumpViewHolder.
                    return DynamicJumpViewHolder(
                        parent.context,
                        gson.fromJson(viewConfigJson, CustomSwitcherConfig::class.java),
                        deviceId,
                        deviceTag
                    ).getView()
                }
            }
        }
    },
    /**
     * For the password types, PwdViewHolder's last argument is true for jump_setpwd and
     * jump_setpwd_v2 and false for sd_jump_setpwd.
     */
    Setting2Jump("setting2_jump") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            // Every branch parses CustomSwitcherConfig, and the type only selects the holder
            // class.
            when (viewType) {
                "sps_sos" -> return SosViewController(
                    parent.context,
                    gson.fromJson(viewConfigJson, CustomSwitcherConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

                "wechat_iot" -> return WechatIotViewHolder(
                    parent.context,
                    gson.fromJson(viewConfigJson, CustomSwitcherConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

                "appearance_navigation" -> return NavigationJumpViewSubHolder(
                    parent.context,
                    gson.fromJson(viewConfigJson, CustomSwitcherConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

                "preview" -> return PreviewJumpViewSubHolder(
                    parent.context,
                    gson.fromJson(viewConfigJson, CustomSwitcherConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

                "skin_name" -> return SkinNameJumpViewSubHolder(
                    parent.context,
                    gson.fromJson(viewConfigJson, CustomSwitcherConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

                "f_dash_pair_info" -> return BtKeyStatusViewController(
                    parent.context,
                    gson.fromJson(viewConfigJson, CustomSwitcherConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

                "wider_jump" -> return WiderJumpViewSubHolder(
                    parent.context,
                    gson.fromJson(viewConfigJson, CustomSwitcherConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

                "scooter_airlock" -> return ScooterAirlockViewController(
                    parent.context,
                    gson.fromJson(viewConfigJson, CustomSwitcherConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

                "tft_firmware_check" -> return TftCheckFwUpdateViewHolder(
                    parent.context,
                    gson.fromJson(viewConfigJson, CustomSwitcherConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

                "reset_data" -> return ResetDataJumpViewSubHolder(
                    parent.context,
                    gson.fromJson(viewConfigJson, CustomSwitcherConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

                "media_speaker" -> return MediaSpeakerBtViewController(
                    parent.context,
                    gson.fromJson(viewConfigJson, CustomSwitcherConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

                "gyroscope" -> return GyroscopeAdjustViewHolder(
                    parent.context,
                    gson.fromJson(viewConfigJson, CustomSwitcherConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

                "media_bt" -> return MediaBtViewController(
                    parent.context,
                    gson.fromJson(viewConfigJson, CustomSwitcherConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

                "firmware_check" -> return CheckFwUpdateViewHolder(
                    parent.context,
                    gson.fromJson(viewConfigJson, CustomSwitcherConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

                "wifi" -> return WifiSettingViewController(
                    parent.context,
                    gson.fromJson(viewConfigJson, CustomSwitcherConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

                "media_notify_bt" ->
                    return MediaCastBtViewController(
                        parent.context,
                        gson.fromJson(viewConfigJson, CustomSwitcherConfig::class.java),
                        deviceId,
                        deviceTag
                    ).getView()

                "scooter_jump_setpwd" ->
                    return ScooterBlePwdViewHolder(
                        parent.context,
                        gson.fromJson(viewConfigJson, CustomSwitcherConfig::class.java),
                        deviceId,
                        deviceTag
                    ).getView()

                "jump_setpwd", "jump_setpwd_v2", "sd_jump_setpwd" ->
                    return PwdViewHolder(
                        parent.context,
                        gson.fromJson(viewConfigJson, CustomSwitcherConfig::class.java),
                        deviceId,
                        deviceTag,
                        viewType == "jump_setpwd" || viewType == "jump_setpwd_v2"
                    ).getView()

                "balance_jump_setpwd","balance_jump_setpwd_new" ->
                    return BlePwdSubViewHolder(
                        parent.context,
                        gson.fromJson(viewConfigJson, CustomSwitcherConfig::class.java),
                        deviceId,
                        deviceTag
                    ).getView()

                "jump_condition" -> return ConditionJumpViewSubHolder(
                    parent.context,
                    gson.fromJson(viewConfigJson, CustomSwitcherConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

            }

            // Types not listed above, null included, get DynamicJumpViewSubHolder.
            return DynamicJumpViewSubHolder(
                parent.context,
                gson.fromJson(viewConfigJson, CustomSwitcherConfig::class.java),
                deviceId,
                deviceTag
            ).getView()
        }
    },
    /**
     * Shows a header for the device that deviceTag names. viewType and the JSON are not read.
     */
    Header("list_header") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View? {
            // Returns null, and so no header, when DeviceManager has no device for deviceTag.
            val device = DeviceManager.findDeviceByTag(deviceTag) ?: return null
            return DeviceHeaderView(parent.context, device)
        }
    },
    /**
     * Uses the same tag lookup as list_header.
     */
    Search("list_search") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View? {
            // The search view receives the device found by tag as well as the raw deviceId and
            // deviceTag.
            val device = DeviceManager.findDeviceByTag(deviceTag) ?: return null
            return DeviceSearchView(parent.context, device, deviceId, deviceTag)
        }
    },
    /**
     * Picks an image holder by viewType.
     */
    Image("image_card") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            // svga, turning, blind_radar and banner have their own holders, and any other type
            // shows DynamicImageCardViewHolder. All of them read CommonViewConfig.
            return when (viewType) {
                "svga" -> {
                    SvgaViewHolder(
                        parent.context,
                        gson.fromJson(viewConfigJson, CommonViewConfig::class.java),
                        deviceId,
                        deviceTag
                    ).getView()
                }

                "turning" -> {
                    TurningSvgaViewHolder(
                        parent.context,
                        gson.fromJson(viewConfigJson, CommonViewConfig::class.java),
                        deviceId,
                        deviceTag
                    ).getView()
                }

                "blind_radar" -> {
                    DynamicBleImageViewHolder(
                        parent.context,
                        gson.fromJson(viewConfigJson, CommonViewConfig::class.java),
                        deviceId,
                        deviceTag
                    ).getView()
                }

                "banner" -> {
                    ImageViewBannerHolder(
                        parent.context,
                        gson.fromJson(viewConfigJson, CommonViewConfig::class.java),
                        deviceId,
                        deviceTag
                    ).getView()
                }

                else -> {
                    DynamicImageCardViewHolder(
                        parent.context,
                        gson.fromJson(viewConfigJson, CommonViewConfig::class.java),
                        deviceId,
                        deviceTag
                    ).getView()
                }
            }
        }
    },
    /**
     * Builds a switch shown as an image. Some types return a custom view directly instead of a
     * holder's view.
     */
    ImageSwitch("image_switch") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            val context = parent.context
            // The config is parsed once, before the branch, and every branch below shares it.
            val config = gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java)
            return when (viewType) {
                "change_acc" -> {
                    // change_acc returns a ChangeAccView directly, with no holder.
                    ChangeAccView(
                        context,
                        deviceId,
                        deviceTag,
                        config
                    ).apply {
                        // setCommand gets the off command first and the on command second. Each is
                        // null when that side of the config, or its command, is absent.
                        setCommand(config.off?.command, config.on?.command)
                    }
                }
                "lock" -> {
                    ScooterLockViewHolder(
                        parent.context,
                        config,
                        deviceId,
                        deviceTag
                    ).getView()
                }
                "sps_acc", "sps_acc_ssv" -> {
                    // sps_acc and sps_acc_ssv share one controller, which receives viewType to
                    // tell them apart.
                    SpsAccViewController(parent.context, config, deviceId, deviceTag, viewType).getView()
                }
                "open_acc_only" -> {
                    // open_acc_only also returns the widget itself, and setCommand is not called
                    // on it here.
                    OpenAccView(
                        parent.context,
                        deviceId,
                        deviceTag,
                        config
                    )
                }
                else -> {
                    DynamicImageSwitchHolder(
                        context,
                        config,
                        deviceId,
                        deviceTag
                    ).getView()
                }
            }
        }
    },
    /**
     * Chooses among trunk, jump, bell and shortcut image buttons.
     */
    ImageButton("image_button") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            // Each listed type picks one holder class, and all of them take SwitcherViewConfig.
            // Unmatched types, null included, use DynamicImageButtonHolder.
            return when (viewType) {
                "open_trunk" -> {
                    OpenTrunkViewHolder(
                        parent.context,
                        gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                        deviceId,
                        deviceTag
                    ).getView()
                }

                "jump_image" -> {
                    DynamicImageButtonJumpHolder(
                        parent.context,
                        gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                        deviceId,
                        deviceTag
                    ).getView()
                }

                "jump_image2" -> {
                    DynamicImageButtonJumpSmallHolder(
                        parent.context,
                        gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                        deviceId,
                        deviceTag
                    ).getView()
                }

                "trunk_status" -> {
                    OpenTrunkStatusViewHolder(
                        parent.context,
                        gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                        deviceId,
                        deviceTag
                    ).getView()
                }

                "alarm" -> {
                    BellViewHolder(
                        parent.context,
                        gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                        deviceId,
                        deviceTag
                    ).getView()
                }

                "shortcuts" -> {
                    ShortcutsViewHolder(
                        parent.context,
                        gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                        deviceId,
                        deviceTag
                    ).getView()
                }

                "shortcuts_main_view" -> {
                    ShortcutsMainViewHolder(
                        parent.context,
                        gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                        deviceId,
                        deviceTag
                    ).getView()
                }

                "shortcuts_navigation" -> {
                    ShortcutsNavigationViewHolder(
                        parent.context,
                        gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                        deviceId,
                        deviceTag
                    ).getView()
                }

                "shortcuts_airlock" -> {
                    ShortcutsMotorAirlockViewHolder(
                        parent.context,
                        gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                        deviceId,
                        deviceTag
                    ).getView()
                }

                "shortcuts_alarm" -> {
                    ShortcutsAlarmViewHolder(
                        parent.context,
                        gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                        deviceId,
                        deviceTag
                    ).getView()
                }

                "shortcuts_sps_airlock" -> {
                    ShortcutsSpsAirlockViewHolder(
                        parent.context,
                        gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                        deviceId,
                        deviceTag
                    ).getView()
                }

                else -> {
                    DynamicImageButtonHolder(
                        parent.context,
                        gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                        deviceId,
                        deviceTag
                    ).getView()
                }
            }
        }
    },
    /**
     * Always builds DynamicImageModeViewHolder from CommonViewConfig. viewType is ignored.
     */
    ImageMode("image_mode") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            return DynamicImageModeViewHolder(
                parent.context,
                gson.fromJson(viewConfigJson, CommonViewConfig::class.java),
                deviceId,
                deviceTag
            ).getView()
        }
    },
    /**
     * Parses CustomSeekBarConfig and always builds the brightness holder. viewType is ignored.
     */
    SettingBrightness("setting2_brightness") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            val viewGroupConfig = gson.fromJson(viewConfigJson, CustomSeekBarConfig::class.java)
            return DynamicSettingBrightnessViewHolder(parent.context, viewGroupConfig, deviceId, deviceTag).getView()
        }
    },
    /**
     * Builds a colour dot, plain or RGB.
     */
    ColorDot("color_dot") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View? {
            // common and color_dot_rgb are handled, both with InfoViewConfig. Other types fall to
            // the interface default and may return null.
            return when (viewType) {
                "common" -> {
                    ColorDotViewHolder(parent.context, gson.fromJson(viewConfigJson, InfoViewConfig::class.java), deviceId, deviceTag).getView()
                }

                "color_dot_rgb" -> {
                    RgbColorDotViewController(parent.context, gson.fromJson(viewConfigJson, InfoViewConfig::class.java), deviceId, deviceTag).getView()
                }

                else -> super.generateView(parent, viewType, viewConfigJson, deviceId, deviceTag)
            }
        }
    },
    /**
     * Always builds SimplyColorDotViewController from SimplyColorDotConfig.
     */
    SIMPLY_COLORDOT("simply_colordot") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            return SimplyColorDotViewController(
                parent.context,
                gson.fromJson(viewConfigJson, SimplyColorDotConfig::class.java), deviceId, deviceTag
            ).getView()
        }

    },
    /**
     * Only common is handled. Other types fall to the interface default.
     */
    ColorDotWhite("color_dot_white") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View? {
            return when (viewType) {
                "common" -> {
                    WhiteColorDotViewHolder(parent.context, gson.fromJson(viewConfigJson, InfoViewConfig::class.java), deviceId, deviceTag).getView()
                }

                else -> super.generateView(parent, viewType, viewConfigJson, deviceId, deviceTag)
            }
        }
    },
    /**
     * Builds the light radio card for the light_set and color_set_rgb types.
     */
    Light("light") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View? {
            return when (viewType) {
                "light_set", "color_set_rgb" -> {
                    LightRadioCardViewHolder(
                        parent.context,
                        gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                        deviceId,
                        deviceTag
                    ).apply {
                        // The card is built from the JSON as one SwitcherViewConfig, then the JSON
                        // is parsed again as a group whose subviews become its child configs, as
                        // change_speed_mode does under detail_jump.
                        setChildConfig(convertToViewGroup(viewConfigJson).subviews)
                    }.getView()
                }

                else -> super.generateView(parent, viewType, viewConfigJson, deviceId, deviceTag)
            }
        }
    },
    /**
     * Builds a single-choice item, with a dedicated holder for the language type.
     */
    Radio("radio") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            // radio_language gets the language holder, and every other type the generic
            // single-select holder, both from SwitcherViewConfig.
            return when (viewType) {
                "radio_language" -> {
                    DynamicLanguageSwitchHolder(
                        parent.context,
                        gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                        deviceId,
                        deviceTag
                    ).getView()
                }

                else -> {
                    DynamicSingleSelectItemHolder(
                        parent.context,
                        gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                        deviceId,
                        deviceTag
                    ).getView()
                }
            }
        }
    },
    /**
     * Builds a gear-cache radio item and restyles the parent row around it.
     */
    Radio2("radio2") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            // A DynamicHorizontalAveViewHolder parent gets 15dp dividers before the child is
            // built.
            getViewHolder(parent)?.let {
                if (it is DynamicHorizontalAveViewHolder) {
                    it.setDividerWidth(DisplayUtils.dp2px(15F).toInt())
                }
            }

            // The parent holder's view is given new params: full width, wrap height, and 25dp
            // start and end margins.
            getViewHolder(parent)?.getView()?.let {
                val lp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    marginStart = DisplayUtils.dp2px(25)
                    marginEnd = DisplayUtils.dp2px(25)
                }
                // The new params replace the existing ones outright, so any other margins the
                // parent view had are dropped. Every radio2 child repeats this with the same
                // values.
                it.layoutParams = lp
            }

            // viewType is not read. The radio is built from SwitcherViewConfig.
            return GearCacheRadio2ViewHolder(
                parent.context,
                gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                deviceId,
                deviceTag
            ).getView()

        }
    },
    /**
     * pwd_select gets the password select holder, and every other type
     * ImageSingleSelectItemHolder. Both read SwitcherViewConfig.
     */
    RadioSetting2("setting2_radio") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            return when (viewType) {
                "pwd_select" -> PwdSelectItemHolder(
                    parent.context,
                    gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()

                else -> ImageSingleSelectItemHolder(
                    parent.context,
                    gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()
            }
        }
    },
    /**
     * Builds a device info card from CustomInfoViewConfig.
     */
    Info("info") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            // speaker_info builds InfoCardViewController from the parent ViewGroup. Every other
            // type builds DynamicDeviceInfoViewHolder from its context.
            when (viewType) {
                "speaker_info" -> return InfoCardViewController(
                    parent,
                    gson.fromJson(viewConfigJson, CustomInfoViewConfig::class.java),
                    deviceId,
                    deviceTag
                ).getView()
            }
            return DynamicDeviceInfoViewHolder(parent.context, gson.fromJson(viewConfigJson, CustomInfoViewConfig::class.java), deviceId, deviceTag).getView()
        }
    },
    /**
     * Builds firmware or device info cards for the fwinfo and dvinfo types.
     */
    Infocard("infocard") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View? {
            // fwinfo and dvinfo pass both the context and the parent, plus a ViewGroupConfig.
            // Other types go to the interface default.
            return when (viewType) {
                "fwinfo" -> DynamicFwInfoViewHolder(parent.context, parent, convertToViewGroup(viewConfigJson), deviceId, deviceTag).getView()
                "dvinfo" -> DynamicDvInfoViewHolder(parent.context, parent, convertToViewGroup(viewConfigJson), deviceId, deviceTag).getView()
                else -> {
                    return super.generateView(parent, viewType, viewConfigJson, deviceId, deviceTag)
                }
            }
        }
    },


    /**
     * Builds a password entry: the two scooter holders or an inflated NFC password layout.
     */
    Setpwd("setpwd") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            // The two scooter types return dedicated holders that also receive viewType. Anything
            // else inflates the NFC password layout below.
            if (viewType == "scooter_setpwd") {
                return ScooterPwdSettingViewHolder(
                    parent.context,
                    gson.fromJson(viewConfigJson, InfoViewConfig::class.java),
                    deviceId,
                    deviceTag,
                    viewType
                ).getView()

            }else if (viewType == "scooter_set_num_pwd"){
                return ScooterNumPwdSettingViewHolder(
                    parent.context,
                    gson.fromJson(viewConfigJson, InfoViewConfig::class.java),
                    deviceId,
                    deviceTag,
                    viewType
                ).getView()

            }
            // Inflating with a null root means the layout file's own root layout_ attributes are
            // not applied. The container that adds this view supplies its params.
            return LayoutInflater.from(parent.context).inflate(R.layout.layout_nfc_password, null).apply {
                val config = convertViewConfig(viewConfigJson)
                // The parsed config is kept as the tag of the password field, where code holding
                // that view can read it back.
                findViewById<View>(R.id.etPwd).tag = config
                findViewById<TextView>(R.id.tvSubTitle).apply {
                    // A null title leaves the subtitle text null, which a TextView shows as empty.
                    text = config.title?.let { getDynamicString(it) }

                    (layoutParams as ViewGroup.MarginLayoutParams).apply {
                        topMargin = DisplayUtils.dp2px(12F).toInt()
                    }.also {
                        // Writing the params back through layoutParams, rather than only changing
                        // the object, makes the view request a new layout with the 12dp top
                        // margin.
                        layoutParams = it
                    }
                }
                findViewById<View>(R.id.etPwd).let {
                    // The password field's top margin becomes 20dp. The cast requires its params
                    // to be MarginLayoutParams, which depends on the parent it has in the layout
                    // file.
                    it.layoutParams = (it.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        topMargin = DisplayUtils.dp2px(20F).toInt()
                    }
                }
                // The root view's tag holds viewType, possibly null, while the config sits on the
                // password field's tag.
                tag = viewType
            }
        }
    },
    /**
     * Builds a slider for settings. The type picks the slider holder and whether it is coloured.
     */
    SubSeekBar("setting2_slider") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            // Every variant parses SeekBarConfig. gear_cache_colorful_slider, colorful_slider,
            // colorful_slider_text, gear_speed and alarm_colorful_speed call setColorful on their
            // holder before getView. Unmatched types get a plain DynamicSeekBarViewHolder.
            return when (viewType) {
                "slider_text" -> DynamicSeekBarTextViewHolder(parent.context, gson.fromJson(viewConfigJson, SeekBarConfig::class.java), deviceId, deviceTag).getView()
                "gear_cache_slider" -> GearCacheSeekBarViewHolder(parent.context, gson.fromJson(viewConfigJson, SeekBarConfig::class.java), deviceId, deviceTag).getView()
                "gear_cache_colorful_slider" ->
                    GearCacheSeekBarViewHolder(
                        parent.context, gson.fromJson(viewConfigJson, SeekBarConfig::class.java), deviceId, deviceTag
                    ).apply {
                        setColorful()
                    }.getView()

                "colorful_slider" ->
                    DynamicSeekBarViewHolder(
                        parent.context, gson.fromJson(viewConfigJson, SeekBarConfig::class.java), deviceId, deviceTag
                    ).apply {
                        setColorful()
                    }.getView()

                "colorful_slider_text" ->
                    DynamicSeekBarTextViewHolder(
                        parent.context, gson.fromJson(viewConfigJson, SeekBarConfig::class.java), deviceId, deviceTag
                    ).apply {
                        setColorful()
                    }.getView()

                "gear_speed" ->
                    SetSpeedSeekBarViewHolder(
                        parent.context, gson.fromJson(viewConfigJson, SeekBarConfig::class.java), deviceId, deviceTag
                    ).apply {
                        setColorful()
                    }.getView()

                "alarm_speed" ->
                    AlarmSpeedSeekBarViewHolder(
                        parent.context, gson.fromJson(viewConfigJson, SeekBarConfig::class.java), deviceId, deviceTag
                    ).getView()

                "alarm_colorful_speed" ->
                    AlarmSpeedSeekBarViewHolder(
                        parent.context, gson.fromJson(viewConfigJson, SeekBarConfig::class.java), deviceId, deviceTag
                    ).apply {
                        setColorful()
                    }.getView()

                "turning_slider" ->
                    DynamicTurningSliderViewHolder(
                        parent.context,
                        gson.fromJson(viewConfigJson, SeekBarConfig::class.java),
                        deviceId,
                        deviceTag
                    ).getView()

                else -> DynamicSeekBarViewHolder(
                    parent.context, gson.fromJson(viewConfigJson, SeekBarConfig::class.java), deviceId, deviceTag
                ).getView()
            }
        }
    },
    /**
     * Builds the text button at the bottom of a settings page.
     */
    SettingBottom("setting1_bottom") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            // Both branches go through the Type-based convertJson, passing SwitcherViewConfig's
            // Class, which is a Type, and cast the result back to SwitcherViewConfig.
            return when (viewType) {
                "exit_family_account" -> {
                    ExitFamilyAccount(
                        parent.context,
                        convertJson(viewConfigJson, SwitcherViewConfig::class.java) as SwitcherViewConfig,
                        deviceId,
                        deviceTag
                    ).getView()
                }

                else -> {
                    DynamicTextButtonViewHolder(
                        parent.context,
                        convertJson(viewConfigJson, SwitcherViewConfig::class.java) as SwitcherViewConfig,
                        deviceId,
                        deviceTag
                    ).getView()
                }
            }
        }
    },
    /**
     * Builds an attention notice. viewType is ignored.
     */
    Attention("attention") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            // The JSON is read as CustomInfoViewConfig and cast to CommonViewConfig. The cast
            // throws ClassCastException unless CustomInfoViewConfig is a subtype of
            // CommonViewConfig.
            return AttentionViewHolder(
                parent.context,
                convertJson(viewConfigJson, CustomInfoViewConfig::class.java) as CommonViewConfig,
                deviceId,
                deviceTag
            ).getView()
        }
    },

    /**
     * Only the context is used. viewType, the JSON, deviceId and deviceTag are all ignored.
     */
    RemoteControl("remoteControl") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            return RemoteControlViewHolder(parent.context).getView()
        }
    },
    /**
     * Inflates layout_bt_password with no root, and nothing here fills its views or reads the
     * config.
     */
    BtPwd("btpwd") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            return LayoutInflater.from(parent.context).inflate(R.layout.layout_bt_password, null)
        }
    },
    /**
     * Builds a detail header for the balance type.
     */
    DetailHeader("detail_header") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View? {
            return when (viewType) {
                "balance" -> {
                    BalanceDetailHeaderViewHolder(
                        parent.context,
                        gson.fromJson(viewConfigJson, CommonViewConfig::class.java),
                        deviceId,
                        deviceTag
                    ).getView()
                }

                else -> super.generateView(parent, viewType, viewConfigJson, deviceId, deviceTag)
            }
        }
    },
    /**
     * Builds a detail data view, chosen by type.
     */
    DetailData("detail_data") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            // cube_data, cube_battery and battery pick their own controllers, and any other type
            // uses DataViewController. All of them take the JSON as InfoViewConfig.
            return when (viewType) {
                "cube_data" -> {
                    CubeDataViewController(
                        parent.context,
                        convertViewConfig(viewConfigJson),
                        deviceId,
                        deviceTag
                    ).getView()
                }

                "cube_battery" -> {
                    CubeBatteryDataViewController(
                        parent.context,
                        convertViewConfig(viewConfigJson),
                        deviceId,
                        deviceTag,
                    ).getView()
                }

                "battery" -> {
                    BatteryDataViewController(
                        parent.context,
                        convertViewConfig(viewConfigJson),
                        deviceId,
                        deviceTag,
                    ).getView()
                }

                else -> {
                    DataViewController(
                        parent.context,
                        convertViewConfig(viewConfigJson),
                        deviceId,
                        deviceTag
                    ).getView()
                }
            }
        }
    },

    /**
     * Always builds SpeedDataViewController from InfoViewConfig.
     */
    SpeedData("speed_data") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            return SpeedDataViewController(
                parent.context,
                convertViewConfig(viewConfigJson),
                deviceId,
                deviceTag
            ).getView()
        }
    },
    /**
     * Always builds the BLE guide tips holder from InfoViewConfig.
     */
    GuideTips("guide_tips") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            return DynamicBleGuideTipsViewHolder(parent.context, convertViewConfig(viewConfigJson), deviceId, deviceTag).getView()
        }
    },
    /**
     * Always builds the questionnaire card from InfoViewConfig.
     */
    Questionnaire("questionnaire_card") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            return QuestionnaireViewHolder(parent.context, convertViewConfig(viewConfigJson), deviceId, deviceTag).getView()
        }
    },

    /**
     * Builds a detail image: the balance game variant or the generic one.
     */
    DetailImage("detail_image") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            // The JSON is parsed as CommonViewConfig up front, but only balance_game uses it. The
            // default branch parses the JSON again as InfoViewConfig.
            val viewGroupConfig = gson.fromJson(viewConfigJson, CommonViewConfig::class.java)
            return when (viewType) {
                "balance_game" -> BalanceGameDetailImageController(parent, viewGroupConfig, deviceId, deviceTag).getView()
                else -> {
                    DetailImageController(
                        parent,
                        convertViewConfig(viewConfigJson),
                        deviceId,
                        deviceTag
                    ).getView()
                }
            }

        }
    },
    /**
     * Only interactive is handled, with SwitcherViewConfig. Other types fall to the interface
     * default and may return null.
     */
    LockSwitch("lock_switch") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View? {
            return when (viewType) {
                "interactive" -> {
                    LockSwitchViewController(
                        parent.context,
                        gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                        deviceId,
                        deviceTag
                    ).getView()
                }

                else -> super.generateView(parent, viewType, viewConfigJson, deviceId, deviceTag)
            }
        }
    },
    /**
     * Builds a device alert view for the hint_code type.
     */
    Alert("alert") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            // The config is parsed before the type check, so malformed JSON throws even in cases
            // that would return the empty placeholder.
            val viewConfig = convertViewConfig(viewConfigJson)
            // Only hint_code produces content. Any other type returns an empty FrameLayout, a
            // non-null view with nothing in it.
            return when (viewType) {
                "hint_code" -> {
                    DeviceAlertViewController(parent.context, viewConfig, deviceId, deviceTag).getView()
                }

                else -> FrameLayout(parent.context)
            }
        }
    },
    /**
     * The id is title_dash. It always builds DashboardTitleViewController from InfoViewConfig.
     */
    Weather("title_dash") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            return DashboardTitleViewController(
                parent.context,
                convertViewConfig(viewConfigJson),
                deviceId,
                deviceTag
            ).getView()
        }
    },
    /**
     * Builds a speed and power view, with an extended variant for speed_power_config.
     */
    SpeedPower("speed_power") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            // The when picks a controller, and getView is called once on whichever was built.
            // speed_power_config reads SeekBarConfig, while the default reads CommonViewConfig.
            return when (viewType) {
                "speed_power_config" -> {
                    PowerViewControllerExtend(
                        parent.context,
                        gson.fromJson(viewConfigJson, SeekBarConfig::class.java),
                        deviceId,
                        deviceTag
                    )
                }

                else -> {
                    PowerViewController(
                        parent.context,
                        gson.fromJson(viewConfigJson, CommonViewConfig::class.java),
                        deviceId,
                        deviceTag,
                    )
                }
            }.getView()
        }
    },
    /**
     * Each ratio controller serves both a normal and a _small type string, and the type itself is
     * not passed on, so the pair builds identical views.
     */
    SpeedAcc("speed_acc") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            when (viewType) {
                "power_ratio_acc", "power_ratio_acc_small" -> return PowerRatioAccController(parent.context, gson.fromJson(viewConfigJson, CommonViewConfig::class.java), deviceId, deviceTag).getView()
                "speed_ratio_acc", "speed_ratio_acc_small" -> return SpeedRatioAccController(parent.context, gson.fromJson(viewConfigJson, CommonViewConfig::class.java), deviceId, deviceTag).getView()
            }
            // Any other type gets the same PowerViewController as the speed_power default.
            return PowerViewController(parent.context, gson.fromJson(viewConfigJson, CommonViewConfig::class.java), deviceId, deviceTag).getView()
        }
    },
    /**
     * Builds the dashboard speed view.
     */
    DashSpeed("dash_speed") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            // dash_speed_ratio and the default both build the same DashSpeedViewController.
            val viewController = when (viewType) {
                "dash_speed_ratio" -> DashSpeedViewController(
                    parent,
                    gson.fromJson(viewConfigJson, CommonViewConfig::class.java),
                    deviceId,
                    deviceTag,
                )
                "dash_power_ratio" -> DashPowerRatioViewController(
                    parent,
                    gson.fromJson(viewConfigJson, CommonViewConfig::class.java),
                    deviceId,
                    deviceTag,
                )
                else -> DashSpeedViewController(
                    parent,
                    gson.fromJson(viewConfigJson, CommonViewConfig::class.java),
                    deviceId,
                    deviceTag,
                )
            }
            return viewController.getView()
        }

    },
    /**
     * Builds a dashboard title progress view. Unknown types produce no view.
     */
    DashTitleProgress("dash_title_progress") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View? {
            // Five types map to dashboard controllers, all built from parent and CommonViewConfig.
            // Any other type, null included, leaves the controller null.
            val viewController = when (viewType) {
                "endurance" -> SmallMileageAndBatteryViewController(parent, gson.fromJson(viewConfigJson, CommonViewConfig::class.java), deviceId, deviceTag)
                "acc" -> DashAccelerationViewController(parent, gson.fromJson(viewConfigJson, CommonViewConfig::class.java), deviceId, deviceTag)
                "power" -> DashPowerViewController(parent, gson.fromJson(viewConfigJson, CommonViewConfig::class.java), deviceId, deviceTag)
                "power_nos" -> DashPowerNosViewController(parent, gson.fromJson(viewConfigJson, CommonViewConfig::class.java), deviceId, deviceTag)
                "endurance_icon" -> SmallMileageAndBatteryNosViewController(parent, gson.fromJson(viewConfigJson, CommonViewConfig::class.java), deviceId, deviceTag)
                else -> null
            }
            // A null controller makes generateView return null, so the entry shows nothing.
            return viewController?.getView()
        }
    },
    /**
     * Always builds MileageAndBatteryViewController from the parent and CommonViewConfig.
     */
    DashMileageBtc("dash_mileage_btc") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            return MileageAndBatteryViewController(
                parent,
                gson.fromJson(viewConfigJson, CommonViewConfig::class.java),
                deviceId,
                deviceTag
            ).getView()
        }
    },
    /**
     * Builds a progress view whose bar drawable depends on the type.
     */
    Progress("progress") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            // one selects progress_style_one. Any other type, null included, uses common_progress
            // as the drawable handed to ProgressController.
            val resId = when (viewType) {
                "one" -> R.drawable.progress_style_one
                else -> R.drawable.common_progress
            }
            return ProgressController(
                parent.context,
                gson.fromJson(viewConfigJson, CommonViewConfig::class.java),
                deviceId,
                deviceTag,
                resId
            ).getView()
        }
    },
    /**
     * Also reached from button_switch entries typed navi. viewType is not read.
     */
    Navigation("navigation") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            return NavigationViewController(
                parent,
                gson.fromJson(viewConfigJson, CommonViewConfig::class.java),
                deviceId,
                deviceTag
            ).getView()
        }
    },
    /**
     * Also reached from row entries typed viewpager. The JSON is read as a group of InfoViewConfig
     * children.
     */
    ViewPager("viewpager") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            val configs = convertToViewGroup(viewConfigJson)
            return ViewPagerViewController(parent, configs, deviceId, deviceTag).getView()
        }
    },
    /**
     * Always builds PowerChartViewController from the parent and CommonViewConfig.
     */
    Chart("chart") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            return PowerChartViewController(
                parent,
                gson.fromJson(viewConfigJson, CommonViewConfig::class.java),
                deviceId,
                deviceTag
            ).getView()
        }
    },
    /**
     * Builds a disable alert, with a dashboard variant.
     */
    DisableAlert("disable_alert") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            // dash picks DashDisableAlertViewController and every other type
            // DisableAlertViewController. Both get InfoViewConfig, and getView is called on
            // whichever was built.
            val viewController = when (viewType) {
                "dash" -> DashDisableAlertViewController(
                    parent.context,
                    convertViewConfig(viewConfigJson),
                    deviceId,
                    deviceTag
                )

                else -> DisableAlertViewController(
                    parent.context,
                    convertViewConfig(viewConfigJson),
                    deviceId,
                    deviceTag
                )
            }
            return viewController.getView()
        }
    },
    /**
     * Always builds TrackSpeedViewController from the parent and InfoViewConfig.
     */
    TrackSpeed("track_speed") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            return TrackSpeedViewController(
                parent,
                convertViewConfig(viewConfigJson),
                deviceId,
                deviceTag
            ).getView()
        }
    },
    /**
     * Always builds TrackingViewHolder from the parent and InfoViewConfig.
     */
    Tracking("tracking") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            return TrackingViewHolder(
                parent,
                convertViewConfig(viewConfigJson),
                deviceId,
                deviceTag
            ).getView()
        }
    },
    /**
     * add_track builds StartTrackViewHolder and every other type ImageTextButtonViewHolder. Both
     * take the parent and InfoViewConfig, and getView is called on the result of the when.
     */
    ImageTextButton("image_text_button") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            return when (viewType) {
                "add_track" -> {
                    StartTrackViewHolder(
                        parent,
                        convertViewConfig(viewConfigJson),
                        deviceId,
                        deviceTag
                    )
                }

                else -> {
                    ImageTextButtonViewHolder(
                        parent,
                        convertViewConfig(viewConfigJson),
                        deviceId,
                        deviceTag
                    )
                }
            }.getView()
        }
    },
    /**
     * Builds an error view, or an empty view for other types.
     */
    ErrorView("error") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            val viewConfig = convertViewConfig(viewConfigJson)
            return when (viewType) {
                "dynamic_config" -> {
                    // Only the dynamic_config case is logged, at debug level under the
                    // DynamicViewModels tag. Other types become an EmptyViewController view built
                    // from the same config.
                    Log.d("DynamicViewModels", "generateView: dynamic_config")
                    DynamicErrorViewController(parent.context, viewConfig, deviceId, deviceTag).getView()
                }

                else -> EmptyViewController(parent.context, viewConfig, deviceId, deviceTag).getView()
            }
        }
    },
    /**
     * charge builds ChargeRangeViewHolder and every other type RangeViewHolder. Both read
     * RangeViewConfig.
     */
    Range("range") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            return when (viewType) {
                "charge" -> {
                    ChargeRangeViewHolder(
                        parent.context,
                        gson.fromJson(viewConfigJson, RangeViewConfig::class.java),
                        deviceId,
                        deviceTag
                    ).getView()
                }

                else -> {
                    RangeViewHolder(
                        parent.context,
                        gson.fromJson(viewConfigJson, RangeViewConfig::class.java),
                        deviceId,
                        deviceTag
                    ).getView()
                }
            }
        }
    },
    /**
     * scooter_set_check_privacy gets SavePwdCheckViewHolder, and every other type
     * CheckSwitchViewHolder. Both read SwitcherViewConfig.
     */
    Check("check") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            when(viewType){
                "scooter_set_check_privacy"->
                    return SavePwdCheckViewHolder(
                        parent.context,
                        gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                        deviceId,
                        deviceTag,
                    ).getView()
            }

            return CheckSwitchViewHolder(
                parent.context,
                gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                deviceId,
                deviceTag
            ).getView()
        }
    },
    /**
     * location_card always builds the V2 location holder from the parent and InfoViewConfig.
     */
    LocationCard("location_card") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            return LocationCardV2ViewHolder(
                parent,
                convertViewConfig(viewConfigJson),
                deviceId,
                deviceTag
            ).getView()
        }
    },

    /**
     * location_card2 always builds the V3 location holder. The id string and the holder version do
     * not share a number.
     */
    LocationCard2("location_card2") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            return LocationCardV3ViewHolder(
                parent,
                convertViewConfig(viewConfigJson),
                deviceId,
                deviceTag
            ).getView()
        }
    },
    /**
     * Builds a divider from DividerViewConfig. viewType is ignored.
     */
    Divider("divider") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            return DividerViewHolder(
                parent.context,
                gson.fromJson(viewConfigJson, DividerViewConfig::class.java).also {
                    // parseMargin runs on the freshly parsed config inside also, so the holder
                    // receives the config only after that step.
                    it.parseMargin()
                },
                deviceId,
                deviceTag
            ).getView()
        }
    },
    /**
     * Builds a segment bar, chosen by type.
     */
    Setting2Segment("setting2_segmentbar") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            // All five branches parse InfoViewConfig, and the type only selects the holder class.
            // Unmatched types get SegmentBarViewHolder.
            return when (viewType) {
                "gear_cache_segmentbar" -> {
                    GearCacheSegmentBarViewHolder(
                        parent.context,
                        gson.fromJson(viewConfigJson, InfoViewConfig::class.java),
                        deviceId,
                        deviceTag
                    ).getView()
                }

                "sps_eps" -> {
                    SpsSegmentBarViewHolder(
                        parent.context,
                        gson.fromJson(viewConfigJson, InfoViewConfig::class.java),
                        deviceId,
                        deviceTag
                    ).getView()
                }

                "convoy_segmentbar" -> {
                    ConvoySegmentBarViewHolder(
                        parent.context,
                        gson.fromJson(viewConfigJson, InfoViewConfig::class.java),
                        deviceId,
                        deviceTag
                    ).getView()
                }

                "bright_speed_mix" -> {
                    DynamicBrightSpeedMixViewHolder(
                        parent.context,
                        gson.fromJson(viewConfigJson, InfoViewConfig::class.java),
                        deviceId,
                        deviceTag
                    ).getView()
                }

                else -> {
                    SegmentBarViewHolder(
                        parent.context,
                        gson.fromJson(viewConfigJson, InfoViewConfig::class.java),
                        deviceId,
                        deviceTag
                    ).getView()
                }
            }
        }
    },
    /**
     * gear_cache_tab gets the gear cache tab holder and every other type OptionTabViewHolder. Both
     * read InfoViewConfig.
     */
    OptionTab("option_tab") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            return when (viewType) {
                "gear_cache_tab" -> {
                    GearCacheOptionTabViewHolder(
                        parent.context,
                        gson.fromJson(viewConfigJson, InfoViewConfig::class.java),
                        deviceId,
                        deviceTag
                    ).getView()
                }

                else -> {
                    OptionTabViewHolder(
                        parent.context,
                        gson.fromJson(viewConfigJson, InfoViewConfig::class.java),
                        deviceId,
                        deviceTag
                    ).getView()
                }
            }
        }

    },
    /**
     * Always builds the gear cache curve holder from InfoViewConfig.
     */
    AccCurve("acc_curve") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            return GearCacheMapCurveViewHolder(
                parent.context,
                gson.fromJson(viewConfigJson, InfoViewConfig::class.java),
                deviceId,
                deviceTag
            ).getView()
        }
    },
    /**
     * Always builds the gear cache name editor from InfoViewConfig.
     */
    Edit("edit_text") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            return GearCacheNameEditViewHolder(
                parent.context,
                gson.fromJson(viewConfigJson, InfoViewConfig::class.java),
                deviceId,
                deviceTag
            ).getView()
        }
    },

    /**
     * Returns an empty TextView with no text. viewType and the config are not read.
     */
    GearSave("gear_button") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            return TextView(parent.context)
        }
    },
    /**
     * Always builds SkinInfoViewHolder from SwitcherViewConfig.
     */
    SKIN_INFO("skin_info") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            return SkinInfoViewHolder(
                parent.context,
                gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java),
                deviceId,
                deviceTag
            ).getView()
        }
    },
    /**
     * Always builds the image and text card from CommonViewConfig.
     */
    COMMON_CARD2("common_card2") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            return DynamicImageTextCardViewHolder(
                parent.context,
                gson.fromJson(viewConfigJson, CommonViewConfig::class.java),
                deviceId,
                deviceTag
            ).getView()
        }
    },
    /**
     * Parses ColumViewConfig, a config class no other model here uses.
     */
    COLUMN_JUMP("column_jump") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            return DynamicColumJumpViewHolder(
                parent.context,
                gson.fromJson(viewConfigJson, ColumViewConfig::class.java),
                deviceId,
                deviceTag
            ).getView()
        }
    },
    /**
     * Parses RowViewConfig, the same class the row model uses, and builds the light model holder.
     */
    LIGHT_MODEL("light_model") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            val viewHolder = DynamicLightModelViewHolder(
                parent.context,
                gson.fromJson(viewConfigJson, RowViewConfig::class.java),
                deviceId,
                deviceTag
            )

            return viewHolder.getView()
        }
    },
    /**
     * Always builds the light model label holder from InfoViewConfig.
     */
    LIGHT_MODEL_LABEL("light_model_label") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            return DynamicLightModelLabelViewHolder(
                parent.context,
                gson.fromJson(viewConfigJson, InfoViewConfig::class.java),
                deviceId,
                deviceTag
            ).getView()
        }
    },
    /**
     * Parses StackChartConfig for the stack chart holder.
     */
    STACK_CHART("stack_chart") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            return DynamicStackChartViewHolder(
                parent.context,
                gson.fromJson(viewConfigJson, StackChartConfig::class.java),
                deviceId,
                deviceTag
            ).getView()
        }
    },
    /**
     * Always builds the emotion blind box holder from SwitcherViewConfig.
     */
    EMOTION_BLIND_BOX("emotion_blind_box") {
        override fun generateView(
            parent: ViewGroup,
            viewType: String?,
            viewConfigJson: String,
            deviceId: Int,
            deviceTag: String
        ): View {
            return DynamicEmotionThemedBlindBoxViewHolder(parent.context, gson.fromJson(viewConfigJson, SwitcherViewConfig::class.java), deviceId, deviceTag).getView()
        }
    },
    /**
     * Builds MyTeamCardViewController from the parent ViewGroup rather than its context.
     */
    MY_TEAM_CARD("my_team_card") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            return MyTeamCardViewController(parent, gson.fromJson(viewConfigJson, CommonViewConfig::class.java), deviceId, deviceTag).getView()
        }

    },
    /**
     * Always builds DynamicTextCardViewHolder from CommonViewConfig.
     */
    TITLE_CARD("title_card"){
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            return DynamicTextCardViewHolder(parent.context, gson.fromJson(viewConfigJson, CommonViewConfig::class.java), deviceId, deviceTag).getView()
        }

    },
    /**
     * Builds MyMomentCardViewController from the parent ViewGroup rather than its context.
     */
    MY_MOMENT_CARD("moment_card") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            return MyMomentCardViewController(parent, gson.fromJson(viewConfigJson, CommonViewConfig::class.java), deviceId, deviceTag).getView()
        }

    },
    /**
     * Always builds ForeseeAlertViewHolder from InfoViewConfig.
     */
    FORESEE_ALERT_CARD("foresee_alert_card") {
        override fun generateView(parent: ViewGroup, viewType: String?, viewConfigJson: String, deviceId: Int, deviceTag: String): View {
            return ForeseeAlertViewHolder(parent.context, gson.fromJson(viewConfigJson, InfoViewConfig::class.java), deviceId, deviceTag).getView()
        }

    },
    /**
     * NotSupport has no override, so it runs DynamicViewModel's default generateView. findByName
     * returns it for null or unknown ids, and several constants above reach the same default
     * through super.
     */
    NotSupport("not_support")
    ;

    companion object {
        /**
         * values() is called once here, and the array is wrapped as a list when the companion
         * object is initialised.
         */
        private val models: List<DynamicViewModels> = values().asList()
        /**
         * Keyed by each constant's id string. associateBy keeps the last constant for a repeated
         * key, so if two constants shared an id, only the later one would be reachable.
         */
        private val modelMap: Map<String, DynamicViewModel> = models.associateBy { it.id }

        /**
         * This is the public entry point. viewType here is the full dotted type string from the
         * config, such as "ble_data.row", not the sub-type each model switches on.
         */
        fun generateView(
            parent: ViewGroup,
            viewType: String,
            viewConfigJson: String,
            deviceId: Int,
            deviceTag: String
        ): View? {
            // Only reorders the arguments for the private overload, which takes the type string
            // first.
            return generateView(
                viewType,
                viewConfigJson,
                parent,
                deviceId,
                deviceTag
            )
        }

        /**
         * Resolves a model id to its constant. It never returns null.
         */
        private fun findByName(typeName: String?): DynamicViewModel {

            // A null name and an id with no matching constant both resolve to NotSupport, so the
            // lookup itself never throws.
            if (typeName != null) {
                return modelMap[typeName] ?: NotSupport
            }else{
                return NotSupport
            }
        }

        /**
         * Splits the type string, finds the model and lets it build the view. A null result means
         * that model produced no view.
         */
        private fun generateView(
            viewType: String,
            viewConfigJson: String,
            parent: ViewGroup,
            deviceId: Int,
            deviceTag: String
        ): View? {
            // getViewTypes puts the model id first: "ble_data.row" gives model id "row" and
            // sub-type "ble_data", while "card" gives "card" and a null sub-type. A null result
            // from getViewTypes makes both parts null.
            val (type, subViewType) = getViewTypes(viewType) ?: (null to null)
            // The model receives the sub-type as its viewType argument, which is the value every
            // when in the constants above switches on.
            return findByName(type).generateView(parent,subViewType, viewConfigJson,deviceId,deviceTag)
        }

        /**
         * Starts the Gson parse in GlobalScope and returns the Deferred straight away. Awaiting it
         * yields the parsed object or rethrows the parse exception. It parses with
         * CommonViewConfig.GSON, not this file's gson.
         */
        suspend fun <T> convertJsonAsync(json: String, clz: Class<T>): Deferred<T> = GlobalScope.async {
            return@async CommonViewConfig.GSON.fromJson<T>(json, clz)
        }

        /**
         * Builds a JsonObject with a single "type" property set to the model's id, for example
         * {"type":"row"} for Row.
         */
        fun getJsonObject(viewModel: DynamicViewModel): JsonObject = JsonObject().apply {
            addProperty("type", viewModel.id)
        }
    }
}

/**
 * One default Gson instance, shared by every constant above and the convert functions below.
 * Fields map by name with no custom adapters.
 */
private val gson = Gson()

/** 集中缓存 TypeToken，避免每次解析都 new TypeToken */
private val viewGroupInfoType: Type = object : TypeToken<ViewGroupConfig<InfoViewConfig>>() {}.type
/**
 * The anonymous TypeToken subclass keeps the full generic type, so Gson builds SeekBarConfig
 * objects for the type argument rather than plain maps.
 */
private val seekBarViewGroupType: Type = object : TypeToken<SeekBarViewGroupConfig<SeekBarConfig>>() {}.type
/**
 * convertToCustomViewGroup reads JSON through this token.
 */
private val customViewGroupInfoType: Type = object : TypeToken<ViewGroupConfig<CustomInfoViewConfig>>() {}.type

/** 内联封装 */
private inline fun <reified T> convertJson(json: String): T =
    gson.fromJson(json, T::class.java)

/**
 * T is inferred from the caller, and nothing here checks that typeOfT describes T.
 */
fun <T> convertJson(json: String, typeOfT: Type): T = gson.fromJson(json, typeOfT)

/**
 * Parses a single InfoViewConfig. Every constant that calls convertViewConfig gets this class.
 */
fun convertViewConfig(json: String): InfoViewConfig = convertJson(json, InfoViewConfig::class.java)

/**
 * Uses the cached TypeToken, so elements of the generic parameter are built as InfoViewConfig
 * objects.
 */
fun convertToViewGroup(json: String): ViewGroupConfig<InfoViewConfig> =
    convertJson(json, viewGroupInfoType)

/**
 * Used by speed_limit under detail_jump to read the seek-bar children of the same JSON.
 */
fun convertToSeekBarViewGroup(json: String): SeekBarViewGroupConfig<SeekBarConfig> =
    convertJson(json, seekBarViewGroupType)

/**
 * Parses a group whose generic parameter is CustomInfoViewConfig, through the cached token.
 */
private fun convertToCustomViewGroup(json: String): ViewGroupConfig<CustomInfoViewConfig> =
    convertJson(json, customViewGroupInfoType)

/** 解析控件/函数 */
fun getViewTypes(typeName: String?): Pair<String, String?>? {
    // A null name gives null. Otherwise the last dot-separated segment becomes the first element
    // of the pair and the part before the last dot the second. For example, "x.y.row" splits into
    // ["x","y","row"], giving "row" and "x.y".
    return typeName?.let {
        val splitType = it.split(".")
        val funName = splitType.last()
        // substring up to lastIndexOf keeps inner dots, so a sub-type with several parts stays
        // whole. A name with no dot gives a null second element.
        val viewName = if (splitType.size > 1) it.substring(0, it.lastIndexOf(".")) else null
        funName to viewName
    }
}

/** 提取 on.funName */
private fun getFuncName(configJson: String): String? =
    JSONObject(configJson).optJSONObject("on")?.optString("funName")
