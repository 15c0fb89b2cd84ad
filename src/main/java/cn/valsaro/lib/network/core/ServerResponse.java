/*
 * Server reply envelope: status code, tip, description and payload data.
 */
package cn.valsaro.lib.network.core;

public interface ServerResponse<T> {

    String getCode();

    String getTip();

    String getDesc();

    T getData();
}
