package obvevio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The participants of a session: receivers the application added, and sources known by SSRC
 * from received RTP or RTCP.
 */
public class ParticipantDatabase<T extends Participant> {
    /**
     * addParticipant's cameFrom for a participant the application added.
     */
    public static final int FROM_APPLICATION = 0;

    private final List<T> receivers = new ArrayList<T>();
    private final Map<Long, T> ssrcTable = new LinkedHashMap<Long, T>();

    /**
     * cameFrom is FROM_APPLICATION, 1 when first seen in RTP or 2 when first seen in RTCP.
     */
    public synchronized int addParticipant(int cameFrom, T p) {
        if (cameFrom == FROM_APPLICATION) {
            receivers.add(p);
        }
        if (p.ssrc >= 0) {
            ssrcTable.put(p.ssrc, p);
        }
        return 0;
    }

    public synchronized T getParticipant(long ssrc) {
        return ssrcTable.get(ssrc);
    }

    /**
     * The receivers RTP and RTCP are sent to.
     */
    public synchronized List<T> getReceivers() {
        return new ArrayList<T>(receivers);
    }

    /**
     * A snapshot of every participant, each once.
     */
    public synchronized Enumeration<T> getParticipants() {
        List<T> all = new ArrayList<T>(receivers);
        for (T p : ssrcTable.values()) {
            if (!all.contains(p)) {
                all.add(p);
            }
        }
        return Collections.enumeration(all);
    }
}
