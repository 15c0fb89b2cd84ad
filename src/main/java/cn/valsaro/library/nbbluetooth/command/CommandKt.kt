/*
 * Private default retry counts, delay and timeout values for commands.
 */
package cn.valsaro.library.nbbluetooth.command

private const val DEF_RETRY_TIMES = 5
private const val DEF_DELAY = 100
private const val DEF_TIMEOUT = 500
private const val DEF_TIMEOUT_RETRY_TIMES = 3
