package cn.valsaro.library.nbbluetooth.file

/**
 * 文件读取结果监听器
 */
interface BtFileReadListener {
    /**
     * 文件读取完成，缓存文件没有更新，不需要更新缓存文件
     */
    fun onNoNeedUpdate()

    /**
     * 文件读取进度，已读取的长度，总长度，当前进度百分比
     */
    fun onReadProgress(fileType: Int, progress: Float, totalLen: Int, readLen: Int)

    /**
     * 文件读取失败
     */
    fun onReadFailed(fileType: Int, error: Int)

    /**
     * 文件读取成功，拿到了从设备读取到的[btFile]文件：
     * [BtFile.md5]:成功读取文件，且通过md5校验，[BtFile.data]才是有效的
     */
    fun onReadSuccess(btFile: BtFile)
}
