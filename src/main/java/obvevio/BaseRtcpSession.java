/*
 * Abstract contract for an RTCP session that handles heart beats, delays, socket timeouts and
 * queued APP packets. send does nothing unless a subclass overrides it.
 */
package obvevio;

public abstract class BaseRtcpSession {
    protected static final byte[] HEART_BEAT_NAME = new byte[]{0x6d, 0x70, 0x76, 0x00};

    public abstract boolean isSendHeartBeat();

    public abstract long getNextDelay();

    public abstract RtcpPktAPP getHeartBeatPkt(long time);

    public abstract void calculateDelay();

    public abstract void setReceiveIndex(int index);

    public abstract void checkSocketConnectTimeout();

    public abstract RtcpPktAPP[] getFromAppQueue(long time);

    public abstract void updateAvgPacket(int i);
    
    public void send(byte[] data) {}
}
