package cn.valsaro.library.navi;

/**
 * The exposed API to get the traffic status.
 */
public class NBTrafficStatus {
    /**
     * All fields start at 0, so a fresh item has status UNKNOWN and length 0. NBTrafficBar reads
     * only status and length.
     */
    private int mStatus;
    private int mLength;
    private int mFineStatus;
    private int linkIndex;

    /**
     * NBTrafficBar does not read the index.
     */
    public void setLinkIndex(int index) {
        linkIndex = index;
    }

    /**
     * Get the traffic link index.
     * @return Traffic link index.
     */
    public int getLinkIndex() {
        return linkIndex;
    }

    /**
     * Get the traffic colored status.
     * @return Colored traffic status.
     * @see TrafficStatus
     */
    public int getStatus() {
        return mStatus;
    }

    /**
     * Set the traffic colored status.
     * @param status Colored traffic status.
     * @see TrafficStatus
     */
    public void setStatus(int status) {
        // Values 0 to 4 from TrafficStatus pick a colour in NBTrafficBar; any other value draws in
        // the through colour.
        mStatus = status;
    }

    /**
     * Set the traffic fine status.
     * @param fineStatus Fine traffic status.
     */
    public void setTrafficFineStatus(int fineStatus) {
        mFineStatus = fineStatus;
    }

    /**
     * Get the traffic fine status.
     * @return The fine traffic status.
     */
    public int getTrafficFineStatus() {
        return mFineStatus;
    }

    /**
     * Get the traffic length.
     * @return The traffic length.
     */
    public int getLength() {
        return mLength;
    }

    /**
     * Set the traffic length.
     * @param length The traffic length.
     */
    public void setLength(int length) {
        // Not checked. NBTrafficBar scales it by drawHeight divided by the route's total length.
        this.mLength = length;
    }
}
