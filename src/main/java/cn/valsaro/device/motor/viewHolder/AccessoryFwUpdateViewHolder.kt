/*
 * Shows the upgrade state of peripheral and accessory firmware on a card built by
 * CommonFwUpdateViewHolder3, overriding the polling, the text and the tracking data.
 * loopFwUpgradeProgress takes the first part whose otaStatus is 2, queries its progress through
 * checkFwUpgradeProgress, stores the result in otaResultData and then redraws the title and either
 * the in-progress layout or the finished layout. getTitle and getSubTitle choose text by otaStatus
 * 0 to 4 with a fallback for other values. Card visibility and clicks report the parts count and
 * upgrade state built from the same sub-firmware data.
 */
package cn.valsaro.device.motor.viewHolder

import android.content.Context
import android.view.View
import cn.valsaro.device.R
import cn.valsaro.device.dynamic.config.trackCardClick
import cn.valsaro.device.dynamic.config.trackCardShow
import cn.valsaro.device.fwupdate.NimbleSubFirmware
import cn.valsaro.device.fwupdate.OtaResultData
import cn.valsaro.device.fwupdate.checkFwUpgradeProgress
import cn.valsaro.device.network.FirmPart
import cn.valsaro.device.network.RemoteOsRequest
import cn.valsaro.device.util.versionToString
import cn.valsaro.device.widget.detail.NimbleCommonCardView
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.tools.util.DisplayUtils

/**
 * Reuses inherited state such as commonCardView, nimbleFirmwareBean and otaResultData; this class
 * changes only which part is polled, how results are drawn and what is tracked.
 */
