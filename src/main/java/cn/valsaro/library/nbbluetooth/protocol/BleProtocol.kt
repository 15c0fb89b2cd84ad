package cn.valsaro.library.nbbluetooth.protocol

import cn.valsaro.library.nbbluetooth.command.Command
import cn.valsaro.library.nbbluetooth.command.NbFrame

/**
 * bluetooth协议
 */
interface BleProtocol {

    /**
     * 解析发回来的数据
     */
    fun parserResponseData(value: ByteArray): List<NbFrame>?

    /**
     * 生成发送出去的数据
     */
    fun createRequestData(command: Command): ByteArray?

    /**
     * 是否启用加密，默认不开启
     */
    fun isEncrypt() = false

    /**
     * 设置加密
     * @param password 密钥
     * @param randomNumber 随机数
     */
    fun setEncrypt(password: String?, randomNumber: ByteArray?) {}

    /**
     * 设置是否加密
     */
    fun setEncrypt(encrypt: Boolean) {}

    /**
     * 是否需要补齐IAP包
     */
    fun needMakeUpIAPPack(): Boolean

    /**
     * 返回响应Read类命令的指令
     */
    fun readReceiveCmd(): Byte

    /**
     * 是否是IAP的响应命令
     */
    fun isIAPResponseCMD(cmd: Byte): Boolean
}
