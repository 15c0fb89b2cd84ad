/*
 * Holds one sub-firmware OTA record with its parts and turns the parts into two shapes: a
 * FirmwareBundle of Firmware entries copied field by field, and a list of PartInfo pairs of pn and
 * version.
 */
package cn.valsaro.device.fwupdate

data class NimbleSubFirmware(var otaScope: Int,
                             var otaStatus: Int,
                             val otaVersion: String?,
                             val otaProgress: Int,
                             val otaTimeRemaining: Int,
                             val otaTimeTotal: Int,
                             val otaPartsCount: Int,
                             val oldVersion: String?,
                             val versionName: String?,
                             val versionContentPreviewUrl: String?,
                             val versionContentUrl: String?,
                             val versionContent: String?,
                             var partList: List<PartBean>?,
                             var smartService: Int? = null
) {

    fun toFirmwareBundle(): FirmwareBundle {
        // A null partList yields a bundle with an empty list rather than null; otherwise each
        // PartBean maps to one Firmware, in the same order.
        return FirmwareBundle(partList?.map {
                    FirmwareBundle.Firmware().apply {
                        pn = it.pn
                        type = it.partType
                        partName = it.partName
                        version = it.otaVersion
                        otaWay = it.otaWay
                        // The part's otaStatus is an Int but is stored here as text, so 2 becomes
                        // "2".
                        otaStatus = it.otaStatus.toString()
                        task_code = it.taskCode
                        binContent = it.binContent
                        binDownloadUrl = it.blueDownUrl
                        verifyCode = it.verifyCode
                        url = it.downUrl
                        size = it.fileSize
                        config = it.config
                        binContentFile = it.binContentFile
                    }
                } ?: emptyList())
    }

    /**
     * Unlike toFirmwareBundle, this returns null when partList is null.
     */
    fun convertToPartInfoList(): List<PartInfo>? {
        return partList?.map {
            PartInfo(it.pn, it.otaVersion)
        }
    }
}
