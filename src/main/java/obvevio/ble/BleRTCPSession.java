/*
 * Adapts RTCP to a BLE transport: compound RTCP packets arriving through the sender's listener are
 * split into sub-packets, and RR, SDES, BYE and APP packets are handed to the RTP session's RTCP
 * application interface, while SR packets are ignored. Outgoing APP packets wait in a per-SSRC
 * queue until getFromAppQueue drains them. Liveness is tracked with two counters: getHeartBeatPkt
 * advances sendIndex, setReceiveIndex records the peer's progress, and checkSocketConnectTimeout
 * reports the gap to a listener. start must run after construction, because it fixes nextDelay
 * from the RTCP mode and then launches the sender thread.
 */
package obvevio.ble;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.ListIterator;

import obvevio.BaseRtcpSession;
import obvevio.BleCompRtcpPkt;
import obvevio.RtcpPkt;
import obvevio.RtcpPktAPP;
import obvevio.RtcpPktBYE;
import obvevio.RtcpPktRR;
import obvevio.RtcpPktSDES;
import obvevio.RtcpPktSR;
import obvevio.SocketConnectListener;

public class BleRTCPSession extends BaseRtcpSession {

    /**
     * Stays 0 until calculateDelay runs; calculateDelay leaves it unchanged for modes other than 0
     * and 3.
     */
    protected int nextDelay=0;

    /**
     * Moving average with weight 1/16 for each new sample; starting at 200, a 360-byte packet
     * gives (200*15+360)/16 = 210.
     */
    protected int avgPktSize = 200;

    /**
     * Created lazily on the first addToAppQueue; each SSRC maps to its pending packets in
     * insertion order.
     */
    protected Hashtable<Long, LinkedList<RtcpPktAPP>> appQueue = null;

    protected BleRTPSession rtpSession;
    private BleRTCPSenderThread senderThrd;//线程
    /**
     * sendIndex counts heartbeat packets built, and receiveIndex is set from outside;
     * isConnectTimeout compares the two.
     */
    private int sendIndex = 0;
    private int receiveIndex  = 0;
    private boolean isSendHeartBeat = true;

    /**
     * Incoming RTCP reaches parsePacket only if the session already has a sender at construction
     * time; otherwise no listener is registered here.
     */
    public BleRTCPSession(BleRTPSession session){
        rtpSession = session;
        if(session.getSender()!=null){
            session.getSender().registerRtcpListener(data -> {
                parsePacket(data);
                return null;
            });
        }
    }

    /**
     * Always returns 0; its work is the callbacks made for each sub-packet.
     */
    public int parsePacket(byte[] data){
        int wtf = 0;
        BleCompRtcpPkt cPkt1 = new BleCompRtcpPkt(data);//rtcp解析包

        //从复合包中提取各个子包
        for(RtcpPkt tmpPkt:cPkt1.getRtcpPkts()){
            // Exact class comparison, so a subclass of one of these packet types matches no branch
            // and is skipped.
            if(tmpPkt.getClass() == RtcpPktRR.class){
                RtcpPktRR rSub = (RtcpPktRR) tmpPkt;
                // If no application interface is set, the sub-packet is dropped without any
                // callback.
                if(rtpSession.getRtcpAppIntf()!=null)
                    rtpSession.getRtcpAppIntf().RRPktReceived(rSub.getSsrc(), rSub.getReporteeSsrc(), rSub.getLossFraction(), rSub.getLostPktCount(), rSub.getExtHighSeqRecv(), rSub.getInterArvJitter(), rSub.getTimeStampLSR(), rSub.getDelaySR());
            }else if(tmpPkt.getClass() == RtcpPktSR.class){
                // 发送者报告不做处理
            }else if(tmpPkt.getClass() == RtcpPktSDES.class){
                RtcpPktSDES dSub = (RtcpPktSDES) tmpPkt;
                if(rtpSession.getRtcpAppIntf()!=null)
                    rtpSession.getRtcpAppIntf().SDESPktReceived(dSub.getParticipants());
            }else if(tmpPkt.getClass() == RtcpPktBYE.class){
                // The reason bytes are decoded with the platform default charset, and no
                // participant is passed.
                RtcpPktBYE bSub = (RtcpPktBYE) tmpPkt;
                if(rtpSession.getRtcpAppIntf()!=null)
                    rtpSession.getRtcpAppIntf().BYEPktReceived(null, new String(bSub.getReason()));
            }else if(tmpPkt.getClass() == RtcpPktAPP.class){
                RtcpPktAPP aSub = (RtcpPktAPP) tmpPkt;
                if(rtpSession.getRtcpAppIntf()!=null)
                    rtpSession.getRtcpAppIntf().APPPktReceived(null, aSub.getItemCount(), aSub.getPktName(), aSub.getPktData());
            }
        }

        return wtf;
    }

