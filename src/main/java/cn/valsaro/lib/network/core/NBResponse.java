package cn.valsaro.lib.network.core;

/**
 * The reply of the command calls (engine, trunk, bell, share, config-update reports): the same
 * body as {@link CommonServerResponse}, read through its code and desc.
 */
public class NBResponse<T> extends CommonServerResponse<T> {
}
