/*
 * Bridges the IWearAbility contract to the heytap wearable node and message clients.
 * initWearAbility creates both clients and attaches the listeners. From then on, node events
 * record the peer and set isConnected, and sendMessage turns a MessageBean into UTF-8 JSON and
 * sends it to that peer under the "command/message" path. Incoming bytes go the other way: they
 * are decoded from UTF-8 JSON into a MessageBean and handed to mListener. Because the clients, the
 * stored node and isConnected are shared state, initWearAbility must run first, and a send only
 * goes out once a peer has connected.
 */
package cn.valsaro.libwear.oppo

import android.content.Context
import android.text.TextUtils
import android.util.Log

import cn.valsaro.libwear.IWearAbility
import cn.valsaro.libwear.MessageBean

import com.google.gson.Gson
import com.heytap.wearable.oms.MessageClient
import com.heytap.wearable.oms.MessageEvent
import com.heytap.wearable.oms.Node
import com.heytap.wearable.oms.NodeClient
import com.heytap.wearable.oms.Wearable
import com.heytap.wearable.oms.common.ResultCallbacks
import com.heytap.wearable.oms.common.Status

import kotlin.text.Charsets

class OppoWearAbilityImpl : IWearAbility() {

    /**
     * Set only by initWearAbility; sendMessage dereferences it with !!, so sending before init
     * throws.
     */
    private var mMessageClient: MessageClient? = null
    private var mNodeClient: NodeClient? = null
    /**
     * The peer that messages go to; it is set on connect and cleared on disconnect.
     */
    private var mNode: Node? = null

    override fun initWearAbility(context: Context?) {
        // A null context throws here, before any listener is registered.
        mNodeClient = Wearable.getNodeClient(context!!)
        Log.d("zbiao", "<- OppoWearAbilityImpl -> initWearAbility 00")
        mNodeClient?.addListener(mOnNodeChangedListener)
        Log.d("zbiao", "<- OppoWearAbilityImpl -> initWearAbility 10")
        mMessageClient = Wearable.getMessageClient(context)
        mMessageClient?.addListener(mMessageReceivedListener)
        Log.d("zbiao", "<- OppoWearAbilityImpl ->initWearAbility 20")
    }

    /**
     * Delegates with no callback, so the caller learns only whether the send was issued.
     */
    override fun sendMessage(message: MessageBean?): Boolean = sendMessage(message, null)

    override fun sendMessage(
        message: MessageBean?,
        callback: OnSendMessageResultCallback?
    ): Boolean {
        // Returns false without calling the callback, unlike the null node or message branch
        // below.
        if (!isConnected) return false

        if (mNode != null && message != null) {
            val jsonMessage = Gson().toJson(message)
            if (TextUtils.isEmpty(jsonMessage)) {
                return false
            }
            // The send is asynchronous, so returning true only means the request was issued; the
            // outcome reaches the callback later.
            mMessageClient!!.sendMessage(
                mNode!!.id,
                "command/message",
                jsonMessage.toByteArray(Charsets.UTF_8)
            ).setResultCallback(object : ResultCallbacks<MessageClient.SendMessageResult>() {
                override fun onSuccess(result: MessageClient.SendMessageResult) {
                    callback?.onSuccess(result.status?.statusMessage)
                }

                override fun onFailure(status: Status) {
                    callback?.onFailure(status.statusMessage)
                }
            })
        } else {
            callback?.onFailure("error: Node is null or message is null")
            return false
        }
        return true
    }

    /**
     * Only switching Bluetooth off clears the flag; switching it on waits for onPeerConnected to
     * set it again.
     */
    override fun onBluetoothStateChanged(on: Boolean) {
        if (!on) {
            isConnected = false
        }
    }

    private val mOnNodeChangedListener = object : NodeClient.OnNodeChangedListener {

        override fun onPeerConnected(node: Node) {
            Log.d("zbiao", "<- onPeerConnected -> node : $node")
            mNode = node
            isConnected = true
            mListener?.onConnected(this@OppoWearAbilityImpl, mNode!!.id)
        }

        override fun onPeerDisconnected(node: Node) {
            Log.d("zbiao", "<- onPeerDisconnected -> node : $node")
            isConnected = false
            mNode = null
            mListener?.onDisconnected(this@OppoWearAbilityImpl, null)
        }
    }

    /**
     * A null or empty payload is dropped. JSON that Gson cannot parse is logged and swallowed, so
     * the listener never receives it.
     */
    private val mMessageReceivedListener = MessageClient.OnMessageReceivedListener { event: MessageEvent ->
        if (event.data != null && event.data.size > 0) {
            val message = String(event.data, Charsets.UTF_8)
            Log.d("zbiao", "<- onMessageReceived -> message:$message")
            try {
                val messageBean: MessageBean = Gson().fromJson(message, MessageBean::class.java)
                mListener?.onMessageReceived(this@OppoWearAbilityImpl, messageBean)
            } catch (e: Exception) {
                Log.d("zbiao", "<- onMessageReceived -> exception:${e.message}")
            }
        }
    }

}
