/*
 * Starts an upload of the app's logs through NBLogUploader.
 */
package cn.valsaro.react.modules

import cn.valsaro.support.log.NBLogUploader

/**
 * RN触发上传日志
 */
suspend fun uploadLogs() {
    NBLogUploader.uploadLog()
}
