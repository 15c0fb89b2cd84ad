/*
 * Callback interface with separate methods for a heartbeat and a heartbeat timeout.
 */
package obvevio;

public interface SocketConnectListener {
    void onHeartBeatTimeout();
    void onHeartBeat();
}
