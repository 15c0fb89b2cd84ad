package cn.valsaro.library.navi;

/**
 * The traffic status constants.
 *
 */
public class TrafficStatus {

    /**
     * Unknown traffic status.
     */
    public static final int UNKNOWN = 0;

    /**
     * Smooth traffic status.
     */
    public static final int SMOOTH = 1;

    /**
     * Slow traffic status.
     */
    public static final int SLOW = 2;

    /**
     * Jammed traffic status.
     */
    public static final int JAM = 3;

    /**
     * Severe Jammed traffic status.
     */
    public static final int VERY_JAM = 4;

    /**
     * Constants only, never instantiated. NBTrafficBar colours values 0 to 4; any other value is
     * drawn grey.
     */
    private TrafficStatus() {
    }

}
