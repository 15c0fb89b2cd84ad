/*
 * Drives the Nimble OS firmware-update card. It asks DeviceManager to check for an OS update,
 * polls progress for the firmware part that is currently upgrading, and redraws the card's title,
 * description, close button, progress bar and background from each OtaResultData. The otaStatus
 * code 0–4 picks the title and subtitle texts, and otaScope 1 is handled as a patch upgrade, which
 * uses the patch titles and drops the version suffix. mNimbleOsVersion holds the version parsed
 * from the device while Bluetooth is connected. getRealVersion prefers it for status 0, and
 * onParseVersion writes it into the shown "(V…)" text. Show and click tracking send the same
 * card-name, status and version fields.
 */
package cn.valsaro.device.motor.viewHolder

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.dynamic.config.trackCardClick
import cn.valsaro.device.dynamic.config.trackCardShow
import cn.valsaro.device.dynamic.viewHolder.scope
import cn.valsaro.device.fwupdate.NimbleSubFirmware
import cn.valsaro.device.fwupdate.OtaResultData
import cn.valsaro.device.fwupdate.checkFwUpgradeProgress
import cn.valsaro.device.network.FirmPart
import cn.valsaro.device.network.RemoteOsRequest
import cn.valsaro.device.util.toNimbleOsVersion
import cn.valsaro.device.widget.detail.NimbleCommonCardView
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.tools.util.DisplayUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NimbleOsFwUpdateViewHolder(
    context: Context,
    config: CommonViewConfig,
    attachDeviceServerId: Int,
    deviceTag: String
) : CommonFwUpdateViewHolder3(context, config, attachDeviceServerId, deviceTag) {

    /**
     * Keys of the argument map that checkUpdateImpl passes to the OS update check.
     */
    companion object {
        const val KEY_SN = "sn"
        const val KEY_DOWNLOAD = "download"
    }

    /**
     * Nimble系统版本
     */
    private var mNimbleOsVersion = ""

    /**
     * Stays false until the first onResume, so that first call does not trigger an update check.
     */
    private var isResumed = false

    /**
     * Sets the default title at construction, before any status has been received.
     */
    init {
        commonCardView.title = context.getString(R.string.nimble_os_firmware)
    }

    override val type: Int get() {
        return 0
    }

    /**
     * The first resume only sets the flag. Every later resume, such as coming back from another
     * screen, calls checkUpdate again.
     */
    override fun onResume() {
        super.onResume()
        if (!isResumed) {
            isResumed = true
            return
        }
        checkUpdate()
    }

    /**
     * Only the first part with otaStatus 2 is polled, and if no part has that status the method
     * returns without polling. The request sends scope 1 for a patch upgrade and 0 for anything
     * else.
     */
    override suspend fun loopFwUpgradeProgress(sn: String, nimbleSubFirmware: NimbleSubFirmware) {
        // first part that is currently upgrading
        val firmPart =
            nimbleSubFirmware.partList?.firstOrNull { it.otaStatus == 2 }
                ?: return
        val firmParts = listOf(
            FirmPart(
                firmPart.partType,
                firmPart.pn,
                firmPart.taskCode,
                firmPart.otaVersion
            )
        )
        val request = RemoteOsRequest(sn,
            if (nimbleSubFirmware.otaScope == 1) 1 else 0,
            nimbleSubFirmware.otaVersion,
            firmParts)

        // Each callback stores data in otaResultData before the title is built, because
        // getShowProgress reads otaResultData?.otaProgress. A null result clears that field and
        // leaves the card unchanged.
        checkFwUpgradeProgress(request) { data ->
            otaResultData = data
            data?.let {
                val isOsUpdate = it.otaScope == 1
                val title = when {
                    // PATCH_OTA 补丁升级
                    isOsUpdate -> {
                        getPatchTitle(
                            it.otaStatus,
                            getShowProgress(otaResultData?.otaProgress)
                        )
                    }

                    else -> {
                        getTitle(
                            it.otaStatus,
                            null,
                            nimbleSubFirmware.versionName,
                            getShowProgress(otaResultData?.otaProgress)
                        )
                    }
                }
                title?.let { t -> commonCardView.title = t }
                // For a patch this is empty. Otherwise it is a leading space plus the
                // nimble_version text formatted with getRealVersion.
                val version =
                    if (nimbleSubFirmware.otaScope == 1) "" else " ${context.getString(
                        R.string.nimble_version,
                        getRealVersion(nimbleSubFirmware)
                    )}"
                // Status 2 keeps the progress layout. Status 3 with a combined BLE remote also
                // keeps it but clears the upgrading info. Every other status switches to the
                // static layout through updateProgress.
                when (it.otaStatus) {
                    2 -> {
                        updateProgressing(it, version)
                    }
                    3 -> {
                        if (isBleRemoteCombined()) {
                            updateProgressing(it, version)
                            clearUpgradingInfo()
                        } else {
                            updateProgress(it, getRealVersion(nimbleSubFirmware))
                        }
                    }
                    else -> {
                        updateProgress(it, getRealVersion(nimbleSubFirmware))
                    }
                }
            }
        }
    }

    /**
     * Turns the card into its static look: it sets the subtitle, shows the close button when
     * isShowClose is set, hides the progress bar, restores 25dp vertical padding and picks a
     * background for the status. The visibility checks mean repeated calls do not reapply the
     * padding.
     */
    private fun updateProgress(result: OtaResultData, version: String) {
        // If the card is not a NimbleCommonCardView, the view changes are skipped, but
        // clearUpgradingInfo below still runs.
        val commonView = commonCardView as? NimbleCommonCardView
        commonView?.let {
            commonView.desc = getSubTitle(
                result.otaStatus,
                result.otaTimeTotal,
                result.otaTimeRemaining,
                result.otaProgress,
                null, version
            )
            if (isShowClose && commonView.getIvClose().visibility == View.GONE) {
                commonView.getIvClose().visibility = View.VISIBLE
            }
            if (commonView.getProgressBar().visibility == View.VISIBLE) {
                commonView.getProgressBar().visibility = View.GONE
                commonView.getClContent().setPadding(0, DisplayUtils.dp2px(25), 0, DisplayUtils.dp2px(25))
            }
            commonView.getRoot().background = getBackgroundDrawable(result.otaStatus)
        }
        clearUpgradingInfo()
    }

    /**
     * While an upgrade runs, the description is the upgrading text plus the version suffix and the
     * close button is hidden. The progress value then goes to updateProgressUi.
     */
    private fun updateProgressing(result: OtaResultData, version: String) {
        val commonView = commonCardView as? NimbleCommonCardView
        commonView?.let {
            commonView.desc = getUpgradingDesc(result.otaProgress, result.otaTimeRemaining) + version
            if (isShowClose && commonView.getIvClose().visibility == View.VISIBLE) {
                commonView.getIvClose().visibility = View.GONE
            }
        }
        updateProgressUi(result.otaProgress)
    }

    /**
     * Runs on the IO dispatcher with the serial number and download flag "0". The callback ignores
     * all three of its arguments.
     */
    override suspend fun checkUpdateImpl(sn: String) {
        withContext(Dispatchers.IO) {
            val args = mapOf(
                KEY_SN to sn,
                KEY_DOWNLOAD to "0"
            )
            DeviceManager.checkNimbleFirmwareOsUpdate(args) { _, _, _ -> }
        }
    }

    /**
     * Example: status 1 gives "<nimble_os_firmware> <pending_upgrade>". Status 4 also replaces the
     * card background with bg_nimble_os as a side effect of building the title.
     */
    override fun getTitle(
        otaStatus: Int,
        partName: String?,
        otaVersion: String?,
        otaProgress: Int?
    ): CharSequence {
        val baseTitle = context.getString(R.string.nimble_os_firmware)
        return when (otaStatus) {
            0 -> {
                baseTitle
            }
            1 -> {
                "$baseTitle ${context.getString(R.string.pending_upgrade)}"
            }
            2 -> {
                getUpgradingTitle(baseTitle, otaProgress)
            }
            3 -> {
                if (isBleRemoteCombined()) {
                    context.getString(R.string.connect_ble_to_continue_upgrading)
                } else {
                    "$baseTitle ${context.getString(R.string.upgrade_successful)}"
                }
            }
            4 -> {
                commonCardView.getRoot().background = ContextCompat.getDrawable(
                    context,
                    R.mipmap.bg_nimble_os
                )
                "$baseTitle ${context.getString(R.string.upgrade_failed)}"
            }
            else -> {
                baseTitle
            }
        }
    }

    /**
     * Statuses 0, 2 and 4 join the base title and the patch text with no space between them.
     * Status 1 uses patch_pending_upgrade, and status 3 matches getTitle.
     */
    override fun getPatchTitle(otaStatus: Int, progress: Int): CharSequence {
        val baseTitle = context.getString(R.string.nimble_os_firmware)
        // PATCH_OTA 补丁升级
        val patch = context.getString(R.string.patch)
        return when (otaStatus) {
            0 -> {
                baseTitle + patch
            }
            1 -> {
                "$baseTitle ${context.getString(R.string.patch_pending_upgrade)}"
            }
            2 -> {
                getUpgradingTitle("$baseTitle$patch", progress)
            }
            3 -> {
                if (isBleRemoteCombined()) {
                    context.getString(R.string.connect_ble_to_continue_upgrading)
                } else {
                    "$baseTitle ${context.getString(R.string.upgrade_successful)}"
                }
            }
            4 -> {
                baseTitle + patch + context.getString(R.string.upgrade_failed)
            }
            else -> {
                baseTitle + patch
            }
        }
    }

    override fun getSubTitle(
        otaStatus: Int,
        otaTimeTotal: Int?,
        otaTimeRemaining: Int?,
        otaProgress: Int?,
        otaPartsCount: Int?,
        otaVersion: String?
    ): CharSequence {
        // A null or empty version gives no suffix, so the status text is shown on its own.
        val version = if (otaVersion.isNullOrEmpty()) {
            ""
        } else {
            " ${context.getString(R.string.nimble_version, otaVersion)}"
        }
        // Status 1 estimates from otaTimeTotal and status 2 from otaTimeRemaining. An unknown
        // status returns the latest-system text without the version.
        return when (otaStatus) {
            0 -> context.getString(R.string.version_latest_system) + version
            1 -> {
                "${context.getString(
                    R.string.estimated_need,
                    getMinutes(otaTimeTotal)
                )}$version"
            }
            2 -> {
                "${context.getString(
                    R.string.estimated_need,
                    getMinutes(otaTimeRemaining)
                )}$version"
            }
            3 -> {
                if (isBleRemoteCombined()) {
                    "${context.getString(R.string.connect_ble_to_upgrade_tip)}$version"
                } else {
                    "${context.getString(R.string.all_firmware_latest_version)}$version"
                }
            }
            4 -> {
                "${context.getString(R.string.click_retry_upgrade)}$version"
            }
            else -> context.getString(R.string.version_latest_system)
        }
    }

    /**
     * Skips the check when updates are ignored or when both the accessory and the OS upgrade have
     * succeeded. Cancelling the previous job leaves only the newest check running, and its
     * exceptions are printed instead of thrown.
     */
    override fun checkUpdate(sn: String) {
        if (isIgnoreUpdateFw()) {
            return
        }
        if (isAccessoryFwSuccess() && isNimbleOsUpdateSuccess) {
            return
        }
        checkUpdateJob?.cancel()
        checkUpdateJob = this.scope().launch {
            try {
                checkUpdateImpl(sn)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onClick() {
        navigate()
        trackCardClick(getEventExtra(false))
    }

    private fun getVersionName(version: String?): String {
        return if (!version.isNullOrEmpty()) version.toNimbleOsVersion() else ""
    }

    /**
     * Tracks only when the card becomes visible, and tracks nothing when there is no sub-firmware.
     */
    override fun onViewOnScreenVisibilityChanged(isVisible: Boolean) {
        super.onViewOnScreenVisibilityChanged(isVisible)
        if (isVisible) {
            val subFirmware = getSubFirmware(nimbleFirmwareBean) ?: return
            val isPatch = subFirmware.otaScope == 1
            val version = getRealVersion(subFirmware)
            trackCardShow(
                mapOf(
                    "obj_id" to "卡片",
                    "cd_nm" to if (isPatch) "补丁升级" else "NimbleOS固件升级",
                    "fw_sts" to getUpgradeState(subFirmware.otaStatus, isPatch),
                    "fw_ver" to version
                )
            )
        }
    }

    /**
     * Returns an empty map when there is no sub-firmware. The button-name entry is added only for
     * close events, and onClick passes false.
     */
    override fun getEventExtra(isClose: Boolean): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        val subFirmware = getSubFirmware(nimbleFirmwareBean) ?: return map
        val isPatch = subFirmware.otaScope == 1
        val version = getRealVersion(subFirmware)
        map["cd_nm"] = if (isPatch) "补丁升级" else "NimbleOS固件升级"
        map["fw_sts"] = getUpgradeState(subFirmware.otaStatus, isPatch)
        map["fw_ver"] = version
        if (isClose) {
            map["btn_nm"] = "关闭"
        }
        return map
    }

    /**
     * Example: with status 0, a connected device and a parsed device version, the device version
     * is returned. Status 0 otherwise gives the formatted oldVersion, and any other status gives
     * the formatted otaVersion. A null or empty source gives "".
     */
    override fun getRealVersion(subFirmware: NimbleSubFirmware): String {
        return if (subFirmware.otaStatus == 0
            && isBleConnected
            && mNimbleOsVersion.isNotEmpty()
        ) {
            mNimbleOsVersion
        } else if (subFirmware.otaStatus == 0) {
            getVersionName(subFirmware.oldVersion)
        } else {
            getVersionName(subFirmware.otaVersion)
        }
    }

    override fun onExitRNPage(moduleName: String) {
    }

    /**
     * A value of 0 is ignored. The current description is saved before any change so its "(V…)"
     * part can be replaced.
     */
    override fun onParseVersion(version: Long) {
        super.onParseVersion(version)
        if (version == 0L) {
            return
        }
        val subTitle = commonCardView.desc
        mNimbleOsVersion = getVersionName(version.toString())
        // This holds the sub-firmware entry, not a serial number.
        val sn = getSubFirmware(nimbleFirmwareBean)
        // no firmware info: show the version read from the device
        if (sn == null) {
            commonCardView.desc = context.getString(R.string.version_latest_system) + " " +
                    context.getString(R.string.nimble_version, mNimbleOsVersion)
            return
        }
        // Only status 0 with a non-empty description is rewritten, so upgrade progress texts are
        // never touched.
        if (!subTitle.isNullOrEmpty()
            && mNimbleOsVersion.isNotEmpty()
            && sn.otaStatus == 0
        ) {
            commonCardView.desc = updateVersion(subTitle.toString(), mNimbleOsVersion)
        }
    }

    /**
     * The lazy pattern replaces each "(V…)" group up to the nearest ")". Example: "Latest (V1.2)"
     * with "1.3" becomes "Latest (V1.3)". Text without such a group comes back unchanged.
     */
    private fun updateVersion(originalVersion: String, newVersionPart: String) : String {
        val regex = "\\(V.*?\\)".toRegex()
        return originalVersion.replace(regex, "(V${newVersionPart})")
    }

    /**
     * Clearing the version on disconnect makes getRealVersion fall back to the server's oldVersion
     * for status 0.
     */
    override fun onBtConnectStateChanged(connect: Boolean) {
        super.onBtConnectStateChanged(connect)
        if (!connect) {
            mNimbleOsVersion = ""
        }
    }
}
