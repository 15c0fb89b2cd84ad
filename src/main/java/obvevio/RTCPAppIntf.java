package obvevio;

/**
 * Application side of RTCP: one callback per received packet type (RFC 3550 section 6).
 */
public interface RTCPAppIntf {

    void SRPktReceived(long ssrc, long ntpHighOrder, long ntpLowOrder, long rtpTimestamp,
                       long packetCount, long octetCount, long[] reporteeSsrc, int[] lossFraction,
                       int[] cumulPacketsLost, long[] extHighSeq, long[] interArrivalJitter,
                       long[] lastSRTimeStamp, long[] delayLastSR);

    void RRPktReceived(long reporterSsrc, long[] reporteeSsrc, int[] lossFraction,
                       int[] cumulPacketsLost, long[] extHighSeq, long[] interArrivalJitter,
                       long[] lastSRTimeStamp, long[] delayLastSR);

    void SDESPktReceived(Participant[] relevantParticipants);

    void BYEPktReceived(Participant[] relevantParticipants, String reason);

    void APPPktReceived(Participant part, int subtype, byte[] name, byte[] data);
}
