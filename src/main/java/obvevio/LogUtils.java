package obvevio;

import com.valsaro.logger.NBlog;

/**
 * Writes to the app log; a missing logger class is caught so logging never stops the session.
 */
public class LogUtils {

    public static void saveNbLog(String tag, String log) {
        try {
            NBlog.i(tag, log);
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
