/*
 * Adds nothing to BleBmsStatus; only the type itself differs.
 */
package cn.valsaro.libraries.telemetry;

public class ExtendedBleBmsStatus extends BleBmsStatus {
}
