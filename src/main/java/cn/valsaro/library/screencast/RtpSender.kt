/*
 * Sends encoded frames to one peer over an RTP session that prepare() builds from two bound UDP
 * sockets: RTP on port and RTCP on port+1. The first send() while no session exists starts a
 * background thread that creates it, and a failure is stored and handed to the status listener.
 * Each frame is split into chunks with the last one marked. Heartbeat callbacks reset or count
 * timeouts; a heartbeat restarts KCP with the conversation id taken from APP packets of subtype 5.
 */
package cn.valsaro.library.screencast

import android.util.Log
import com.valsaro.logger.NBlog
import java.io.PrintWriter
import java.io.StringWriter
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.net.SocketAddress
import obvevio.DataFrame
import obvevio.Participant
import obvevio.RTCPAppIntf
import obvevio.RTPAppIntf
import obvevio.RTPSession
import obvevio.SocketConnectListener
import kotlin.concurrent.thread

/**
 * Chunk size of 1400 bytes.
 */
private const val MAX_LENGTH_WIFI = 2400 - 1000

private const val TAG = "RtpSender"

/**
 *
 * Desc: 通过 RTP协议把数据发送
 *
 *
 */
class RtpSender(val ip: String, private val port: Int, val kcpEnable: Boolean = true) :
    FrameSender(), RTPAppIntf,
    RTCPAppIntf, SocketConnectListener {
    override var statusListener: StatusListener? = null
        set(value) {
            // Setting a listener replays any stored prepare failure, so an error raised before a
            // listener was attached still reaches it.
            field = value
            val error = this.error
            if (error != null) {
                value?.onError(error)
            }
        }

    private var error: Throwable?=null

    private var rtpSession: RTPSession? = null

    /**
     * Consecutive heartbeat timeouts; onHeartBeat resets it to 0.
     */
    private var heartBeatCountTimeout = 0

    /**
     * Filled from APP packets of subtype 5 and passed to restartKcpIfNeeded on each heartbeat.
     */
    private var kcpConv = 0

    /** 初始化 RtpSocket 的配置。  */
    override fun prepare() {
        try {
            val port = this.port
            val dest_cRTPPort = port + 1

            // Created unbound so reuseAddress can be set before bind().
            val rtpSocket = DatagramSocket(null as SocketAddress?)
            rtpSocket.reuseAddress = true
            rtpSocket.bind(InetSocketAddress(port))

            val rtcpSocket = DatagramSocket(null as SocketAddress?)
            try {
                rtcpSocket.reuseAddress = true
                rtcpSocket.bind(InetSocketAddress(dest_cRTPPort))
            } catch (e: Exception) {
                // If the RTCP bind fails, both sockets are closed before rethrowing, so the RTP
                // port is released.
                rtpSocket.close()
                rtcpSocket.close()
                throw e
            }
            val rtpSession = RTPSession(rtpSocket, rtcpSocket)
            rtpSession.RTPSessionRegister(this, this, null)
            rtpSession.setRtcpMode(3)
            // subType 自定义
            rtpSession.setHeartBeatSubType(5)
            rtpSession.setSocketConnectListener(this)
            rtpSession.payloadType(32)

            val participant = Participant(ip, port, dest_cRTPPort)
            participant.setSSRC(1)
            rtpSession.addParticipant(participant)
            if (kcpEnable) {
                rtpSession.startkcp(false)
            }
            // Assigned last: on any failure rtpSession stays null and the next send() tries again.
            this.rtpSession = rtpSession
        } catch (e: Exception) {
            throw RtpSocketException(e)
        }
    }

    private fun initSession(){
        try {
            prepare()
            error = null
        } catch (e: Exception) {
            val errors = StringWriter()
            e.printStackTrace(PrintWriter(errors))
            saveNbLog("initSession exception $errors")
            error = e
            statusListener?.onError(e)
        }
    }

    private fun initSessionIfNecessary(){
        // The check is repeated inside the lock because every send() made while the session is
        // null starts its own thread. Threads that wait on the lock then skip prepare() once one
        // of them has succeeded.
        if (this.rtpSession?:null==null){
            thread {
                synchronized(this) {
                    if (rtpSession?:null == null) {
                        initSession()
                    }
                }
            }
        }
    }

    override fun send(data: ByteArray, frameType: Int) {
        initSessionIfNecessary()
        // Example: 3000 bytes gives ceil(3000/1400) = 3 chunks of 1400, 1400 and 200 bytes, with
        // marks [false, false, true].
        val alloc = Math.ceil(data.size.toDouble() / MAX_LENGTH_WIFI).toInt()
        val dataArr = ByteUtil.splitArray(data, MAX_LENGTH_WIFI)
        val marks = BooleanArray(alloc)
        marks[alloc - 1] = true
        // RTP 负载类型
        val payloadType = if (frameType == FRAME_TYPE_KEY_FRAME) {
            1
        } else {
            2
        }
        // While the session is still being created, rtpSession is null and this frame is not sent.
        rtpSession?.sendData(dataArr, null, marks, System.currentTimeMillis(), null, payloadType)
    }

    /** 不用于接收数据  */
    override fun receiveData(frame: DataFrame, p: Participant?) {
        Log.i(TAG, "receiveData: " + frame.data)
    }

    override fun userEvent(type: Int, participant: Array<Participant>?) {}

    override fun frameSize(payloadType: Int): Int {
        return 0
    }

    override fun SRPktReceived(
        ssrc: Long, ntpHighOrder: Long, ntpLowOrder: Long, rtpTimestamp: Long, packetCount: Long,
        octetCount: Long, reporteeSsrc: LongArray?, lossFraction: IntArray?, cumulPacketsLost: IntArray?,
        extHighSeq: LongArray?, interArrivalJitter: LongArray?, lastSRTimeStamp: LongArray?,
        delayLastSR: LongArray?
    ) {
        Log.i(TAG, "SRPktReceived")
    }

    override fun RRPktReceived(
        reporterSsrc: Long, reporteeSsrc: LongArray?, lossFraction: IntArray?,
        cumulPacketsLost: IntArray?, extHighSeq: LongArray?, interArrivalJitter: LongArray?,
        lastSRTimeStamp: LongArray?, delayLastSR: LongArray?
    ) {
        Log.i(TAG, "RRPktReceived ")
    }

    override fun SDESPktReceived(relevantParticipants: Array<Participant>?) {
    }

    override fun BYEPktReceived(relevantParticipants: Array<Participant>?, reason: String?) {
    }

    override fun APPPktReceived(part: Participant?, subtype: Int, name: ByteArray?, data: ByteArray?) {
        // Every APP packet is passed on first, whatever its subtype.
        onAPPPktReceived(subtype, data)
        // Subtype 5 matches the heartbeat subtype set in prepare(). The length check covers bytes
        // 8 to 11, from which the id is read.
        if (subtype == 5 && data !=null&& data.size>=12) {
            kcpConv = ByteUtil.bytesToInt(data,8)
        }
    }

    override fun receiveHeartBeatData(index: Int) {
        super.receiveHeartBeatData(index)
        rtpSession?.receiveHeartBeatData(index)
    }

    override fun stop() {
        super.stop()
        rtpSession?.endSession()
    }

    override fun onHeartBeatTimeout() {
        statusListener?.onHeartBeatTimeout()
        // The third timeout in a row, with no heartbeat in between, turns sending off in the
        // session.
        if ((++heartBeatCountTimeout) >= 3){
            rtpSession?.setSendEnable(false)
        }
    }

    override fun onHeartBeat() {
        statusListener?.onHeartBeat()
        heartBeatCountTimeout = 0
        rtpSession?.restartKcpIfNeeded(kcpConv)
    }

    private fun saveNbLog(log: String) {
        try {
            NBlog.i(TAG, log)
        } catch (error: NoClassDefFoundError) {
            error.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
