package obvevio;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.Arrays;

import obvevio.ble.BleRTCPSenderThread;

/**
 * RTCP side of a UDP RTP session: compound packets are sent to every receiver's RTCP address and
 * read from the RTCP socket; in heartbeat mode a heartbeat APP packet goes out each interval and
 * the peer's acknowledged index tells whether the connection still answers.
 */
public class RTCPSession extends BaseRtcpSession {
    private static final String TAG = "RTCPSession";

    protected long nextDelay = 0;
    protected int avgPktSize = 200;

    protected final RTPSession rtpSession;
    protected final DatagramSocket rtcpSock;
    private int sendIndex = 0;
    private int receiveIndex = 0;
    private SocketConnectListener socketConnectListener;

    protected RTCPSession(RTPSession rtpSession, DatagramSocket rtcpSock) {
        this.rtpSession = rtpSession;
        this.rtcpSock = rtcpSock;
    }

    protected void start() {
        calculateDelay();
        new SenderThread(this, rtpSession).start();
        Thread receiver = new Thread(this::receive, "RTCPReceiverThread");
        receiver.start();
    }

    private void receive() {
        byte[] buf = new byte[1500];
        while (!rtpSession.isEnding()) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                rtcpSock.receive(packet);
            } catch (IOException e) {
                if (!rtpSession.isEnding()) {
                    e.printStackTrace();
                }
                continue;
            }
            parsePacket(Arrays.copyOf(packet.getData(), packet.getLength()), (InetSocketAddress) packet.getSocketAddress());
        }
    }

    /**
     * Hands each packet of a compound packet to the application's RTCP interface.
     */
    protected void parsePacket(byte[] data, InetSocketAddress from) {
        CompRtcpPkt cPkt = new CompRtcpPkt(data, data.length, from, rtpSession);
        RTCPAppIntf appIntf = rtpSession.getRtcpAppIntf();
        if (appIntf == null) {
            return;
        }
        for (RtcpPkt pkt : cPkt.getRtcpPkts()) {
            if (pkt instanceof RtcpPktSR) {
                RtcpPktSR sr = (RtcpPktSR) pkt;
                RtcpPktRR rr = sr.rReports;
                appIntf.SRPktReceived(sr.ssrc, sr.ntpTs1, sr.ntpTs2, sr.rtpTs, sr.sendersPktCount, sr.sendersOctCount,
                    rr == null ? null : rr.reporteeSsrc, rr == null ? null : rr.lossFraction,
                    rr == null ? null : rr.lostPktCount, rr == null ? null : rr.extHighSeqRecv,
                    rr == null ? null : rr.interArvJitter, rr == null ? null : rr.timeStampLSR,
                    rr == null ? null : rr.delaySR);
            } else if (pkt instanceof RtcpPktRR) {
                RtcpPktRR rr = (RtcpPktRR) pkt;
                appIntf.RRPktReceived(rr.ssrc, rr.reporteeSsrc, rr.lossFraction, rr.lostPktCount,
                    rr.extHighSeqRecv, rr.interArvJitter, rr.timeStampLSR, rr.delaySR);
            } else if (pkt instanceof RtcpPktSDES) {
                appIntf.SDESPktReceived(((RtcpPktSDES) pkt).getParticipants());
            } else if (pkt instanceof RtcpPktBYE) {
                RtcpPktBYE bye = (RtcpPktBYE) pkt;
                Participant[] parts = new Participant[bye.ssrcArray.length];
                for (int i = 0; i < parts.length; i++) {
                    parts[i] = rtpSession.partDb.getParticipant(bye.ssrcArray[i]);
                }
                appIntf.BYEPktReceived(parts, new String(bye.getReason()));
            } else if (pkt instanceof RtcpPktAPP) {
                RtcpPktAPP app = (RtcpPktAPP) pkt;
                appIntf.APPPktReceived(rtpSession.partDb.getParticipant(app.ssrc), app.getItemCount(),
                    app.getPktName(), app.getPktData());
            }
        }
    }

    @Override
    public void send(byte[] data) {
        for (Participant p : rtpSession.partDb.getReceivers()) {
            try {
                rtcpSock.send(new DatagramPacket(data, data.length, p.rtcpAddress));
            } catch (IOException e) {
                LogUtils.saveNbLog(TAG, "send failed: " + e.getMessage());
            }
        }
    }

    public void setSocketConnectListener(SocketConnectListener socketConnectListener) {
        this.socketConnectListener = socketConnectListener;
    }

    @Override
    public boolean isSendHeartBeat() {
        return rtpSession.getRtcpMode() == BaseRtpSession.MODE_HEART_BEAT;
    }

    @Override
    public long getNextDelay() {
        return nextDelay;
    }

    /**
     * The heartbeat carries the count of heartbeats sent before it, little-endian.
     */
    @Override
    public RtcpPktAPP getHeartBeatPkt(long ssrc) {
        int index = sendIndex++;
        byte[] dataBytes = new byte[]{(byte) index, (byte) (index >> 8), (byte) (index >> 16), (byte) (index >> 24)};
        return new RtcpPktAPP(rtpSession.getSsrc(), rtpSession.getHeartBeatSubType(), HEART_BEAT_NAME, dataBytes);
    }

    /**
     * Heartbeat mode waits one heartbeat interval; otherwise the regular RTCP interval of
     * RFC 3550 6.2, at least 5 s.
     */
    @Override
    public void calculateDelay() {
        if (rtpSession.getRtcpMode() == BaseRtpSession.MODE_HEART_BEAT) {
            nextDelay = rtpSession.getHeartBeatInterval();
        } else {
            nextDelay = 5000;
        }
    }

    @Override
    public void setReceiveIndex(int index) {
        receiveIndex = index;
    }

    /**
     * Times out when more heartbeats than the session's heartbeat timeout have gone
     * unacknowledged.
     */
    @Override
    public void checkSocketConnectTimeout() {
        if (!isSendHeartBeat() || socketConnectListener == null) {
            return;
        }
        if (sendIndex - receiveIndex > rtpSession.getHeartBeatTimeout()) {
            socketConnectListener.onHeartBeatTimeout();
        } else {
            socketConnectListener.onHeartBeat();
        }
    }

    /**
     * This session queues no APP packets besides the heartbeat.
     */
    @Override
    public RtcpPktAPP[] getFromAppQueue(long ssrc) {
        return null;
    }

    @Override
    public synchronized void updateAvgPacket(int pktSize) {
        avgPktSize = (int) ((avgPktSize * 15.0 + pktSize) / 16.0);
    }

    /**
     * The compound packet sender, shared with the BLE session.
     */
    private static class SenderThread extends BleRTCPSenderThread {
        SenderThread(BaseRtcpSession rtcpSession, BaseRtpSession rtpSession) {
            super(rtcpSession, rtpSession);
        }
    }
}
