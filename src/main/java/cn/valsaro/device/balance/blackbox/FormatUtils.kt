/*
 * Little-endian readers that decode integers from byte arrays at a given offset.
 */
package cn.valsaro.device.balance.blackbox

// Little-endian, up to 4 bytes from position
fun ByteArray.toInt(position: Int): Int {
    if (position < 0) {
        return 0
    }
    var tmp: Int
    var ret = 0
    var i = position
    var time = 0
    // Stops at the end of the array, so fewer bytes are read there; for example, [0x01, 0x02] at 0
    // gives 0x0201 = 513.
    while (i < this.size && time < 4) {
        // The mask stops a negative byte from sign-extending into the higher bits.
        tmp = (this[i].toInt() and 0xff) shl (8 * time)
        ret += tmp
        i++
        time++
    }
    return ret
}

// Little-endian signed 16-bit value from position
fun ByteArray.toShort(position: Int): Int {
    var ret: Short = 0
    if (position < 0 || position >= this.size) {
        return 0
    }
    var tmp: Short
    tmp = (this[position].toInt() and 0xff).toShort()
    ret = (ret + tmp).toShort()

    val i: Int = position + 1

    if (i < this.size) {
        tmp = ((this[i].toInt() shl 8) and 0xff00).toShort()
        // Truncating the sum to Short makes the result signed; for example, [0xFF, 0xFF] gives -1.
        ret = (ret + tmp).toShort()
    }

    return ret.toInt()
}
