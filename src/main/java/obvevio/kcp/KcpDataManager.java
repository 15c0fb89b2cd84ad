/*
 * Process-wide singleton that passes a send-queue busy flag on to at most one registered listener;
 * the nested Holder class creates the instance on the first getInstance call.
 */
package obvevio.kcp;

public class KcpDataManager {

    private KcpQueueStatusListener mKcpQueueStatusListener;

    private KcpDataManager() {
    }

    public static KcpDataManager getInstance() {
        return Holder.kcpDataManager;
    }

    private static class Holder {
        private static KcpDataManager kcpDataManager = new KcpDataManager();
    }

    /**
     * With no listener set, the status is dropped rather than stored.
     */
    public void notifyKcpQueueStatus(boolean isKcpQueueBusy) {
        if (mKcpQueueStatusListener != null) {
            mKcpQueueStatusListener.setBusyStatus(isKcpQueueBusy);
        }
    }

    /**
     * Replaces any earlier listener; null stops delivery.
     */
    public void setKcpQueueStatusListener(
        KcpQueueStatusListener mKcpQueueStatusListener) {
        this.mKcpQueueStatusListener = mKcpQueueStatusListener;
    }

    public interface KcpQueueStatusListener {
        void setBusyStatus(boolean isKcpQueueBusy);
    }
}
