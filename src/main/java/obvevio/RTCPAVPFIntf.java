package obvevio;

/**
 * Receiver of RTCP feedback (AVPF, RFC 4585) events; a session holds at most one.
 */
public interface RTCPAVPFIntf {
}
