package obvevio;

import java.net.InetSocketAddress;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Holds RTCP sub-packets in order; problem stays 0 until a parse check or an added packet reports
 * one.
 */
public class CompRtcpPkt {
    protected int problem = 0;
    protected LinkedList<RtcpPkt> rtcpPkts = new LinkedList<RtcpPkt>();

    public CompRtcpPkt() {}

    /**
     * Create composite packet from received bit stream.
     * This constructor is likely to throw exceptions if the packet is not well formed.
     * @param inData
     */
    protected CompRtcpPkt(byte[] inData, int length, InetSocketAddress fromAddress, RTPSession session) {
        int pos = 0;
        int len;
        int pktLength;
        int packetType;

        // Parsing stops at the first nonzero problem, so packets that follow a bad one are never
        // added.
        while(pos < length && problem == 0){

            // A header needs 4 bytes; bytes 2 and 3 hold the length in 32-bit words minus one.
            if(pos + 4 > inData.length){
                problem = -3;
                break;
            }

            // Well formed requires that the length is within bounds
            // (RFC 3550) MUST verify the RTCP length fields
            len = (StaticProcs.bytesToUIntInt(inData, pos + 2) + 1) * 4;

            if(len + pos > inData.length){
                // marks the packet as malformed and stops parsing
                problem = -3;
                break;
            }

            // Java bytes are signed, so type 200 reads as -56, and adding 256 restores the 0 to
            // 255 range.
            packetType = inData[pos + 1];
            if (packetType < 0) {
                packetType += 256;
            }

            // Has the compound packet correct initial values/flags?
            if(pos == 0){
                // 0x20 is the padding bit; if the first packet sets it, problem becomes -2.
                if(((inData[pos] & 0x20) >>> 5) == 1){
                    problem = -2;
                }
            }

            // Feed each packet to individual packet class constructors.
            if(packetType == 200){
                // A length field of 6 means (6 + 1) * 4 = 28 bytes, the same value as len.
                pktLength = (StaticProcs.bytesToUIntInt(inData, pos+2) + 1) * 4;
                addPacket(new RtcpPktSR(inData, pos, pktLength));
            }else if(packetType == 201){
                addPacket(new RtcpPktRR(inData, pos, -1));
            }else if(packetType == 202){
                addPacket(new RtcpPktSDES(inData, pos, fromAddress, session.partDb));
            }else if(packetType == 203){
                addPacket(new RtcpPktBYE(inData, pos));
            }else if(packetType == 204){
                addPacket(new RtcpPktAPP(inData, pos));
            }else if(packetType == 205){
                addPacket(new RtcpPktRTPFB(inData, pos, session));
            }else if(packetType == 206){
                addPacket(new RtcpPktPSFB(inData, pos, session));
            }

            // Unknown types add nothing, but len still steps over them.
            pos += len;
        }

    }

    /**
     * This method adds a packet to the composite packet iff its problem indicator says its okay,
     * if not, the problem indicator for the composite packet is assigned accordingly.
     * @param newPacket
     */
    public void addPacket(RtcpPkt newPacket) {
        // A failing packet is dropped and its code becomes the compound's, which ends the
        // constructor's parsing loop.
        if (newPacket.problem == 0) {
            rtcpPkts.add(newPacket);
        }
        else {
            problem = newPacket.problem;
        }
    }

    /**
     * This method takes all packets in the LinkedList rtcpPkts and turns them into a byte stream
     * ready for transmission
     * @return the encoded compound packet
     */
    public byte[] encode(){

        // Packets are written back to back in list order.
        ListIterator<RtcpPkt> li = rtcpPkts.listIterator();

        // Sub-packets that total more than 1500 bytes make System.arraycopy throw
        // ArrayIndexOutOfBoundsException.
        byte[] tmpPkt = new byte[1500]; // We start by writing the new packet here and then copy it to the returned array.

        RtcpPktSDES sdesPkt;
        RtcpPktSR srPkt;
        RtcpPktRR rrPkt;
        RtcpPktBYE byePkt;
        RtcpPktAPP appPkt;
        RtcpPktRTPFB rtpfbPkt;
        RtcpPktPSFB psfbPkt;

        int rawPktLength = 0;
        int length;

        while(li.hasNext()){
            RtcpPkt tmp = li.next();

            // Each packet calls encode() before its rawPkt is copied; types outside 200 to 206 are
            // left out of the output.
            if(tmp.packetType == 200){
                srPkt = (RtcpPktSR) tmp;
                srPkt.encode();
                System.arraycopy(srPkt.rawPkt, 0, tmpPkt, rawPktLength, srPkt.rawPkt.length);
                rawPktLength += srPkt.rawPkt.length;
            }else if(tmp.packetType == 201){
                rrPkt = (RtcpPktRR) tmp;
                rrPkt.encode();
                System.arraycopy(rrPkt.rawPkt, 0, tmpPkt, rawPktLength, rrPkt.rawPkt.length);
                rawPktLength += rrPkt.rawPkt.length;
            }else if(tmp.packetType == 202){
                sdesPkt = (RtcpPktSDES) tmp;
                sdesPkt.encode();
                System.arraycopy(sdesPkt.rawPkt, 0, tmpPkt, rawPktLength, sdesPkt.rawPkt.length);
                rawPktLength += sdesPkt.rawPkt.length;
            }else if(tmp.packetType == 203){
                byePkt = (RtcpPktBYE) tmp;
                byePkt.encode();
                System.arraycopy(byePkt.rawPkt, 0, tmpPkt, rawPktLength, byePkt.rawPkt.length);
                rawPktLength += byePkt.rawPkt.length;
            }else if(tmp.packetType == 204){
                appPkt = (RtcpPktAPP) tmp;
                appPkt.encode();
                System.arraycopy(appPkt.rawPkt, 0, tmpPkt, rawPktLength, appPkt.rawPkt.length);
                rawPktLength += appPkt.rawPkt.length;
            }else if(tmp.packetType == 205){
                rtpfbPkt = (RtcpPktRTPFB) tmp;
                rtpfbPkt.encode();
                System.arraycopy(rtpfbPkt.rawPkt, 0, tmpPkt, rawPktLength, rtpfbPkt.rawPkt.length);
                rawPktLength += rtpfbPkt.rawPkt.length;
            }else if(tmp.packetType == 206){
                psfbPkt = (RtcpPktPSFB) tmp;
                psfbPkt.encode();
                System.arraycopy(psfbPkt.rawPkt, 0, tmpPkt, rawPktLength, psfbPkt.rawPkt.length);
                rawPktLength += psfbPkt.rawPkt.length;
            }
        }

        // Trims the output to the bytes actually written; an empty list gives a zero-length array.
        byte[] retPkt = new byte[rawPktLength];

        System.arraycopy(tmpPkt, 0, retPkt, 0, rawPktLength);

        return retPkt;
    }

    /**
     * Returns the live list, so a caller's changes affect later encode() calls.
     */
    public LinkedList<RtcpPkt> getRtcpPkts() {
        return rtcpPkts;
    }
}
