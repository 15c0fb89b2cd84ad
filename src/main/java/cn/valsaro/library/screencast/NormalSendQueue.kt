package cn.valsaro.library.screencast

/**
 * Log tag for this file; RtpSender keeps its own private TAG.
 */
private const val TAG = "NormalSendQueue"
