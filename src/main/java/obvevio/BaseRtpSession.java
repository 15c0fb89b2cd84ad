package obvevio;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import obvevio.log.IntervalLogger;

public abstract class BaseRtpSession {
    public static final int MODE_HEART_BEAT = 3;

    protected long ssrc = 0;                // Synchronization Source Value
    protected int payloadType = 0;
    protected long lastTimestamp = 0;

    protected int seqNum = 0;
    protected int sentPktCount = 0;
    protected int sentOctetCount = 0;

    protected Random random = null;

    protected int bandwidth = 8000;  // The default session bandwidth
    public boolean naiveReception = false; // Do we try to parse unregistered participants' packets?

    public boolean frameReconstruction = true;
    public int pktBufBehavior = 3;

    public RTPAppIntf appIntf = null; // The interface to the application
    protected RTCPAppIntf rtcpAppIntf = null;

    protected RTCPAVPFIntf rtcpAVPFIntf = null;
    protected DebugAppIntf debugAppIntf = null;

    /**
     * AppCallerThread holds this lock while it drains participant buffers; a thread that calls
     * signal on pktBufDataReady must hold this same lock.
     */
    public final Lock pktBufLock          = new ReentrantLock();
    public final Condition pktBufDataReady  = pktBufLock.newCondition();

    /**
     * AppCallerThread keeps looping until this becomes true.
     */
    protected boolean endSession = false; // Is true when the session is ending
    protected boolean registered = false;


    protected boolean conflict = false;
    protected int conflictCount = 0;

    // Participant identification
    protected String cname = null;
    public String name = null;
    public String email = null;
    public String phone = null;
    public String loc = null;
    public String tool = null;
    public String note = null;
    public String priv = null;

    protected int rtcpMode = 0;

    protected int heartBeatSubType = 0;
    protected int heartBeatInterval = 1000;
    protected int heartBeatTimeout = 5;

    // AVPF private vars
    protected int fbEarlyThreshold = -1;
    /**
     * -1 is the state that unregisterAVPFIntf restores, with no AVPF interface set.
     */
    protected int fbRegularThreshold = -1;
    protected int minInterval = 5000;
    protected int fbMaxDelay = 1000;


    protected int rtcpBandwidth = -1;

    protected List<RtpPktHeaderExtension> rtpPktHeaderExtensions = new ArrayList<RtpPktHeaderExtension>();

    protected int packCreateError = 5;

    protected int reportErrorCount = 5;
    
    protected IntervalLogger intervalLogger = new IntervalLogger();

    /**
     * Sends a single payload with no timestamp given.
     * @param data the data to be packetized as RTP
     * @return the first result row, or null if nothing was sent
     */
    public long[] sendData(byte[] data){
        // Wraps the payload as a one-row batch with timestamp -1 and returns row 0, or null when
        // the batch call returns null.
        long[][] ret = sendData(new byte[][]{data}, null, null, -1, null);
        if (ret != null) {
            return ret[0];
        }
        return null;
    }

    /**
     * Sends a single payload with the given timestamp; the marker argument is not used.
     * @param data the data to be packetized as RTP
     * @param timestamp the timestamp to use
     * @param marker not used
     * @return the first result row, or null if nothing was sent
     */
    public long[] sendData(byte[] data, long timestamp, long marker){
        // marker is dropped; only the timestamp reaches the batch call.
        long[][] ret = sendData(new byte[][]{data}, null, null, timestamp, null);
        if (ret != null) {
            return ret[0];
        }
        return null;
    }

    /**
     * Sends several payloads with heart beat subtype 0.
     */
    public long[][] sendData(byte[][] data, long[] marker, boolean[] pktPadding, long timestamp, long[] dToA){
        // Always passes subtype 0, whatever the heartBeatSubType field holds.
        return sendData(data, marker, pktPadding, timestamp, dToA, 0);
    }

