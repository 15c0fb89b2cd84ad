package cn.valsaro.library.nbbluetooth.preparatory

import cn.valsaro.library.nbbluetooth.preparatory.encryption2.Encryption2Processor
import cn.valsaro.library.nbbluetooth.preparatory.encryption2.Encryption3Processor

/**
 * 小车准备阶段流程监听接口，汇总各加密级别处理器的回调
 */
interface PrepareListener : PasswordProcessor.Encrypt1PrepareListener,
    Encryption2Processor.Encrypt2PrepareListener, Encryption3Processor.Encrypt3PrepareListener
