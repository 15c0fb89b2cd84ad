package obvevio;

/**
 * A stricter variant: the first packet must be SR or RR, SDES is skipped, and types 205 and 206
 * are ignored.
 */
public class BleCompRtcpPkt extends CompRtcpPkt {

    public BleCompRtcpPkt(byte[] inData) {
        // Null input leaves an empty packet with problem 0.
        if (inData == null)
            return;

        int pos = 0;
        int len;
        int pktLength;
        int packetType;

        // Parsing stops at the first nonzero problem: -3 for a truncated header or length, -1 for
        // a bad first type, -2 for a padding bit on the first packet.
        while(pos < inData.length && problem == 0){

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

            packetType = inData[pos + 1];
            if (packetType < 0) {
                packetType += 256;
            }
            // Has the compound packet correct initial values/flags?
            if(pos == 0){
                if(!(packetType == 200 || packetType == 201)){
                    problem = -1;
                }

                if(((inData[pos] & 0x20) >>> 5) == 1){
                    problem = -2;
                }
            }

            // Feed each packet to individual packet class constructors.
            if(packetType == 200){
                // A length field of 6 gives (6 + 1) * 4 = 28 bytes, the same value as len.
                pktLength = (StaticProcs.bytesToUIntInt(inData, pos+2) + 1) * 4;
                addPacket(new RtcpPktSR(inData, pos, pktLength));
            }else if(packetType == 201){
                addPacket(new RtcpPktRR(inData, pos, -1));
            }else if(packetType == 202){
                // SDES packets are skipped here
            }else if(packetType == 203){
                addPacket(new RtcpPktBYE(inData, pos));
            }else if(packetType == 204){
                addPacket(new RtcpPktAPP(inData, pos));
            }

            pos += len;
        }
    }
}
