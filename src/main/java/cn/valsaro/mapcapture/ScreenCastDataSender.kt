/*
 * Wraps one concrete Sender, chosen by channel type, and forwards every Sender call to it, adding
 * a pause flag that drops outgoing data. create() builds an RTP sender from ip and port for WIFI
 * or WIFI_KCP. For BLE it builds a Bluetooth RTP sender, but only when a device is set. Before
 * swapping, it stops and detaches the previous sender. recreateBleSenderIfNeeded swaps in and
 * starts a new Bluetooth sender when the device changes. Callbacks from the inner sender reach the
 * outer statusListener through one fixed relay object, so the outer listener can be replaced at
 * any time without re-registering.
 */
package cn.valsaro.mapcapture

import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.screencast.RtpSender
import cn.valsaro.library.screencast.Sender
import cn.valsaro.library.screencast.StatusListener
import cn.valsaro.screencast.ChannelConfig
import cn.valsaro.screencast.CommunicateChannel

import com.valsaro.logger.NBlog

private const val TAG = "ScreenCastDataSender"

/**
 * sendRtcp is passed to every Bluetooth sender this class creates, both in create() and in
 * recreateBleSenderIfNeeded.
 */
internal class ScreenCastDataSender(var device: NbBluetoothDevice?, val sendRtcp: Boolean = true) : Sender {

    override var statusListener: StatusListener? = null
    private var sender: Sender? = null
    var channel: ChannelConfig? = null
        private set
    /**
     * The relay reads statusListener on each callback, so a null outer listener simply swallows
     * the event.
     */
    private val mStatusListener = object : StatusListener {
        override fun onError(error: Throwable) {
            statusListener?.onError(error)
        }

        override fun onHeartBeat() {
            statusListener?.onHeartBeat()
        }

        override fun onHeartBeatTimeout() {
            statusListener?.onHeartBeatTimeout()
        }

        override fun onModeChanged(mode: Int) {
            statusListener?.onModeChanged(mode)
        }

        override fun onDataTransUpdate(bitRate: Int, frameRate: Int) {
            statusListener?.onDataTransUpdate(bitRate, frameRate)
        }

        override fun onLinkQualityChanged(isGood: Boolean) {
            statusListener?.onLinkQualityChanged(isGood)
        }
    }

    /**
     * 是否暂停发送地图数据
     */
    private var paused = false

    fun resume() {
        log("resume")
        paused = false
    }

    fun pause() {
        log("pause")
        paused = true
    }

    fun create(channel: ChannelConfig) {
        log("create: $channel")
        this.channel = channel
        // The old sender is stopped and its listener cleared first, so late callbacks from it
        // cannot reach the outer listener.
        sender?.let {
            it.stop()
            it.statusListener = null
        }
        sender = when (channel.name) {
            CommunicateChannel.WIFI -> {
                // The ip and port must be non-null for Wi-Fi channels, or the !! throws a
                // NullPointerException; the third argument is false here and true for WIFI_KCP.
                RtpSender(channel.ip!!, channel.port!!, false)
            }

            CommunicateChannel.WIFI_KCP -> {
                RtpSender(channel.ip!!, channel.port!!, true)
            }

            CommunicateChannel.BLE -> {
                // With no device the sender stays null, and every forwarded call below then does
                // nothing.
                device?.let {
                    NBBluetoothRtpSender(it, sendRtcp)
                }
            }

            else -> null
        }
        sender?.statusListener = mStatusListener
    }

    fun recreateBleSenderIfNeeded(device: NbBluetoothDevice) {
        log("recreateBleSenderIfNeeded:")
        this.device = device
        // The sender is rebuilt only when the current channel is BLE; otherwise the device is just
        // stored for the next create().
        if (channel?.name == CommunicateChannel.BLE) {
            sender?.let {
                it.stop()
                it.statusListener = null
            }
            sender = NBBluetoothRtpSender(device, sendRtcp).also {
                it.statusListener = mStatusListener
                // Unlike create(), which leaves start() to the caller, the replacement is started
                // at once.
                it.start()
            }
        }
    }

    override fun prepare() {
        sender?.prepare()
    }

    override fun start() {
        log("start : sender = $sender")
        sender?.start()
    }

    override fun stop() {
        log("stop : sender = $sender")
        sender?.stop()
    }

    override fun onData(data: ByteArray, type: Int) {
        // While paused, data is dropped rather than buffered.
        if (paused) return
        sender?.onData(data, type)
    }

    override fun send(data: ByteArray, frameType: Int) {
        if (paused) return
        // Any exception thrown by the inner send is swallowed here, while onData lets exceptions
        // through.
        runCatching {
            sender?.send(data, frameType)
        }
    }

    override fun clearQueen() {
        sender?.clearQueen()
    }

    fun log(msg: String) {
        NBlog.i(TAG, msg)
    }

}
