/*
 * While the RTP session is not ending, loops: it sleeps for the RTCP session's next delay, builds
 * a compound packet from an optional heartbeat and queued APP packets, and sends it through the
 * RTCP session. A successful send feeds its byte count into the session's average packet size, and
 * empty packets are skipped.
 */
package obvevio.ble;

import obvevio.BaseRtcpSession;
import obvevio.BaseRtpSession;
import obvevio.CompRtcpPkt;
import obvevio.LogUtils;
import obvevio.RtcpPktAPP;

/**
 * This thread sends a compound packet after each delay given by the RTCP session.
 */

public class BleRTCPSenderThread extends Thread {
    private static final String TAG = "BleRTCPSenderThread";
    private BaseRtcpSession rtcpSession;
    private BaseRtpSession rtpSession;

    protected BleRTCPSenderThread(BaseRtcpSession rtcpSession, BaseRtpSession rtpSession) {
        this.rtcpSession = rtcpSession;
        this.rtpSession = rtpSession;
    }

    /**
     * Returns the encoded length on success or -1 when sending throws, so the caller can tell a
     * failure from a sent packet.
     */
    protected int sendCompRtcpPkt(CompRtcpPkt cPkt) {
        byte[] outBuf = cPkt.encode();

        try {
            rtcpSession.send(outBuf);
        } catch (Exception e) {
            System.out.println(TAG + ".SendCompRtcpPkt() failed.");
            e.printStackTrace();
            return -1;
        }

        return outBuf.length;
    }

    /**
     * The heartbeat is added only when the session enables it and returns one, and queued APP
     * packets are fetched only when checkAppQueue is set and the count is non-negative. The result
     * may hold no packets but is never null.
     */
    protected CompRtcpPkt prepareAppPacket(long packetCountForAppSend, boolean checkAppQueue) {
        RtcpPktAPP[] rtcpPktAPPs;
        CompRtcpPkt cPkt = new CompRtcpPkt();
        if (rtcpSession.isSendHeartBeat()) {
            RtcpPktAPP heartBeatPkt = rtcpSession.getHeartBeatPkt(packetCountForAppSend);
            if (null != heartBeatPkt) {
                cPkt.addPacket(heartBeatPkt);
            }
        }

        if (checkAppQueue && packetCountForAppSend >= 0) {
            rtcpPktAPPs = rtcpSession.getFromAppQueue(packetCountForAppSend);
            if (rtcpPktAPPs != null) {
                for (RtcpPktAPP rtcpPktAPP : rtcpPktAPPs) {
                    cPkt.addPacket(rtcpPktAPP);
                }
            }
        }

        return cPkt;
    }

    @Override
    public void run() {
        CompRtcpPkt cPkt;
        int byteCount;

        LogUtils.saveNbLog(TAG, "BleRTCPSenderThread running");

        try {
            Thread.sleep(10);
        } catch (Exception e) {
            System.out.println(TAG + " didn't get any initial rest.");
        }

        while (!rtpSession.isEnding()) {
            try {
                Thread.sleep(rtcpSession.getNextDelay());
            } catch (Exception e) {
                System.out.println(TAG + " Exception message:" + e.getMessage());
                // When the sleep is interrupted while ending, the loop check runs again and exits;
                // otherwise the cycle goes on early.
                if (rtpSession.isEnding()) {
                    continue;
                }
            }

            rtcpSession.calculateDelay();

            cPkt = prepareAppPacket(1, true);

            // With no heartbeat and nothing queued there is nothing to send, so the cycle waits
            // again.
            if (cPkt == null || cPkt.getRtcpPkts() == null || cPkt.getRtcpPkts().size() == 0) {
                continue;
            }

            rtcpSession.checkSocketConnectTimeout();

            byteCount = sendCompRtcpPkt(cPkt);

            if (byteCount > 0) {
                rtcpSession.updateAvgPacket(byteCount);
            }
        }

        try {
            Thread.sleep(200);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtils.saveNbLog(TAG, "BleRTCPSenderThread terminating");

    }

}
