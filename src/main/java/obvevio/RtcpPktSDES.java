package obvevio;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Source description, type 202 (RFC 3550 section 6.5): one chunk per source, each an SSRC and
 * items (type, length, text) ending with a zero byte and padded to 32 bits. The items are stored
 * on the participants of the session's database; unknown sources are added to it.
 */
public class RtcpPktSDES extends RtcpPkt {
    private static final int CNAME = 1;
    private static final int NAME = 2;
    private static final int EMAIL = 3;
    private static final int PHONE = 4;
    private static final int LOC = 5;
    private static final int TOOL = 6;
    private static final int NOTE = 7;
    private static final int PRIV = 8;

    protected Participant[] participants = new Participant[0];

    protected RtcpPktSDES(byte[] aRawPkt, int start, InetSocketAddress socket, ParticipantDatabase<Participant> partDb) {
        rawPkt = aRawPkt;
        if (!parseHeaders(start, 202)) {
            return;
        }
        int end = start + (length + 1) * 4;
        int pos = start + 4;
        List<Participant> found = new ArrayList<Participant>();
        for (int chunk = 0; chunk < itemCount && pos + 4 <= end; chunk++) {
            long chunkSsrc = StaticProcs.bytesToUIntLong(aRawPkt, pos);
            pos += 4;
            Participant part = partDb.getParticipant(chunkSsrc);
            if (part == null) {
                part = new Participant();
                part.ssrc = chunkSsrc;
                part.rtcpAddress = socket;
                partDb.addParticipant(2, part);
            }
            while (pos < end && aRawPkt[pos] != 0) {
                int type = aRawPkt[pos] & 0xFF;
                if (pos + 2 > end) {
                    problem = -3;
                    return;
                }
                int itemLength = aRawPkt[pos + 1] & 0xFF;
                if (pos + 2 + itemLength > end) {
                    problem = -3;
                    return;
                }
                setItem(part, type, new String(aRawPkt, pos + 2, itemLength, StandardCharsets.UTF_8));
                pos += 2 + itemLength;
            }
            // the terminating zero, then padding to the next 32-bit boundary
            pos = ((pos - start) / 4 + 1) * 4 + start;
            found.add(part);
        }
        participants = found.toArray(new Participant[0]);
    }

    private static void setItem(Participant part, int type, String value) {
        switch (type) {
            case CNAME: part.cname = value; break;
            case NAME: part.name = value; break;
            case EMAIL: part.email = value; break;
            case PHONE: part.phone = value; break;
            case LOC: part.loc = value; break;
            case TOOL: part.tool = value; break;
            case NOTE: part.note = value; break;
            case PRIV: part.priv = value; break;
        }
    }

    protected void encode() {
        byte[] buf = new byte[1500];
        int pos = 4;
        for (Participant part : participants) {
            System.arraycopy(StaticProcs.uIntLongToByteWord(part.ssrc), 0, buf, pos, 4);
            pos += 4;
            String[] items = {part.cname, part.name, part.email, part.phone, part.loc, part.tool, part.note, part.priv};
            for (int i = 0; i < items.length; i++) {
                if (items[i] == null) {
                    continue;
                }
                byte[] text = items[i].getBytes(StandardCharsets.UTF_8);
                buf[pos] = (byte) (i + 1);
                buf[pos + 1] = (byte) text.length;
                System.arraycopy(text, 0, buf, pos + 2, text.length);
                pos += 2 + text.length;
            }
            pos = (pos / 4 + 1) * 4;
        }
        rawPkt = new byte[pos];
        System.arraycopy(buf, 0, rawPkt, 0, pos);
        itemCount = participants.length;
        packetType = 202;
        ssrc = participants.length > 0 ? participants[0].ssrc : 0;
        writeHeaders();
    }

    public Participant[] getParticipants() {
        return participants;
    }
}