    public abstract long[][] sendData(byte[][] data, long[] marker, boolean[] pktPadding, long timestamp, long[] dToA, int heartBeatSubType); 

    /**
     * Check if we are ending.
     * @return boolean, true if we are ending
     */
    public boolean isEnding(){
        return endSession;
    }

    public void CNAME(String str) {
        this.cname = str;
    }

    public String CNAME() {
        return cname;
    }

    public abstract void endSession();

    public long getSsrc() {
        return this.ssrc;
    }

    /**
     * Sets payload type.
     * @param newPayloadType
     * @return returns newPayloadType upon success and -1 upon rejection (outside 0..128)
     */
    public int payloadType(int newPayloadType) {
        // Accepts 0 to 128 inclusive; a rejected value leaves payloadType unchanged.
        if (newPayloadType > 128 || newPayloadType < 0)
            return -1;

        payloadType = newPayloadType;
        return newPayloadType;
    }

    public int payloadType() {
        return payloadType;
    }

    public abstract void receiveHeartBeatData(int arrayIndex);

    public void naivePktReception(boolean bool) {
        naiveReception = bool;
    }

    public boolean naivePktReception() {
        return naiveReception;
    }

    public void unregisterAVPFIntf() {
        fbEarlyThreshold = -1;
        fbRegularThreshold = -1;
        // Resetting both thresholds together with the interface returns AVPF to its initial state.
        rtcpAVPFIntf = null;
    }

    public void frameReconstruction(boolean bool) {
        frameReconstruction = bool;
    }

    public boolean frameReconstruction() {
        return frameReconstruction;
    }

    public int sessionBandwidth() {
        return bandwidth;
    }

    // Values less than 1 set the session bandwidth back to the default of 8000
    public int sessionBandwidth(int newBandwidth) {
        if (newBandwidth < 1)
            this.bandwidth = 8000;
        else
            this.bandwidth = newBandwidth;

        return this.bandwidth;
    }

    public int rtcpBandwidth() {
        return rtcpBandwidth;
    }

    /**
     * For example -5 is stored as -1, which is also the field's initial value.
     */
    public int rtcpBandwidth(int rtcpBandwidth) {
        // Don't allow a value less than -1
        this.rtcpBandwidth = Math.max(rtcpBandwidth, -1);
        return this.rtcpBandwidth;
    }

    protected void setExtension(RtpPkt rtpPkt, int extensionValue){
        // Zero or negative values leave rtpPkt with no extension set.
        if(extensionValue > 0){
            // The list is cleared first so that it holds exactly one entry, carrying
            // extensionValue.
            rtpPktHeaderExtensions.clear();

            RtpPktHeaderExtension e = new RtpPktHeaderExtension(0, 0, 0, 0, 0, 0, 0, extensionValue);
            rtpPktHeaderExtensions.add(e);

            rtpPkt.setExtension(new RtpPktExtension(0,1,rtpPktHeaderExtensions));
        }
    }



    public int getHeartBeatTimeout() {
        return heartBeatTimeout;
    }

    /**
     * No range check is made; any value is stored.
     */
    public void setHeartBeatTimeout(int heartBeatTimeout) {
        this.heartBeatTimeout = heartBeatTimeout;
    }

    public int getHeartBeatSubType() {
        return heartBeatSubType;
    }

    public int getSentPktCount() {
        return sentPktCount;
    }

    public int getSentOctetCount() {
        return sentOctetCount;
    }

    public RTCPAppIntf getRtcpAppIntf() {
        return rtcpAppIntf;
    }

    public int getHeartBeatInterval() {
        return heartBeatInterval;
    }

    public int getRtcpMode() {
        return rtcpMode;
    }

    /**
     * Any value is stored without a range check.
     */
    public void setRtcpMode(int rtcpMode) {
        this.rtcpMode = rtcpMode;
    }

    public void setHeartBeatSubType(int subtype) {
        heartBeatSubType = subtype;
    }
}
