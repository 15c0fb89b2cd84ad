/*
 * Rate-limits a log line about a byte array's size. logAtIntervals writes at most once per
 * interval (30000 ms unless set) and prints null for a null array.
 */
package obvevio.log;

import com.valsaro.logger.NBlog;

public class IntervalLogger {
    private long mLastLogTime = 0;
    private long mLogInterval = 30000;
    public IntervalLogger() {
    }
    public IntervalLogger(long logInterval) {
        mLogInterval = logInterval;
    }

    public void setLogInterval(long mLogInterval) {
        this.mLogInterval = mLogInterval;
    }

    public void logAtIntervals(String desc, byte[] msg){
        long now = System.currentTimeMillis();
        // mLastLogTime starts at 0, so the first call logs. With a 30000 ms interval, a call 10 s
        // later is skipped and one 40 s later logs.
        if (now - mLastLogTime > mLogInterval) {
            mLastLogTime = now;
            try {
                NBlog.i(desc,"bytes size :"+(msg != null ? msg.length:"null"));
            }catch (NoClassDefFoundError e){
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
