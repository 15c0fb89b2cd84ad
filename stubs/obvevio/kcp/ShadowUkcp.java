package obvevio.kcp;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for libkcp.so, the native KCP (reliable UDP) behind {@link Ukcp}'s native methods.
 * Under Robolectric (registered in src/test/resources/robolectric.properties) Ukcp's
 * System.loadLibrary is a no-op and its natives run here, one KCP per Ukcp, always on Ukcp's
 * handler thread. Segments use KCP's 24-byte header (conv, cmd, frg, wnd, ts, sn, una, len; little
 * endian): a message is split into PUSH segments of at most mtu - 24 bytes, sent on update,
 * acknowledged with ACK segments and sent again after 200 ms while unacknowledged; received
 * segments are put back in order and whole messages come out of recv. No congestion or window
 * control. The natives not written here (check, setLogMask, waitrque, waitnsnd) do nothing.
 */
@Implements(value = Ukcp.class, isInAndroidSdk = false)
public class ShadowUkcp {
    private static final int OVERHEAD = 24;
    private static final int CMD_PUSH = 81;
    private static final int CMD_ACK = 82;
    private static final int CMD_WASK = 83;
    private static final int CMD_WINS = 84;
    private static final int RTO = 200;

    private static final class Segment {
        int frg;
        int sn;
        long ts;
        long resendAt;
        int xmit;
        byte[] data;
    }

    @RealObject
    private Ukcp real;

    private boolean created;
    private int conv;
    private int mtu = 1400;
    private long current;
    private int sndNxt;
    private int rcvNxt;
    private final ArrayDeque<Segment> sndQueue = new ArrayDeque<>();
    private final TreeMap<Integer, Segment> sndBuf = new TreeMap<>();
    private final TreeMap<Integer, Segment> rcvBuf = new TreeMap<>();
    private final ArrayDeque<Segment> rcvQueue = new ArrayDeque<>();
    private final List<long[]> acks = new ArrayList<>();

    @Implementation
    protected void create(long conv) {
        release();
        this.conv = (int) conv;
        created = true;
    }

    @Implementation
    protected void release() {
        created = false;
        sndNxt = 0;
        rcvNxt = 0;
        sndQueue.clear();
        sndBuf.clear();
        rcvBuf.clear();
        rcvQueue.clear();
        acks.clear();
    }

    @Implementation
    protected int nodelay(int nodelay, int interval, int resend, int nc) {
        return 0;
    }

    @Implementation
    protected int wndSize(int sndwnd, int rcvwnd) {
        return 0;
    }

    @Implementation
    protected int setMtu(int mtu) {
        if (mtu < 50) {
            return -1;
        }
        this.mtu = mtu;
        return 0;
    }

    @Implementation
    protected int waitSend() {
        return sndQueue.size() + sndBuf.size();
    }

    @Implementation
    protected int send(byte[] data) {
        if (!created) {
            return -1;
        }
        int mss = mtu - OVERHEAD;
        int count = data.length == 0 ? 1 : (data.length + mss - 1) / mss;
        if (count >= 128) {
            return -2;
        }
        for (int i = 0; i < count; i++) {
            Segment seg = new Segment();
            seg.frg = count - i - 1;
            seg.data = Arrays.copyOfRange(data, i * mss, Math.min(data.length, (i + 1) * mss));
            sndQueue.add(seg);
        }
        return 0;
    }

    @Implementation
    protected void update(long time) {
        current = time;
        if (!created) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (long[] ack : acks) {
            write(out, CMD_ACK, 0, ack[1], (int) ack[0], new byte[0]);
        }
        acks.clear();
        while (!sndQueue.isEmpty()) {
            Segment seg = sndQueue.poll();
            seg.sn = sndNxt++;
            sndBuf.put(seg.sn, seg);
        }
        for (Segment seg : sndBuf.values()) {
            if (seg.xmit == 0 || current >= seg.resendAt) {
                seg.xmit++;
                seg.ts = current;
                seg.resendAt = current + RTO;
                if (out.size() + OVERHEAD + seg.data.length > mtu) {
                    flush(out);
                }
                write(out, CMD_PUSH, seg.frg, seg.ts, seg.sn, seg.data);
            }
        }
        flush(out);
    }

    @Implementation
    protected int input(byte[] data) {
        if (data == null || data.length < OVERHEAD) {
            return -1;
        }
        int pos = 0;
        while (data.length - pos >= OVERHEAD) {
            int segConv = readInt(data, pos);
            int cmd = data[pos + 4] & 0xFF;
            int frg = data[pos + 5] & 0xFF;
            long ts = readInt(data, pos + 8) & 0xFFFFFFFFL;
            int sn = readInt(data, pos + 12);
            int una = readInt(data, pos + 16);
            int len = readInt(data, pos + 20);
            pos += OVERHEAD;
            if (segConv != conv) {
                return -1;
            }
            if (len < 0 || data.length - pos < len) {
                return -2;
            }
            if (cmd != CMD_PUSH && cmd != CMD_ACK && cmd != CMD_WASK && cmd != CMD_WINS) {
                return -3;
            }
            sndBuf.headMap(una).clear();
            if (cmd == CMD_ACK) {
                sndBuf.remove(sn);
            } else if (cmd == CMD_PUSH) {
                acks.add(new long[]{sn, ts});
                if (sn >= rcvNxt && !rcvBuf.containsKey(sn)) {
                    Segment seg = new Segment();
                    seg.sn = sn;
                    seg.frg = frg;
                    seg.data = Arrays.copyOfRange(data, pos, pos + len);
                    rcvBuf.put(sn, seg);
                }
                while (!rcvBuf.isEmpty() && rcvBuf.firstKey() == rcvNxt) {
                    rcvQueue.add(rcvBuf.pollFirstEntry().getValue());
                    rcvNxt++;
                }
            }
            pos += len;
        }
        return 0;
    }

    /** The next whole message, or null while none is complete. */
    @Implementation
    protected byte[] recv() {
        Segment first = rcvQueue.peek();
        if (first == null || rcvQueue.size() < first.frg + 1) {
            return null;
        }
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        Iterator<Segment> it = rcvQueue.iterator();
        while (it.hasNext()) {
            Segment seg = it.next();
            it.remove();
            message.write(seg.data, 0, seg.data.length);
            if (seg.frg == 0) {
                break;
            }
        }
        return message.toByteArray();
    }

    private void write(ByteArrayOutputStream out, int cmd, int frg, long ts, int sn, byte[] data) {
        writeInt(out, conv);
        out.write(cmd);
        out.write(frg);
        out.write(128);
        out.write(0);
        writeInt(out, (int) ts);
        writeInt(out, sn);
        writeInt(out, rcvNxt);
        writeInt(out, data.length);
        out.write(data, 0, data.length);
    }

    private void flush(ByteArrayOutputStream out) {
        if (out.size() > 0) {
            real.output(out.toByteArray());
            out.reset();
        }
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >>> 8);
        out.write(v >>> 16);
        out.write(v >>> 24);
    }

    private static int readInt(byte[] b, int p) {
        return (b[p] & 0xFF) | (b[p + 1] & 0xFF) << 8 | (b[p + 2] & 0xFF) << 16 | (b[p + 3] & 0xFF) << 24;
    }
}
