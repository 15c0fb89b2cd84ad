/*
 * Keeps the inherited protocol behaviour, but reports 0x01 as the read-response command and asks
 * for no IAP pack make-up.
 */
package cn.valsaro.library.nbbluetooth.protocol

class BleEncryption2Protocol1 : BleEncryption2Protocol() {

    override fun readReceiveCmd() = 0x01.toByte()

    override fun needMakeUpIAPPack(): Boolean {
        return false
    }
}
