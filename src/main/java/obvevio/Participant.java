package obvevio;

import java.net.InetSocketAddress;

/**
 * A remote end of the session: where its RTP and RTCP go, its SSRC and source description, its
 * buffered frames, and the reception statistics a receiver report gives (RFC 3550 A.1).
 */
public class Participant {
    protected InetSocketAddress rtpAddress = null;
    protected InetSocketAddress rtcpAddress = null;
    protected long ssrc = -1;

    /**
     * True for a source that was not added by the application.
     */
    protected boolean unexpected = false;
    protected PktBuffer pktBuffer = null;
    protected long lastRtpPkt = -1;

    protected String cname = null;
    protected String name = null;
    protected String email = null;
    protected String phone = null;
    protected String loc = null;
    protected String tool = null;
    protected String note = null;
    protected String priv = null;

    // reception statistics
    protected long receivedPkts = 0;
    protected long receivedOctets = 0;
    protected int firstSeqNumber = -1;
    protected int lastSeqNumber = -1;
    protected int seqRollOverCount = 0;

    protected Participant() {
    }

    /**
     * A participant the application sends to, at the given host and ports.
     */
    public Participant(String networkAddress, int rtpPort, int rtcpPort) {
        rtpAddress = new InetSocketAddress(networkAddress, rtpPort);
        rtcpAddress = new InetSocketAddress(networkAddress, rtcpPort);
    }

    public void setSSRC(long ssrc) {
        this.ssrc = ssrc;
    }

    /**
     * Counts a received packet; a sequence number that drops by more than half the 16-bit range
     * is a wrap and adds a cycle.
     */
    protected void updateRRStats(int packetLength, RtpPkt pkt) {
        int seq = pkt.getSeqNumber();
        if (firstSeqNumber < 0) {
            firstSeqNumber = seq;
            lastSeqNumber = seq;
        } else if (seq > lastSeqNumber && seq - lastSeqNumber < 0x8000) {
            lastSeqNumber = seq;
        } else if (lastSeqNumber - seq > 0x8000) {
            seqRollOverCount++;
            lastSeqNumber = seq;
        }
        receivedPkts++;
        receivedOctets += packetLength;
    }
}
