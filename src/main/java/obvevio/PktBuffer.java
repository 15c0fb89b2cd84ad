package obvevio;

/**
 * A participant's received packets, grouped into frames. With frame reconstruction on, packets
 * that share an RTP timestamp form one frame, in sequence order, and frames queue by timestamp;
 * with it off every packet is a frame. length counts the frames held.
 */
public class PktBuffer {
    protected BaseRtpSession rtpSession;
    protected Participant participant;
    /**
     * Oldest and newest frames of the queue.
     */
    protected PktBufNode oldest = null;
    protected PktBufNode newest = null;
    public int length = 0;

    public PktBuffer(BaseRtpSession rtpSession, Participant participant, RtpPkt aPkt) {
        this.rtpSession = rtpSession;
        this.participant = participant;
        addPkt(aPkt);
    }

    protected PktBufNode createNode(RtpPkt aPkt) {
        return new PktBufNode(aPkt);
    }

    public synchronized void addPkt(RtpPkt aPkt) {
        PktBufNode node = createNode(aPkt);
        if (rtpSession.frameReconstruction) {
            // the frame of the same timestamp, or the newest frame older than the packet
            PktBufNode frame = newest;
            while (frame != null && frame.timeStamp > node.timeStamp) {
                frame = frame.prevFrameQueueNode;
            }
            if (frame != null && frame.timeStamp == node.timeStamp) {
                addToFrame(frame, node);
                return;
            }
            insertFrameAfter(frame, node);
        } else {
            insertFrameAfter(newest, node);
        }
    }

    /**
     * Puts node into frame's chain by sequence number; a repeated sequence number is dropped.
     */
    private void addToFrame(PktBufNode frame, PktBufNode node) {
        if (node.seqNum < frame.seqNum) {
            // node becomes the frame's head and takes its place in the queue
            node.nextFrameNode = frame;
            node.pktCount = frame.pktCount + 1;
            node.prevFrameQueueNode = frame.prevFrameQueueNode;
            node.nextFrameQueueNode = frame.nextFrameQueueNode;
            if (node.prevFrameQueueNode != null) node.prevFrameQueueNode.nextFrameQueueNode = node;
            else oldest = node;
            if (node.nextFrameQueueNode != null) node.nextFrameQueueNode.prevFrameQueueNode = node;
            else newest = node;
            frame.prevFrameQueueNode = null;
            frame.nextFrameQueueNode = null;
            return;
        }
        PktBufNode cur = frame;
        while (cur.nextFrameNode != null && cur.nextFrameNode.seqNum < node.seqNum) {
            cur = cur.nextFrameNode;
        }
        if (cur.seqNum == node.seqNum || (cur.nextFrameNode != null && cur.nextFrameNode.seqNum == node.seqNum)) {
            return;
        }
        node.nextFrameNode = cur.nextFrameNode;
        cur.nextFrameNode = node;
        frame.pktCount++;
    }

    /**
     * Queues node as a new frame after prev, or as the oldest when prev is null.
     */
    private void insertFrameAfter(PktBufNode prev, PktBufNode node) {
        node.prevFrameQueueNode = prev;
        node.nextFrameQueueNode = prev == null ? oldest : prev.nextFrameQueueNode;
        if (prev == null) oldest = node;
        else prev.nextFrameQueueNode = node;
        if (node.nextFrameQueueNode == null) newest = node;
        else node.nextFrameQueueNode.prevFrameQueueNode = node;
        length++;
    }

    /**
     * Takes the oldest frame out. With frame reconstruction on, the newest frame is held back
     * until its marked last packet has arrived, since more of it may follow; null when no frame
     * is ready.
     */
    public synchronized DataFrame popOldestFrame() {
        PktBufNode frame = oldest;
        if (frame == null) {
            return null;
        }
        if (rtpSession.frameReconstruction && frame == newest) {
            PktBufNode last = frame;
            while (last.nextFrameNode != null) {
                last = last.nextFrameNode;
            }
            if (!last.pkt.isMarked()) {
                return null;
            }
        }
        oldest = frame.nextFrameQueueNode;
        if (oldest == null) newest = null;
        else oldest.prevFrameQueueNode = null;
        frame.nextFrameQueueNode = null;
        length--;
        return new DataFrame(frame);
    }
}