class AccessoryFwUpdateViewHolder(context: Context, config: CommonViewConfig, attachDeviceServerId: Int, deviceTag: String)
    : CommonFwUpdateViewHolder3(context, config, attachDeviceServerId, deviceTag) {

    init {
        // Set at construction so the card shows the generic accessory title before any progress
        // data arrives.
        commonCardView.title = context.getString(R.string.peripherals_and_accessories_firmware)
    }

    /**
     * Returns without any request when no part in the list has otaStatus 2.
     */
    override suspend fun loopFwUpgradeProgress(sn: String, nimbleSubFirmware: NimbleSubFirmware) {
        // Only the part that is currently being upgraded is polled
        val otaPartBean =
            nimbleSubFirmware.partList?.firstOrNull { it.otaStatus == 2 } ?: return
        // The request carries only that single part, so progress is fetched for one part at a
        // time.
        val params = listOf(
            FirmPart(
                otaPartBean.partType,
                otaPartBean.pn,
                otaPartBean.taskCode,
                otaPartBean.otaVersion
            )
        )
        val request =
            RemoteOsRequest(sn, 2, otaPartBean.otaVersion.toString(), params)
        checkFwUpgradeProgress(request) {
            // Stored even when null, so a failed check replaces the previous result.
            otaResultData = it
            if (it != null) {
                // A null title, which happens for status 2 without a part name, leaves the current
                // title on the card.
                val title: CharSequence? = getTitle(
                    it.otaStatus,
                    otaPartBean.partName,
                    null,
                    getShowProgress(otaResultData?.otaProgress)
                )
                title?.let {
                    commonCardView.title = title
                }
                // Status 2 keeps the progress layout; status 3 keeps it only when
                // isBleRemoteCombined() is true; every other case switches to the finished layout.
                when (it.otaStatus) {
                    2 -> {
                        updateProgressing(
                            it,
                            otaPartBean.otaVersion
                        )
                    }

                    3 -> {
                        if (isBleRemoteCombined()) {
                            updateProgressing(
                                it,
                                otaPartBean.otaVersion
                            )
                        } else {
                            updateProgress(it, otaPartBean.otaVersion)
                        }
                    }

                    else -> {
                        updateProgress(it, otaPartBean.otaVersion)
                    }
                }
            }
        }
    }

    /**
     * Finished layout: a status subtitle with no parts count, the close button shown if allowed,
     * the progress bar hidden, a background chosen by status, then the upgrading info cleared.
     */
    private fun updateProgress(result: OtaResultData, version: Int?) {
        (commonCardView as? NimbleCommonCardView)?.apply {
            desc = (
                getSubTitle(
                    result.otaStatus,
                    result.otaTimeTotal,
                    result.otaTimeRemaining,
                    result.otaProgress,
                    null,
                    getVersionName(version)
                )
            )
            if (isShowClose && getIvClose().visibility == View.GONE) {
                getIvClose().visibility = View.VISIBLE
            }
            // Checking visibility first makes the 25dp padding apply once, on the switch away from
            // the progress bar, not on every poll.
            if (this.getProgressBar().visibility == View.VISIBLE) {
                this.getProgressBar().visibility = View.GONE
                getClContent().setPadding(0, DisplayUtils.dp2px(25), 0, DisplayUtils.dp2px(25))
            }
            getRoot().background = getBackgroundDrawable(result.otaStatus)
        }
        clearUpgradingInfo()
    }

    /**
     * In-progress layout: remaining-time text followed by the formatted version, the close button
     * hidden while upgrading, and the bar moved to the reported progress.
     */
    private fun updateProgressing(result: OtaResultData, version: Int?) {
        (commonCardView as? NimbleCommonCardView)?.apply {
            desc = (
                getUpgradingDesc(
                    result.otaProgress,
                    result.otaTimeRemaining
                ) + " " + context.getString(R.string.nimble_version, getVersionName(version))
            )
            if (isShowClose && getIvClose().visibility == View.VISIBLE) {
                getIvClose().visibility = View.GONE
            }
        }
        updateProgressUi(result.otaProgress)
    }

    /**
     * otaVersion is not used. For example, status 3 with partName "X" gives "X" plus the success
     * text; status 2 with no part name gives null.
     */
    override fun getTitle(
        otaStatus: Int,
        partName: String?,
        otaVersion: String?,
        otaProgress: Int?
    ): CharSequence? {
        val partName = partName ?: ""
        val accessoryFirmware = context.getString(R.string.accessory_firmware)

        return when (otaStatus) {
            0 -> context.getString(R.string.peripherals_and_accessories_firmware)
            1 -> "${accessoryFirmware}${context.getString(R.string.pending_upgrade)}"
            2 -> {
                if (partName.isEmpty()) null else getUpgradingTitle(partName, otaProgress)
            }

            3 -> "$partName${context.getString(R.string.upgrade_successful)}"
            4 -> "$partName${context.getString(R.string.upgrade_failed)}"
            else -> context.getString(R.string.peripherals_and_accessories_firmware)
        }
    }

    /**
     * The version suffix is a space plus the formatted version, only when otaVersion is non-empty;
     * status 2 without a version returns null, and status 1 shows a count of 0 when otaPartsCount
     * is null.
     */
    override fun getSubTitle(
        otaStatus: Int,
        otaTimeTotal: Int?,
        otaTimeRemaining: Int?,
        otaProgress: Int?,
        otaPartsCount: Int?,
        otaVersion: String?
    ): CharSequence? {

        val haveVersion = !otaVersion.isNullOrEmpty()
        val showVersion = if (haveVersion) {
            " " + context.getString(R.string.nimble_version, otaVersion)
        } else {
            ""
        }
        return when (otaStatus) {
            0 -> context.getString(
                R.string.version_latest_system
            )

            1 -> context.getString(
                R.string.accessories_upgrade_progress,
                otaPartsCount ?: 0,
                getMinutes(otaTimeTotal)
            )

            2 -> {
                if (haveVersion) {
                    "${
                        context.getString(
                            R.string.estimated_need,
                            getMinutes(otaTimeRemaining)
                        )
                    }$showVersion"
                } else {
                    null
                }
            }

            3 -> "${context.getString(R.string.all_firmware_latest_version)}${showVersion}"
            4 -> "${context.getString(R.string.click_retry_upgrade)}${showVersion}"
            else -> {
                context.getString(
                    R.string.version_latest_system
                )
            }
        }
    }

    override fun onClick() {
        navigate()
        this.trackCardClick(getEventExtra(false))
    }

    /**
     * Both a null version and a null from versionToString give an empty string.
     */
    private fun getVersionName(version: Int?): String {
        return if (version == null) {
            ""
        } else {
            versionToString(version) ?: ""
        }
    }

    /**
     * Status 0 shows the old version, any other status the target; an exception during the toInt
     * conversion is logged and gives an empty string.
     */
    override fun getRealVersion(subFirmware: NimbleSubFirmware): String {
        return try {
            if (subFirmware.otaStatus == 0) {
                getVersionName(subFirmware.oldVersion?.toInt())
            } else {
                getVersionName(subFirmware.otaVersion?.toInt())
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * A missing sub-firmware reports a count of 0 and passes -1 as the status to getUpgradeState.
     */
    override fun onViewOnScreenVisibilityChanged(isVisible: Boolean) {
        super.onViewOnScreenVisibilityChanged(isVisible)
        if (isVisible) {
            val subFirmware = getSubFirmware(nimbleFirmwareBean)
            this.trackCardShow(mapOf(
                    "cd_nm" to "周边及配件固件升级",
                    "fw_n" to (subFirmware?.otaPartsCount ?: 0).toString(),
                    "fw_sts" to getUpgradeState(subFirmware?.otaStatus ?: -1)
                )
            )
        }
    }

    /**
     * Same count and state as the visibility event; a close click also adds the button name.
     */
    override fun getEventExtra(isClose: Boolean): Map<String, Any> {
        return mutableMapOf<String, Any>().also {
            val subFirmware = getSubFirmware(nimbleFirmwareBean)
            it["fw_n"] = (subFirmware?.otaPartsCount ?: 0).toString()
            it["fw_sts"] = getUpgradeState(subFirmware?.otaStatus ?: -1)
            if (isClose) {
                it["btn_nm"] = "关闭"
            }
        }
    }

    override val type: Int get() {
        return 2
    }

}
