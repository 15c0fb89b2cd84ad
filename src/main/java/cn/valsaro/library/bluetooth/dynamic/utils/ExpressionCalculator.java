/*
 * Static helpers that build a new Expression per call and evaluate it with parameter checking on,
 * optionally over a caller's variable map.
 */
package cn.valsaro.library.bluetooth.dynamic.utils;

import java.util.Map;

public class ExpressionCalculator {

    public static Object calculate(String expression) {
        return new Expression(expression).calculate();
    }

    public static Object calculate(String expression, Map<String, Object> map) {
        return new Expression(expression, map).calculate();
    }
}
