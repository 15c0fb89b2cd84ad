/*
 * Models one Bluetooth frame and converts it between object, raw bytes, hex text, map and JSON.
 * The proto field picks the layout: 0xAA55 gives two-byte little-endian len and index, and any
 * other value, including null, gives one byte each. toBytes writes the body with no header, toHex
 * prefixes a two-byte marker as text, and fromHex and fromBytes read that marker back to choose
 * the layout. The bleMsg factories mask their arguments to field width and derive len from the
 * data size.
 */
package com.valsaro.blelibrary

import java.util.Arrays

/**
 * resp_id, resp_cmd, resp_index and tag never reach toBytes; they appear only in toMap, JSON and
 * equality.
 */
data class Message(
    var len: UShort = 0U,
    var s_id: Byte = 0x3E,
    var r_id: Byte = 0,
    var cmd: Byte = CMD_START_5B,
    var index: UShort = 0U,
    var data: ByteArray? = null,
    var resp_id: UByte? = null,
    var resp_cmd: UByte? = null,
    var resp_index: UShort? = null,
    var tag: String? = null,
    var proto:UShort? = null
) {
    fun toBytes():ByteArray{
        val bs = mutableListOf<Byte>()
        // Extended layout: len 0x0102 is written low byte first as 02 01, index likewise, giving
        // seven header bytes.
        if(proto == 0xAA55u.toUShort()){
            bs.add((len and 0xFFu).toByte())
            bs.add(((len.toInt() shr 8) and 0xFF).toByte())
            bs.add(s_id)
            bs.add(r_id)
            bs.add(cmd)
            bs.add((index and 0xFFu).toByte())
            bs.add(((index.toInt() shr 8) and 0xFF).toByte())
        }
        else{
            // Base layout keeps only the low byte of len and index, so len 0x0102 becomes 02; the
            // header is five bytes.
            bs.add((len and 0xFFu).toByte())
            bs.add(s_id)
            bs.add(r_id)
            bs.add(cmd)
            bs.add((index and 0xFFu).toByte())
        }

        data?.let { bs.addAll(it.toList()) }
        return bs.toByteArray()
    }

    /**
     * The marker exists only in this text form: len 1, r_id 1, cmd 0x5B, index 0, data 10 and no
     * proto yields 5aa5013e015b0010.
     */
    fun toHex():String{
        var hex = toBytes().joinToString("") { "%02x".format(it) } // 转换为十六进制字符串
        return if(proto == 0xAA55u.toUShort()){
            "aa55${hex}"
        }else{
            "5aa5${hex}"
        }
    }

    /**
     * Builds a two-level map: msg holds the frame fields, with null data and tag replaced by an
     * empty array and an empty string, and add_msg holds only the resp fields that are set, and is
     * omitted when none are.
     */
    fun toMap(): Map<String, Any> {
        val msg: MutableMap<String, Any> = mutableMapOf(
            "len" to len,
            "s_id" to s_id,
            "r_id" to r_id,
            "cmd" to cmd,
            "index" to index,
            "data" to (data ?: byteArrayOf()),
            "tag" to (tag ?: "")
        )
        proto?.let {
            msg["proto"] = it
        }

        val map: MutableMap<String, Any> = mutableMapOf("msg" to msg)

        val addMsg: MutableMap<String, Any> = mutableMapOf()
        resp_id?.let { addMsg["resp_id"] = it }
        resp_cmd?.let { addMsg["resp_cmd"] = it }
        resp_index?.let { addMsg["resp_index"] = it }

        if (addMsg.isNotEmpty()) {
            map["add_msg"] = addMsg
        }

        return map
    }

    fun toJson():String{
        return GsonProvider.gson.toJson(this.toMap())
    }

    companion object {
        /**
         * Masks r_id and cmd to their low byte and index to 16 bits, e.g. r_id 0x1FF becomes byte
         * 0xFF and index 0x12345 becomes 0x2345.
         */
        fun bleMsg(
            r_id: Int,
            cmd: Int,
            index: Int,
            data: ByteArray?,
            tag: String?,
            proto: UShort? = null,
            resp_id: UByte? = null,
            resp_cmd: UByte? = null,
            resp_index: UShort? = null
        ): Message=
         bleMsg(
            (r_id and 0xFF).toByte(),
            (cmd and 0xFF).toByte(),
            (index and 0xFFFF),
            data,
            tag,
            proto,
            resp_id,
            resp_cmd,
            resp_index)


        /**
         * Widens a Byte index as unsigned, so index -1 becomes 255 rather than 65535 before
         * reaching the Int overload.
         */
        fun bleMsg(
            r_id: Byte,
            cmd: Byte,
            index: Byte,
            data: ByteArray?,
            tag: String?,
            proto: UShort? = null,
            resp_id: UByte? = null,
            resp_cmd: UByte? = null,
            resp_index: UShort? = null
        ): Message =  bleMsg(
            r_id,
            cmd,
            (index.toInt() and 0xFF),
            data,
            tag,
            proto,
            resp_id,
            resp_cmd,
            resp_index)

        fun bleMsg(
            r_id: Byte,
            cmd: Byte,
            index: Int,
            data: ByteArray?,
            tag: String?,
            proto: UShort? = null,
            resp_id: UByte? = null,
            resp_cmd: UByte? = null,
            resp_index: UShort? = null
        ): Message {
            // len counts data bytes, 0 for null, and wraps above 65535, so 70000 bytes give 4464;
            // positional arguments rely on constructor order.
            return Message(
                len = (data?.size ?: 0).toUShort(),
                s_id = 0x3E,
                r_id,
                cmd,
                index = (index and 0xFFFF).toUShort(),
                data,
                resp_id,
                resp_cmd,
                resp_index,
                tag,
                proto
            )
        }

        /**
         * Bytes AA 55 with at least nine bytes select the extended layout; any other input of
         * seven or more bytes is read as base layout with its first two bytes skipped unchecked,
         * so a seven- or eight-byte AA55 frame is read as base too. len is copied from the frame,
         * not recomputed from the payload.
         */
        fun fromBytes(bytes: ByteArray): Message? {
            // 协议头长度检查
            if (bytes.size >= 9 && bytes[0] == 0xAA.toByte() && bytes[1] == 0x55.toByte()) {
                // 解析扩展协议字段
                val len = ((bytes[3].toInt() and 0xFF) shl 8) or (bytes[2].toInt() and 0xFF)
                val s_id = bytes[4]
                val r_id = bytes[5]
                val cmd = bytes[6]
                val index = ((bytes[8].toInt() and 0xFF) shl 8) or (bytes[7].toInt() and 0xFF)
                val data = if (bytes.size > 9) bytes.copyOfRange(9, bytes.size) else null

                return Message(
                    len = len.toUShort(),
                    s_id = s_id,
                    r_id = r_id,
                    cmd = cmd,
                    index = index.toUShort(),
                    data = data,
                    resp_id = null,
                    resp_cmd = null,
                    resp_index = null,
                    tag = "",
                    proto = 0xAA55u.toUShort()
                )
            } else if (bytes.size >= 7) {
                // 解析基础协议字段
                val len = bytes[2].toInt() and 0xFF
                val s_id = bytes[3]
                val r_id = bytes[4]
                val cmd = bytes[5]
                val index = bytes[6].toInt() and 0xFF
                val data = if (bytes.size > 7) bytes.copyOfRange(7, bytes.size) else null

                return Message(
                    len = len.toUShort(),
                    s_id = s_id,
                    r_id = r_id,
                    cmd = cmd,
                    index = index.toUShort(),
                    data = data,
                    resp_id = null,
                    resp_cmd = null,
                    resp_index = null,
                    tag = "",
                    proto = null
                )
            }

            // Inputs shorter than seven bytes return null instead of throwing.
            return null // 长度不足，解析失败
        }

        fun fromHex(hex: String): Message? {
            // Round-trips toHex output, since the marker text becomes the two leading bytes
            // fromBytes checks.
            val bytes = hexStringToByteArray(hex)
            return fromBytes(bytes)
        }

        fun arrU8ToHex(data: ByteArray):String{
            return data.joinToString("") { "%02x".format(it) }
        }

        /**
         * Expects an even number of hex digits, since an odd length throws at s[i + 1]; each pair
         * gives one byte, high digit first, so a5 gives 10*16+5 = 165, stored as 0xA5.
         */
        fun hexStringToByteArray(s: String): ByteArray {
            val bytes = ByteArray(s.length / 2)
            for (i in 0 until s.length step 2) {
                bytes[i / 2] = ((Character.digit(s[i], 16) shl 4) + Character.digit(s[i + 1], 16)).toByte()
            }
            return bytes
        }
    }

    /**
     * Compares data by content with Arrays.equals; default data class equality would compare array
     * references.
     */
    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else if (other !is Message) {
            false
        } else {
            this.len == other.len && this.s_id == other.s_id && this.r_id == other.r_id && this.cmd == other.cmd && this.index == other.index && Arrays.equals(this.data, other.data) && this.resp_id == other.resp_id && this.resp_cmd == other.resp_cmd && this.resp_index == other.resp_index && this.tag == other.tag && this.proto == other.proto
        }
    }

    /**
     * Prints len and index each as low then high byte, even in base layout, between s_id, r_id and
     * cmd, then the payload, then proto as four hex digits when set; no marker is prefixed.
     */
    override fun toString(): String {
        return if (proto == null) {
            String.format(
                "%02x%02x%02x%02x%02x%02x%02x" + (this.data?.joinToString(
                    "",
                    transform = { "%02x".format(it) }) ?: "") + "",
                this.len.toInt() and 255,
                this.len.toInt() shr 8 and 255,
                this.s_id,
                this.r_id,
                this.cmd,
                this.index.toInt() and 255,
                this.index.toInt() shr 8 and 255
            )
        } else String.format(
            "%02x%02x%02x%02x%02x%02x%02x" + (this.data?.joinToString(
                "",
                transform = { "%02x".format(it) }) ?: "") + "" + String.format(
                "%04x", (this.proto!!.toInt() and 0xFFFF)
            ), this.len.toInt() and 255,
            this.len.toInt() shr 8 and 255,
            this.s_id,
            this.r_id,
            this.cmd,
            this.index.toInt() and 255,
            this.index.toInt() shr 8 and 255
        )
    }

    /**
     * Mirrors equals field for field, hashing data by content so equal messages hash alike; Byte
     * fields add their signed value.
     */
    override fun hashCode(): Int {
        var result = this.len.hashCode()
        result = 31 * result + this.s_id
        result = 31 * result + this.r_id
        result = 31 * result + this.cmd
        result = 31 * result + this.index.hashCode()
        result = 31 * result + (if (this.data == null) 0 else Arrays.hashCode(this.data))
        result = 31 * result + (this.resp_id?.hashCode() ?: 0)
        result = 31 * result + (this.resp_cmd?.hashCode() ?: 0)
        result = 31 * result + (this.resp_index?.hashCode() ?: 0)
        result = 31 * result + (this.tag?.hashCode() ?: 0)
        result = 31 * result + (this.proto?.hashCode() ?: 0)
        return result
    }
}
