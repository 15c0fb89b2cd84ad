/*
 * Behaves the same as BleEncryption2Protocol2: read-response command 0x04 and IAP pack make-up
 * enabled.
 */
package cn.valsaro.library.nbbluetooth.protocol

class BleEncryption3Protocol2 : BleEncryption2Protocol() {

    override fun needMakeUpIAPPack(): Boolean {
        return true
    }

    override fun readReceiveCmd() = 0x04.toByte()

}
