package com.valsaro.blelibrary

/**
 * Reports progress messages for the task given by id.
 */
interface OnProcessCallback {
    /**
     * @param id 任务id
     * @param msg 进度信息
     */
    fun onProcess(id: Int, msg: String)
}
