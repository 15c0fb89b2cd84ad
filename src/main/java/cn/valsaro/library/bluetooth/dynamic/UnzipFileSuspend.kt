package cn.valsaro.library.bluetooth.dynamic

import cn.valsaro.library.bluetooth.dynamic.utils.ZipUtils

/**
 * 解压zip文件，解压成功返回true
 * @param zipPath zip文件路径
 * @param configPath 要存放的目录路径
 * @param ignoreDir 压缩包中需要忽略的文件夹
 */
suspend fun unzipFileSuspend(
    zipPath: String,
    configPath: String,
    vararg ignoreDir: String
): Boolean = ZipUtils.unzipFile(zipPath, configPath, *ignoreDir) != null
