package obvevio;

/**
 * One packet in a participant's buffer. The first packet of a frame is also a node of the queue
 * of frames (prev/next frame queue node) and counts the frame's packets; the packets of a frame
 * are chained in sequence order through nextFrameNode.
 */
public class PktBufNode {
    protected PktBufNode nextFrameQueueNode = null;
    protected PktBufNode prevFrameQueueNode = null;
    protected PktBufNode nextFrameNode = null;
    protected long timeStamp;
    protected int seqNum;
    protected int pktCount = 1;
    protected RtpPkt pkt;

    public PktBufNode(RtpPkt pkt) {
        this.pkt = pkt;
        this.timeStamp = pkt.getTimeStamp();
        this.seqNum = pkt.getSeqNumber();
    }

    public PktBufNode getNextFrameQueueNode() {
        return nextFrameQueueNode;
    }

    public void setNextFrameQueueNode(PktBufNode nextFrameQueueNode) {
        this.nextFrameQueueNode = nextFrameQueueNode;
    }

    public PktBufNode getPrevFrameQueueNode() {
        return prevFrameQueueNode;
    }

    public void setPrevFrameQueueNode(PktBufNode prevFrameQueueNode) {
        this.prevFrameQueueNode = prevFrameQueueNode;
    }

    public PktBufNode getNextFrameNode() {
        return nextFrameNode;
    }

    public void setNextFrameNode(PktBufNode nextFrameNode) {
        this.nextFrameNode = nextFrameNode;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getSeqNum() {
        return seqNum;
    }

    public int getPktCount() {
        return pktCount;
    }

    public void setPktCount(int pktCount) {
        this.pktCount = pktCount;
    }

    public RtpPkt getPkt() {
        return pkt;
    }

    public void setPkt(RtpPkt pkt) {
        this.pkt = pkt;
    }
}
