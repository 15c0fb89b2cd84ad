/*
 * Sends commands; a false return from execute makes the dispatcher retry.
 */
package cn.valsaro.library.nbbluetooth.command

interface CommandExecutor {
    fun execute(command: Command): Boolean
    fun onCharacteristicWrite()
    fun release()
}
