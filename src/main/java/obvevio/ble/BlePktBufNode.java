/*
 * Wraps a BleRtpPkt in the base packet-buffer node and overrides the accessors for the frame-queue
 * links, the per-frame packet chain, timestamp, sequence number, packet count and packet, so that
 * the queue-link getters return BlePktBufNode.
 */
package obvevio.ble;

import obvevio.PktBufNode;
import obvevio.RtpPkt;

public class BlePktBufNode extends PktBufNode {

    public BlePktBufNode(BleRtpPkt pkt) {
        super(pkt);
    }

    @Override
    public BlePktBufNode getNextFrameQueueNode(){
        // The setter accepts any PktBufNode, so only BlePktBufNode instances may be linked here,
        // or this cast throws ClassCastException.
        return (BlePktBufNode) nextFrameQueueNode;
    }

    @Override
    public void setNextFrameQueueNode( PktBufNode nextFrameQueueNode ){
        this.nextFrameQueueNode = nextFrameQueueNode;
    }

    @Override
    public BlePktBufNode getPrevFrameQueueNode(){
        // The same cast rule applies to the previous queue link.
        return (BlePktBufNode) prevFrameQueueNode;
    }

    @Override
    public void setPrevFrameQueueNode( PktBufNode prevFrameQueueNode ){
        this.prevFrameQueueNode = prevFrameQueueNode;
    }

    @Override
    public PktBufNode getNextFrameNode(){
        return this.nextFrameNode;
    }

    @Override
    public void setNextFrameNode( PktBufNode nextFrameNode ){
        this.nextFrameNode = nextFrameNode;
    }

    @Override
    public long getTimeStamp(){
        return this.timeStamp;
    }

    @Override
    public int getSeqNum(){
        return this.seqNum;
    }

    @Override
    public int getPktCount(){
        return this.pktCount;
    }

    @Override
    public void setPktCount( int pktCount){
        this.pktCount = pktCount;
    }

    @Override
    public RtpPkt getPkt(){
        return this.pkt;
    }

    @Override
    public void setPkt( RtpPkt pkt ){
        this.pkt = pkt;
    }

}
