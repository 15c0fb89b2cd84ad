/*
 * Sends screen-cast frames over Bluetooth LE through an RTP session. FrameSender's worker thread
 * hands each queued frame to send, which cuts it by maxLength and marks the last fragment.
 * Incoming RTCP application packets go to FrameSender.onAPPPktReceived, and link-quality changes
 * reach the status listener. stop halts the queue first and then ends the session.
 */
package cn.valsaro.library.screencast

import android.util.Log
import obvevio.DataFrame
import obvevio.Participant
import obvevio.RTCPAppIntf
import obvevio.RTPAppIntf
import obvevio.ble.BleRTPSession
import obvevio.ble.IBleSender
import kotlin.math.ceil

private const val TAG = "BluetoothRtpSender"

open class BluetoothRtpSender(val bleSender: IBleSender,
                              private val maxLength: Int): FrameSender(),
    RTPAppIntf, RTCPAppIntf {

    /**
     * The session registers this object for both RTP data and RTCP callbacks; its heartbeat
     * subtype 5 equals AppSubType.PKT_APP_HEART_BEAT.
     */
    private val session = BleRTPSession(bleSender).apply {
        setRtcpMode(3)
        heartBeatSubType = 5
        setIntervalPerPack(2)
        maxRetryTimes = 20
        RTPSessionRegister(
            this@BluetoothRtpSender,
            this@BluetoothRtpSender,
            null
        )
    }

    override var statusListener: StatusListener? = null

    override fun send(data: ByteArray, frameType: Int) {
        val length = data.size
        // Fragment count comes from ceiling division: 2500 bytes with maxLength 1000 gives 3, so
        // markList is [false, false, true]. Data must be non-empty, since 0 fragments would index
        // markList[-1]; FrameSender's loop skips empty frames before calling here.
        val number = ceil(length / maxLength.toDouble()).toInt()
        val splitData = ByteUtil.splitArray(data, maxLength)
        val markList  = BooleanArray(number)
        markList[number-1] = true
        // Key frames go out with subtype 1, and every other frame type with 2.
        val subType = if (frameType == FRAME_TYPE_KEY_FRAME) 1 else 2
        session.sendData(splitData, null, markList, System.currentTimeMillis(), null, subType)
    }


    override fun frameSize(payloadType: Int): Int {
        return 0
    }

    // region RTCPAppIntf
    override fun SRPktReceived(
        ssrc: Long,
        ntpHighOrder: Long,
        ntpLowOrder: Long,
        rtpTimestamp: Long,
        packetCount: Long,
        octetCount: Long,
        reporteeSsrc: LongArray?,
        lossFraction: IntArray?,
        cumulPacketsLost: IntArray?,
        extHighSeq: LongArray?,
        interArrivalJitter: LongArray?,
        lastSRTimeStamp: LongArray?,
        delayLastSR: LongArray?
    ) {
        Log.i(TAG, "SRPktReceived")
    }

    override fun RRPktReceived(
        reporterSsrc: Long,
        reporteeSsrc: LongArray?,
        lossFraction: IntArray?,
        cumulPacketsLost: IntArray?,
        extHighSeq: LongArray?,
        interArrivalJitter: LongArray?,
        lastSRTimeStamp: LongArray?,
        delayLastSR: LongArray?
    ) {
        Log.i(TAG, "RRPktReceived ")
    }

    override fun SDESPktReceived(relevantParticipants: Array<out Participant>?) {
        Log.i(TAG, "SDESPktReceived")
    }

    override fun BYEPktReceived(
        relevantParticipants: Array<out Participant>?,
        reason: String?
    ) {
        Log.i(TAG, "BYEPktReceived")
    }

    override fun APPPktReceived(
        part: Participant?,
        subtype: Int,
        name: ByteArray?,
        data: ByteArray?
    ) {
        // Application packets are the only RTCP callback acted on; the other callbacks just log.
        onAPPPktReceived(subtype, data)
    }

    // endregion

    // region RTPAppIntf
    override fun receiveData(
        frame: DataFrame?,
        participant: Participant?
    ) {
        Log.i(TAG, "receiveData")
    }

    override fun userEvent(
        type: Int,
        participant: Array<out Participant>?
    ) {
        Log.i(TAG, "userEvent")
    }
    // endregion

    override fun good() {
        super.good()
        statusListener?.onLinkQualityChanged(true)
    }

    override fun bad() {
        super.bad()
        statusListener?.onLinkQualityChanged(false)
    }

    override fun stop() {
        // super.stop clears the running flag and stops the queue before the session is closed.
        super.stop()
        session.endSession()
    }
}
