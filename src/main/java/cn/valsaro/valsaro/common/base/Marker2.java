package cn.valsaro.valsaro.common.base;

/**
 * Declares no methods, so implementing it adds no behavior or obligations.
 */
public interface Marker2 {

}
