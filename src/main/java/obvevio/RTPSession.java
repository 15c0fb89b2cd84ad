package obvevio;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Random;

import obvevio.kcp.Ukcp;

/**
 * An RTP session over UDP: RTP goes out of the RTP socket to every participant the application
 * added, RTCP (heartbeats and APP packets) over the RTCP socket. With KCP started, RTP packets
 * travel as KCP messages on the RTP socket, and what arrives there is fed back to KCP.
 */
public class RTPSession extends BaseRtpSession {
    private static final String TAG = "RTPSession";

    protected final DatagramSocket rtpSock;
    protected final DatagramSocket rtcpSock;
    public final ParticipantDatabase<Participant> partDb = new ParticipantDatabase<Participant>();
    protected final RTCPSession rtcpSession;
    protected Ukcp ukcp = null;

    public RTPSession(DatagramSocket rtpSocket, DatagramSocket rtcpSocket) {
        random = new Random();
        ssrc = random.nextInt() & 0xFFFFFFFFL;
        // RFC 3550 5.1: the first sequence number is random
        seqNum = random.nextInt(0x10000);
        rtpSock = rtpSocket;
        rtcpSock = rtcpSocket;
        rtcpSession = new RTCPSession(this, rtcpSocket);
    }

    /**
     * Sets the application's interfaces and starts receiving, handing frames to the application
     * and sending RTCP. Returns -1 if the session was registered before.
     */
    public int RTPSessionRegister(RTPAppIntf rtpApp, RTCPAppIntf rtcpApp, DebugAppIntf debugApp) {
        if (registered) {
            return -1;
        }
        registered = true;
        appIntf = rtpApp;
        rtcpAppIntf = rtcpApp;
        debugAppIntf = debugApp;
        new RTPReceiverThread(this).start();
        new AppCallerThread(this, rtpApp).start();
        rtcpSession.start();
        return 0;
    }

    public void setSocketConnectListener(SocketConnectListener socketConnectListener) {
        rtcpSession.setSocketConnectListener(socketConnectListener);
    }

    /**
     * Adds a receiver of this session's RTP and RTCP.
     */
    public int addParticipant(Participant p) {
        p.unexpected = false;
        return partDb.addParticipant(ParticipantDatabase.FROM_APPLICATION, p);
    }

    /**
     * From here on RTP is sent through KCP; the conversation id is 0 until the peer names one.
     */
    public void startkcp(boolean isServer) {
        ukcp = new Ukcp(0, this::sendToReceivers);
        ukcp.startUpdate(isServer);
    }

    public void restartKcpIfNeeded(int conv) {
        if (ukcp != null) {
            ukcp.restartIfNeeded(conv);
        }
    }

    public void setSendEnable(boolean flag) {
        if (ukcp != null) {
            ukcp.setSendEnable(flag);
        }
    }

    /**
     * One RTP packet per buffer, all with rtpTimestamp; markers[i] marks packet i. A positive
     * extensionValue adds the header extension carrying it. Returns the timestamp and sequence
     * number of each packet, or null once the session is ending.
     */
    @Override
    public long[][] sendData(byte[][] buffers, long[] csrcArray, boolean[] markers, long rtpTimestamp, long[] seqNumbers, int extensionValue) {
        if (endSession) {
            return null;
        }
        long[][] ret = new long[buffers.length][2];
        for (int i = 0; i < buffers.length; i++) {
            int seq = seqNumbers != null ? (int) seqNumbers[i] : nextSeqNum();
            RtpPkt pkt = new RtpPkt(ssrc, rtpTimestamp, seq, payloadType, buffers[i]);
            if (csrcArray != null) {
                pkt.setCsrcs(csrcArray);
            }
            pkt.setMarked(markers != null && markers[i]);
            setExtension(pkt, extensionValue);
            byte[] raw = pkt.encode();
            if (ukcp != null) {
                ukcp.kcpSend(raw, false);
            } else {
                sendToReceivers(raw);
            }
            intervalLogger.logAtIntervals(TAG, raw);
            sentPktCount++;
            sentOctetCount += buffers[i].length;
            ret[i][0] = rtpTimestamp;
            ret[i][1] = seq;
        }
        lastTimestamp = rtpTimestamp;
        return ret;
    }

    private synchronized int nextSeqNum() {
        int seq = seqNum;
        seqNum = (seqNum + 1) & 0xFFFF;
        return seq;
    }

    /**
     * Sends one datagram to each receiver's RTP address; false if a send failed.
     */
    protected boolean sendToReceivers(byte[] data) {
        boolean sent = true;
        for (Participant p : partDb.getReceivers()) {
            try {
                rtpSock.send(new DatagramPacket(data, data.length, p.rtpAddress));
            } catch (IOException e) {
                LogUtils.saveNbLog(TAG, "send failed: " + e.getMessage());
                sent = false;
            }
        }
        return sent;
    }

    @Override
    public void receiveHeartBeatData(int arrayIndex) {
        rtcpSession.setReceiveIndex(arrayIndex);
    }

    /**
     * Stops KCP and the threads: closing the sockets ends the receivers, the signal wakes the
     * application caller.
     */
    @Override
    public void endSession() {
        endSession = true;
        if (ukcp != null) {
            ukcp.kcpRelease();
            ukcp.stopUpdate();
        }
        rtpSock.close();
        rtcpSock.close();
        pktBufLock.lock();
        try {
            pktBufDataReady.signalAll();
        } finally {
            pktBufLock.unlock();
        }
    }
}
