/*
 * Consumes received BLE packets until the session ends. Each packet is parsed as RTP and its SSRC
 * is looked up in the participant database, creating an active participant bound to the packet's
 * address if none exists. The packet is then added to that participant's buffer and its receive
 * statistics are updated. Finally pktBufDataReady is signalled under pktBufLock to wake any
 * waiting consumers.
 */
package obvevio.ble;

public class BleRTPReceiverThread extends Thread {
    private BleRTPSession rtpSession;
    public BleRTPReceiverThread(BleRTPSession rtpSession){
        this.rtpSession = rtpSession;
    }
    @Override
    public void run() {
        super.run();
        while(!rtpSession.isEnding()){

            BlePacket data = null;

            try {
                // If take fails while the session is ending, the loop re-checks isEnding and
                // exits; any other failure leaves data null, so the iteration does nothing.
                data = rtpSession.rtpReceiverBuffer.take();//一直阻塞，直到有拿到数据
            }catch(Exception e){
                if(rtpSession.isEnding()){
                    continue;
                }
                e.printStackTrace();
            }

            if(data != null && data.getData() != null && data.getData().length != 0 && data.getAddress() != null){
                byte[] dataBytes = data.getData();
                BleRtpPkt rtpPkt = new BleRtpPkt(dataBytes, dataBytes.length);
                long curSsrc = rtpPkt.getSsrc();
                BleParticipant part = rtpSession.partDb.getParticipant(curSsrc);
                if(part == null ){
                    // New participants enter the active table (type 1) keyed by the SSRC just
                    // parsed.
                    part = new BleParticipant(data.getAddress(), curSsrc);
                    part.setUnexpected(false);
                    rtpSession.partDb.addParticipant(1, part);//加入活跃参与者表
                }

                // Packets from an address other than the participant's are not buffered, but the
                // statistics below are still updated for them.
                if( part.getMacAddress() == null || data.getAddress().equals(part.getMacAddress())){
                    BlePktBuffer pktBuf = part.getPktBuffer();
                    if(pktBuf != null)
                        pktBuf.addPkt(rtpPkt);//新接受的包添加到已有的链表中
                    else{//创建 BlePktBuffer 并且把rtpPkt 也添加到链表中
                        pktBuf = new BlePktBuffer(rtpSession, part, rtpPkt);
                        part.setPktBuffer(pktBuf);
                    }
                }

                part.updateRRStats(dataBytes.length, rtpPkt);//RR,根据rtp包，更新对象的状态
                part.setLastRtpPkt(System.currentTimeMillis());//给对象设置上次包时间

                // signalAll must be called while pktBufLock is held, hence the lock and the
                // finally unlock.
                rtpSession.pktBufLock.lock();
                try{
                    rtpSession.pktBufDataReady.signalAll();//这个用于唤醒
                }finally{
                    rtpSession.pktBufLock.unlock();
                }
            }
        }
    }
}
