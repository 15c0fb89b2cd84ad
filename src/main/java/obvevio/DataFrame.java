package obvevio;

/**
 * One frame handed to the application: the payloads of its packets, in sequence order, joined.
 */
public class DataFrame {
    private final byte[] data;

    protected DataFrame(PktBufNode frame) {
        int total = 0;
        for (PktBufNode node = frame; node != null; node = node.nextFrameNode) {
            byte[] payload = node.pkt.getPayload();
            total += payload == null ? 0 : payload.length;
        }
        data = new byte[total];
        int pos = 0;
        for (PktBufNode node = frame; node != null; node = node.nextFrameNode) {
            byte[] payload = node.pkt.getPayload();
            if (payload != null) {
                System.arraycopy(payload, 0, data, pos, payload.length);
                pos += payload.length;
            }
        }
    }

    public byte[] getData() {
        return data;
    }
}
