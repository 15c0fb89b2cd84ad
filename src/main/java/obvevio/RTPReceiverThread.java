package obvevio;

import java.net.DatagramPacket;
import java.net.InetSocketAddress;
import java.util.Arrays;

/**
 * Reads the RTP socket until the session ends. With KCP on, datagrams go to KCP and the messages
 * it delivers are the RTP packets; each packet is buffered under its source's participant and
 * the application caller is woken.
 */
public class RTPReceiverThread extends Thread {
    private final RTPSession rtpSession;

    protected RTPReceiverThread(RTPSession rtpSession) {
        this.rtpSession = rtpSession;
        setName("RTPReceiverThread");
    }

    @Override
    public void run() {
        byte[] buf = new byte[65535];
        while (!rtpSession.isEnding()) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                rtpSession.rtpSock.receive(packet);
            } catch (Exception e) {
                if (!rtpSession.isEnding()) {
                    e.printStackTrace();
                }
                continue;
            }
            byte[] data = Arrays.copyOf(packet.getData(), packet.getLength());
            InetSocketAddress from = (InetSocketAddress) packet.getSocketAddress();
            if (rtpSession.ukcp != null) {
                rtpSession.ukcp.kcpInput(data, received -> receivePkt(received, from));
            } else {
                receivePkt(data, from);
            }
        }
    }

    private void receivePkt(byte[] data, InetSocketAddress from) {
        if (data == null || data.length == 0) {
            return;
        }
        RtpPkt rtpPkt = new RtpPkt(data, data.length);
        Participant part = rtpSession.partDb.getParticipant(rtpPkt.getSsrc());
        if (part == null) {
            part = new Participant();
            part.ssrc = rtpPkt.getSsrc();
            part.rtpAddress = from;
            part.unexpected = true;
            rtpSession.partDb.addParticipant(1, part);
        }
        if (part.pktBuffer == null) {
            part.pktBuffer = new PktBuffer(rtpSession, part, rtpPkt);
        } else {
            part.pktBuffer.addPkt(rtpPkt);
        }
        part.updateRRStats(data.length, rtpPkt);
        part.lastRtpPkt = System.currentTimeMillis();

        rtpSession.pktBufLock.lock();
        try {
            rtpSession.pktBufDataReady.signalAll();
        } finally {
            rtpSession.pktBufLock.unlock();
        }
    }
}
