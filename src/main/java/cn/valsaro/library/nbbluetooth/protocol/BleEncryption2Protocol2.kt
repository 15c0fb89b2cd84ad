/*
 * Keeps the inherited protocol behaviour, but reports 0x04 as the read-response command and asks
 * for IAP packs to be made up.
 */
package cn.valsaro.library.nbbluetooth.protocol

class BleEncryption2Protocol2 : BleEncryption2Protocol() {

    override fun needMakeUpIAPPack(): Boolean {
        return true
    }

    override fun readReceiveCmd() = 0x04.toByte()

}
