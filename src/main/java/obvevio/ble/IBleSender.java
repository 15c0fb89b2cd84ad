/*
 * The transport the BLE sessions send through, with raw byte listeners for incoming RTCP and test
 * data.
 */
package obvevio.ble;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 蓝牙消息发送器
 */
public interface IBleSender {
    boolean sendRtp(byte[] data);

    boolean sendRtcp(byte[] data);

    void registerRtcpListener(Function1<? super byte[], Unit> rtcpListener);

    String getName();

    void registerBleTestListener(Function1<? super byte[], kotlin.Unit> rtcpListener);


}
