package cn.valsaro.library.bluetooth.dynamic.utils;

/**
 * {@link Expression} 的单步运算: 取反、三目、算术、比较、位运算与逻辑运算
 */
class CalculatorHelper {

    private CalculatorHelper() {
    }

    /** 一元运算: 取反 */
    static Object calculate(Object value, String operator) {
        if ("!".equals(operator)) {
            return !toBoolean(value);
        }
        throw new ExpressionException("unsupported operator: " + operator);
    }

    /** 三目运算: 条件 ? 真值 : 假值 */
    static Object calculate(Object condition, Object trueResult, Object falseResult, String operator) {
        if ("?:".equals(operator)) {
            return toBoolean(condition) ? trueResult : falseResult;
        }
        throw new ExpressionException("unsupported operator: " + operator);
    }

    /** 二元运算 */
    static Object calculate(Object left, Object right, String operator) {
        switch (operator) {
            case "&&":
                return toBoolean(left) && toBoolean(right);
            case "||":
                return toBoolean(left) || toBoolean(right);
            case "==":
                return isEqual(left, right);
            case "!=":
                return !isEqual(left, right);
            default:
                break;
        }
        double a = toNumber(left);
        double b = toNumber(right);
        switch (operator) {
            case "+":
                return a + b;
            case "-":
                return a - b;
            case "*":
                return a * b;
            case "/":
                return a / b;
            case ">":
                return a > b;
            case ">=":
                return a >= b;
            case "<":
                return a < b;
            case "<=":
                return a <= b;
            case "&":
                return (double) ((long) a & (long) b);
            case "|":
                return (double) ((long) a | (long) b);
            default:
                throw new ExpressionException("unsupported operator: " + operator);
        }
    }

    private static boolean isEqual(Object left, Object right) {
        if (isNumber(left) && isNumber(right)) {
            return toNumber(left) == toNumber(right);
        }
        return String.valueOf(left).equals(String.valueOf(right));
    }

    private static boolean isNumber(Object value) {
        if (value instanceof Number) return true;
        if (value == null) return false;
        try {
            Double.parseDouble(value.toString());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static double toNumber(Object value) {
        if (value instanceof Number) return ((Number) value).doubleValue();
        if (value instanceof Boolean) return ((Boolean) value) ? 1 : 0;
        try {
            return Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            throw new ExpressionException("not a number: " + value);
        }
    }

    private static boolean toBoolean(Object value) {
        if (value instanceof Boolean) return (Boolean) value;
        if (value instanceof Number) return ((Number) value).doubleValue() != 0;
        String text = String.valueOf(value);
        if (text.equalsIgnoreCase("true")) return true;
        if (text.equalsIgnoreCase("false")) return false;
        return isNumber(text) && Double.parseDouble(text) != 0;
    }
}
