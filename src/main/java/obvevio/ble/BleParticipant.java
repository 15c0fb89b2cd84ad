package obvevio.ble;

import obvevio.Participant;

/**
 * This class represents a single participant in a session, i.e. remote hosts that are maintaining
 * real lines of conversation.
 *
 */
public class BleParticipant extends Participant
{

	/**
	 * Stays null until setPktBuffer is called, and the caller thread checks for null before
	 * reading frames.
	 */
	private BlePktBuffer pktBuffer = null;
    private String macAddress;

	protected BleParticipant(String macAddress, long ssrc){
        super();
    	this.macAddress = macAddress;
    	this.ssrc = ssrc;
        // New participants start as unexpected, so the caller thread delivers none of their frames
        // unless the session uses naive reception.
        this.unexpected = true; // Defaults to true
	}

	public long getSsrc() {
		return ssrc;
	}

	public void setSsrc(long ssrc) {
		this.ssrc = ssrc;
	}

	public boolean isUnexpected() {

		return unexpected;
	}

	public void setUnexpected(boolean unexpected) {
		this.unexpected = unexpected;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public BlePktBuffer getPktBuffer() {
		return this.pktBuffer;
	}

	public void setPktBuffer( BlePktBuffer pktBuffer ) {

		this.pktBuffer = pktBuffer;
	}

    /**
     * This function updates statistics relating to the reception of RTP packets.
     * @param packetCount passed on to the base implementation
     * @param packet The incoming packet
	 */
	public void updateRRStats(int packetCount, BleRtpPkt packet) {
        super.updateRRStats(packetCount, packet);
	}

    public long getLastRtpPkt() {
        return lastRtpPkt;
    }

    public void setLastRtpPkt(long lastRtpPkt) {
        this.lastRtpPkt = lastRtpPkt;
    }
}
