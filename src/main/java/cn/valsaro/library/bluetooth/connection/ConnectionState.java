/*
 * Connection lifecycle states that connectors report and the connection manager compares against.
 */
package cn.valsaro.library.bluetooth.connection;

public enum ConnectionState {
    NONE, CONNECTING, CONNECTED, DISCONNECTED,CANCEL, ERROR
}