    /**
     * Synchronized with getFromAppQueue so enqueueing and draining the map cannot interleave; each
     * packet is stamped with the current time before it is queued.
     */
    public synchronized  void addToAppQueue(long ssrc, RtcpPktAPP pkt){
        pkt.setTime(System.currentTimeMillis());

        if(appQueue == null){
            appQueue = new Hashtable<Long, LinkedList<RtcpPktAPP>>();
        }

        LinkedList<RtcpPktAPP> tmpList = appQueue.get(ssrc);
        if(tmpList == null){
            tmpList = new LinkedList<RtcpPktAPP>();
            appQueue.put(ssrc, tmpList);
        }
        tmpList.add(pkt);

    }


    @Override
    public void setReceiveIndex(int receiveIndex) {
        this.receiveIndex = receiveIndex;
    }
    /**
     * Example: with a timeout of 3 and sendIndex 10, a receiveIndex of 6 gives a gap of 4 and
     * times out, while 7 gives 3, which does not.
     */
    private boolean isConnectTimeout(){
        return this.sendIndex - this.receiveIndex > rtpSession.getHeartBeatTimeout();
    }
    private SocketConnectListener socketConnectListener;
    @Override
    public void checkSocketConnectTimeout(){
        // With heartbeats disabled or no listener set, nothing is reported; otherwise each call
        // fires exactly one of the two callbacks.
        if(!isSendHeartBeat){
            return;
        }
        if(socketConnectListener != null){
            if(isConnectTimeout()){
                socketConnectListener.onHeartBeatTimeout();
            }else{
                socketConnectListener.onHeartBeat();
            }
        }
    }

    @Override
    public synchronized RtcpPktAPP[] getFromAppQueue(long ssrc){
        if(appQueue==null)
            return null;

        // Removing the whole list means each queued packet is returned once; the result is null
        // rather than an empty array when nothing is pending.
        LinkedList<RtcpPktAPP> tmpList = appQueue.remove(ssrc);

        if(tmpList == null || tmpList.isEmpty()){
            return null;
        }

        ListIterator<RtcpPktAPP> appIt = tmpList.listIterator();
        RtcpPktAPP[] returnApp = new RtcpPktAPP[tmpList.size()];

        int iter = 0;
        while(appIt.hasNext()){
            returnApp[iter++] = appIt.next();
        }

        return returnApp;
    }

    @Override
    public long getNextDelay(){
        return nextDelay;
    }

    public void setSocketConnectListener(SocketConnectListener socketConnectListener) {
        this.socketConnectListener = socketConnectListener;
    }

    @Override
    public RtcpPktAPP getHeartBeatPkt(long ssrc) {
        try {
            int index = this.sendIndex;
            // Encodes the pre-increment counter as four little-endian bytes; for example, index
            // 258 becomes {2, 1, 0, 0}.
            byte[] dataBytes = new byte[]{(byte)index, (byte)(index >> 8), (byte)(index >> 16), (byte)(index >> 24)};

            // The counter advances before the packet is constructed, so it still advances if
            // construction throws and null is returned.
            this.sendIndex++;
            return new RtcpPktAPP(ssrc, rtpSession.getHeartBeatSubType(), HEART_BEAT_NAME, dataBytes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setSendHeartBeat(boolean sendHeartBeat) {
        this.isSendHeartBeat = sendHeartBeat;
    }

    @Override
    public boolean isSendHeartBeat() {
        return isSendHeartBeat;
    }

    @Override
    public void send(byte[] data) {
        // Without a sender the data is discarded silently.
        if(rtpSession != null && rtpSession.getSender()!=null){
            rtpSession.sendRtcpData(data);
        }
    }

    @Override
    public void calculateDelay(){

        // Mode 0 uses the fixed regular delay and mode 3 uses the session's heartbeat interval.
        switch(rtpSession.getRtcpMode()){
            case 0: // 常规模式
                calculateRegularDelay();
                break;
            case 3: // 心跳模式
                nextDelay = rtpSession.getHeartBeatInterval();
                break;
        }
    }
    @Override
    public synchronized void updateAvgPacket(int pktSize) {
        // Computed in double and truncated back to int.
        this.avgPktSize = (int) ((this.avgPktSize * 15.0 + pktSize ) /16.0);
    }

    protected void calculateRegularDelay(){
        // A fixed value; avgPktSize plays no part in it.
        nextDelay = 6001000;
    }

    protected void start(){
        // nextDelay is set before the sender thread is created, so the thread never starts with an
        // unset delay.
        calculateDelay();
        senderThrd = new BleRTCPSenderThread(this, rtpSession);
        senderThrd.start();
    }

}
