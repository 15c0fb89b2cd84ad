/*
 * Adds nothing to ControllerStatus; only the type itself differs.
 */
package cn.valsaro.libraries.telemetry;

public class ExtendedControllerStatus extends ControllerStatus {

}
