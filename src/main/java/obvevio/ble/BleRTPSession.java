package obvevio.ble;

import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import obvevio.BaseRtpSession;
import obvevio.DebugAppIntf;
import obvevio.ParticipantDatabase;
import obvevio.RTCPAppIntf;
import obvevio.RTPAppIntf;

/**
 * An RTP session over BLE: packets go out through the IBleSender, paced by intervalPerPack ms
 * and retried up to maxRetryTimes while the sender refuses them; RTCP goes through the same
 * sender's RTCP channel. Received RTP packets are put on rtpReceiverBuffer.
 */
public class BleRTPSession extends BaseRtpSession {
    private static final String TAG = "BleRTPSession";

    private final IBleSender sender;
    public final ParticipantDatabase<BleParticipant> partDb = new ParticipantDatabase<BleParticipant>();
    protected final BlockingQueue<BlePacket> rtpReceiverBuffer = new LinkedBlockingQueue<BlePacket>();
    private final BleRTCPSession rtcpSession;
    private BleRTPReceiverThread receiverThread;
    private int intervalPerPack = 0;
    private int maxRetryTimes = 0;

    public BleRTPSession(IBleSender sender) {
        this.sender = sender;
        random = new Random();
        ssrc = random.nextInt() & 0xFFFFFFFFL;
        seqNum = random.nextInt(0x10000);
        rtcpSession = new BleRTCPSession(this);
    }

    public IBleSender getSender() {
        return sender;
    }

    /**
     * Sets the application's interfaces and starts the receiver, the application caller and the
     * RTCP sender. Returns -1 if the session was registered before.
     */
    public int RTPSessionRegister(RTPAppIntf rtpApp, RTCPAppIntf rtcpApp, DebugAppIntf debugApp) {
        if (registered) {
            return -1;
        }
        registered = true;
        appIntf = rtpApp;
        rtcpAppIntf = rtcpApp;
        debugAppIntf = debugApp;
        receiverThread = new BleRTPReceiverThread(this);
        receiverThread.start();
        new BleAppCallerThread(this, rtpApp).start();
        rtcpSession.start();
        return 0;
    }

    public void setIntervalPerPack(int intervalPerPack) {
        this.intervalPerPack = intervalPerPack;
    }

    public int getMaxRetryTimes() {
        return maxRetryTimes;
    }

    public void setMaxRetryTimes(int maxRetryTimes) {
        this.maxRetryTimes = maxRetryTimes;
    }

    public boolean sendRtcpData(byte[] data) {
        return sender.sendRtcp(data);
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
            BleRtpPkt pkt = new BleRtpPkt(ssrc, rtpTimestamp, seq, payloadType, buffers[i]);
            if (csrcArray != null) {
                pkt.setCsrcs(csrcArray);
            }
            pkt.setMarked(markers != null && markers[i]);
            setExtension(pkt, extensionValue);
            byte[] raw = pkt.encode();

            int retry = 0;
            while (!sender.sendRtp(raw) && retry < maxRetryTimes && !endSession) {
                retry++;
                pause();
            }
            intervalLogger.logAtIntervals(TAG, raw);
            sentPktCount++;
            sentOctetCount += buffers[i].length;
            ret[i][0] = rtpTimestamp;
            ret[i][1] = seq;
            pause();
        }
        lastTimestamp = rtpTimestamp;
        return ret;
    }

    private void pause() {
        if (intervalPerPack > 0) {
            try {
                Thread.sleep(intervalPerPack);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private synchronized int nextSeqNum() {
        int seq = seqNum;
        seqNum = (seqNum + 1) & 0xFFFF;
        return seq;
    }

    @Override
    public void receiveHeartBeatData(int arrayIndex) {
        rtcpSession.setReceiveIndex(arrayIndex);
    }

    /**
     * Stops the threads: the receiver is interrupted out of its wait, the application caller is
     * signalled, and the RTCP sender ends after its current delay.
     */
    @Override
    public void endSession() {
        endSession = true;
        if (receiverThread != null) {
            receiverThread.interrupt();
        }
        pktBufLock.lock();
        try {
            pktBufDataReady.signalAll();
        } finally {
            pktBufLock.unlock();
        }
    }
}
