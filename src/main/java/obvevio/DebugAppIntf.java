package obvevio;

/**
 * Receiver of a session's debug events, handed in at RTPSessionRegister (may be null).
 */
public interface DebugAppIntf {
}
