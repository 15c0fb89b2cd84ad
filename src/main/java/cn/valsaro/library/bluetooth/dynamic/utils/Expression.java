/*
 * Evaluates infix expressions over decimal and hex numbers, booleans and named variables.
 * setExpression strips spaces, splits the text at operator characters while merging two-character
 * operators, and converts the tokens with a shunting-yard pass into reverse Polish order.
 * calculate then walks that list with a string stack, resolving each operand through
 * getValueFromContext and passing the arithmetic to CalculatorHelper. Intermediate results go back
 * on the stack as strings, so each is parsed again when used. Static tables hold operator
 * precedence and per-expression token and parameter caches shared by every instance.
 */
package cn.valsaro.library.bluetooth.dynamic.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;

/**
 * 表达式计算
 */

public class Expression {

    /**
     * A smaller number binds tighter. '(' has 1, below every other operator, so it is always
     * pushed during conversion.
     */
    private static Map<String, Integer> operatorMap = new HashMap<String, Integer>();

    /**
     * Single-character tokens that merge with a following '=' into '>=', '<=', '==' or '!='.
     */
    private static Set<String> leftOperatorsSet;

    /**
     * Keyed by the expression exactly as passed, spaces included, so 'a + b' and 'a+b' are cached
     * separately; these plain HashMaps are shared by every instance.
     */
    private static final Map<String, ArrayList<String>> exprTokenCache;
    private static final Map<String, List<String>> exprParamsCache;

    // 分隔符，包括运算符和特殊符号
    private static String delims = "+-*/()&|!=><?:";

    // 逆波兰表达式
    private ArrayList<String> reversePolishTokens = null;
    /**
     * Tokens of the current expression before conversion, replaced by each setExpression.
     */
    private ArrayList<String> tokens = null;

    // 待计算的表达式
    private String expression = null;

    // 存储常量与变量的字典
    private Map<String, Object> context = null;

    // 判断表达式是否非空
    public boolean calculateEnable() {
        // TextUtils.isEmpty treats null and the empty string alike, so this is false before any
        // expression is set.
        if (TextUtils.isEmpty(expression)) {
            return false;
        }
        return true;
    }

    // 静态初始化方法
    static {
        // 越是上面的优先级越高
        operatorMap.put("(", 1);
        operatorMap.put(")", 1); // 圆括号

        operatorMap.put("!", 2); // 取反

        operatorMap.put("*", 3);
        operatorMap.put("/", 3); // 乘法，除法

        operatorMap.put("+", 4);
        operatorMap.put("-", 4); // 加法，减法

        operatorMap.put(">", 5);
        operatorMap.put(">=", 5);
        operatorMap.put("<", 5);
        operatorMap.put("<=", 5); // 比较运算符
        operatorMap.put("==", 6);
        operatorMap.put("!=", 6); // 判断相等运算符

        operatorMap.put("&", 7); // 按位与
        operatorMap.put("|", 8); // 按位或

        operatorMap.put("&&", 9); // 与
        operatorMap.put("||", 10); // 或

        operatorMap.put("?:", 11); // 三目运算
        operatorMap.put("?", 11);
        operatorMap.put(":", 11);

        // 左操作运算符集合
        leftOperatorsSet = new HashSet<>();
        leftOperatorsSet.add("=");
        leftOperatorsSet.add("!");
        leftOperatorsSet.add(">");
        leftOperatorsSet.add("<");

        exprTokenCache = new HashMap<>(); // 缓存表达式token
        exprParamsCache = new HashMap<>(); // 缓存表达式参数
    }

    public Expression() {

    }

    // 构造器1，传表达式
    public Expression(String expression) {
        // 生成逆波兰表达式
        setExpression(expression);
    }

    /**
     * 获取表达式中的token列表
     *
     * @param expression 整个表达式
     * @return tokens
     */
    public static ArrayList<String> getTokens(String expression) {
        // Returns the cached list itself, so a caller that changes it changes what later calls
        // get. A null expression throws NullPointerException from replace.
        ArrayList<String> tokens = exprTokenCache.get(expression);
        if (tokens == null) {
            tokens = tokenize(expression.replace(" ", ""));
            exprTokenCache.put(expression, tokens);
        }
        return tokens;
    }

    /**
     * 获取表达式中的参数列表（忽略运算符）
     *
     * @param expression 整个表达式
     * @return 参数token列表
     */
    public static List<String> getParams(String expression) {
        ArrayList<String> tokens = getTokens(expression);
        // Literals count as parameters: 'a+2>b' yields [a, 2, b].
        List<String> params = exprParamsCache.get(expression);
        if (params == null) {
            // 初始容量为3
            params = new ArrayList<>(3);

            // 移除掉运算符
            for (String token : tokens) {
                if (!operatorMap.containsKey(token)) {
                    params.add(token.trim());
                }
            }
            exprParamsCache.put(expression, params);
        }
        return params;
    }

    // 设置表达式
    public final void setExpression(String expr) {
        // A null expr throws NullPointerException here. If conversion throws, expression and
        // tokens already hold the new text while reversePolishTokens keeps the previous list.
        this.expression = expr.replace(" ", "");

        // 分解表达式
        tokens = tokenize(expression);

        // 生成逆波兰表达式
        reversePolishTokens = generateReversePolish(this.tokens);
    }

    /**
     * Adds a comma after each converted token: 'a+b*c' gives 'a,b,c,*,+,'. Before any expression
     * is set the list is null and this throws NullPointerException.
     */
    public String toReversePolish() {
        String result = "";
        for (String token : reversePolishTokens) {
            result += token + ",";
        }
        return result;
    }

    /**
     * 分割，把字符串尽可能拆分
     *
     * @param s 待分割字符串
     * @return 分割结果
     */
    private static ArrayList<String> tokenize(String s) {
        // 保存 delims
        StringTokenizer st = new StringTokenizer(s, delims, true);

        ArrayList<String> result = new ArrayList<>();

        // 分割
        String preToken = null;
        // returnDelims is true, so each operator character comes back as its own token: 'x>=10'
        // yields x, >, =, 10 before merging.
        while (st.hasMoreElements()) {
            String token = st.nextToken();

            // 不能拆的，要合并起来 “>=”,“!=”,“==”
            if (isCombinable(preToken, token)) {
                // Replaces the previous token with the merged one, so x, >, = becomes x, >=.
                int lastIndex = result.size() - 1;
                result.remove(lastIndex); // 移除上一个

                token = preToken + token;

                result.add(token);
            } else {
                result.add(token);
            }

            // The merged token becomes preToken, so '===' gives '==' then '=' instead of merging
            // three characters.
            preToken = token;
        }
        return result;
    }

    // 是否可以合并(left,right)，左右是否可以合并成一个token
    private static boolean isCombinable(String left, String right) {
        // Merges only two single characters: '=' after '=', '!', '>' or '<', and a doubled '&' or
        // '|'.
        if (left == null) {
            return false;
        }
        // 需要合并起来的字符串
        if ("=".equals(right) && leftOperatorsSet.contains(left)) {
            return true;
        }
        if ("&".equals(left) && "&".equals(right)) {
            return true;
        }
        if ("|".equals(left) && "|".equals(right)) {
            return true;
        }
        return false;
    }

    // 构造器重载2，传入字典和变量
    public Expression(String expression, Map<String, Object> context) {
        // The context is stored as given, not copied, so putVariable later writes into the
        // caller's map; conversion ran before it was set and does not read it.
        this(expression);

        // 赋值字典
        this.context = context;
    }

    public void putVariable(String name, Object value) {
        // Null values are skipped, so an earlier value under the same name stays.
        if (value == null) {
            return;
        }
        if (this.context == null) {
            this.context = new HashMap<>();
        }
        this.context.put(name, value);
    }

    // 计算表达式
    public Object calculate(String expression) throws ExpressionException {
        setExpression(expression);
        return calculate();
    }

    // 计算表达式
    public Object calculate(String expression, boolean checkParamValid) throws ExpressionException {
        setExpression(expression);
        return calculate(checkParamValid);
    }

    /**
     * A result whose string form is not a number, such as Boolean true, gives null; errors from
     * calculate still propagate.
     */
    public Double calculateNumber(String expression) throws ExpressionException {
        setExpression(expression);
        Object result = calculate();
        Double value = null;
        try {
            value = Double.valueOf(result.toString());
        } catch (Exception e) {
            // 结果不是数值时返回null
        }
        return value;
    }

    /**
     * 生成逆波兰表达式
     *
     * @return 逆波兰表达式
     */
    private ArrayList<String> generateReversePolish(ArrayList<String> tokens) throws ExpressionException {

        Stack<String> stack = new Stack<>();
        Stack<String> rpStack = new Stack<>(); // 逆波兰表达式

        // 扫描一般表达式
        for (String token : tokens) {
            // Operands go straight to output; operators wait on the stack until a later operator
            // that binds no tighter pops them.
            if (!operatorMap.containsKey(token)) {
                // 非运算符直接输出
                rpStack.push(token);
                continue;
            }

            // 运算符栈为空，可以直接入栈运算符
            if (stack.empty()) {
                stack.push(token);
                continue;
            }

            // Moves operators to output down to the nearest '(', which is dropped; a non-empty
            // operator stack with no '(' throws ExpressionException.
            if (token.equals(")")) { // 右括号，搜索并弹出所有元素一直到遇到左括号
                try {
                    while (true) {
                        String s = stack.pop();
                        if (s.equals("(")) {
                            break;
                        } else {
                            rpStack.push(s);
                        }
                    }
                } catch (EmptyStackException e) {
                    throw new ExpressionException("invalid expression:  '" + expression +
                            "' , 表达式错误，缺少'('。", e);
                }

                continue;
            } else if (token.equals(":")) { // 三目运算符号，运行到这里stack的栈顶应该是?
                try {
                    // 弹出运算符直到遇到'?'
                    while (true) {
                        String s = stack.pop();
                        if (s.equals("?")) {
                            break;
                        } else {
                            rpStack.push(s);
                        }
                    }

                    // 上面pop了'?'，之后运算符‘?:’入栈
                    stack.push("?:");
                } catch (EmptyStackException e) {
                    throw new ExpressionException("invalid expression:  '" + expression +
                            "' , 表达式错误，三目运算符缺少'?'。", e);
                }

                continue;
            }

            // 获取栈顶元素(注：仅仅是peek。并没有pop: )
            String top = stack.peek();

            if (top.equals("(")) { // 栈顶是左括号，不弹出压入
                stack.push(token);
            } else if (operatorMap.get(token) < operatorMap.get(top)) { // 优先级别高则插入
                stack.push(token);
            } else { // 优先级别低则交换
                // 当前运算符优先级不高于栈顶运算符时，弹栈并压入逆波兰
                while (!stack.isEmpty()
                        && !stack.peek().equals("(")
                        && (token.equals("?")
                        ? operatorMap.get(token) > operatorMap.get(stack.peek())
                        : operatorMap.get(token) >= operatorMap.get(stack.peek()))) {
                    // Equal levels pop too, making them left-associative: 'a-b+c' gives a b - c +.
                    // A '?' pops only strictly tighter operators, so it stops at an earlier '?' or
                    // '?:' and nested conditionals stay stacked.
                    String s = stack.pop();
                    rpStack.push(s);
                }
                stack.push(token);
            }
        }

        // 表达式扫描完毕，stack全部排空
        while (!stack.empty()) {
            String s = stack.pop();
            rpStack.push(s);
        }

        // 得到逆波兰表达式 - 从rpStack中output,for循环才能不改变stack的状态
        ArrayList<String> results = new ArrayList<>();
        // Stack.toArray lists items bottom to top, which is the output order.
        Object[] objs = rpStack.toArray(new String[0]);
        for (int i = 0; i < objs.length; i++) {
            results.add((String) objs[i]);
        }
        return results;
    }

    public Object calculate() throws ExpressionException {
        return calculate(true);
    }

    // 计算逆波兰表达式
    private Object calculate(boolean checkParamValid) throws ExpressionException {
        Stack<String> stack = new Stack<>();

        // Operand tokens are pushed as raw strings and resolved only when an operator consumes
        // them.
        for (String token : reversePolishTokens) {
            if (!operatorMap.containsKey(token)) {
                stack.push(token);
                continue;
            } else {
                try {
                    // '!' consumes one operand and '?:' consumes three; every other operator
                    // consumes two.
                    if (token.equals("!")) { // 取反运算只需要一个操作数
                        String topStack = stack.pop();
                        Object obj = getValueFromContext(topStack, this.context);

                        Object calculateResult = CalculatorHelper.calculate(obj, token);

                        // 计算结果
                        stack.push(calculateResult.toString());
                        continue;
                    } else if (token.equals("?:")) {
                        // Operands are popped in reverse: for c a b ?: the order is b (false
                        // branch), a (true branch), then c (condition).
                        String falseResultVar = stack.pop();
                        Object falseResult = getValueFromContext(falseResultVar, this.context);
                        String trueResultVar = stack.pop();
                        Object trueResult = getValueFromContext(trueResultVar, this.context);
                        String expressionResultVar = stack.pop();
                        Object expressionResult = getValueFromContext(expressionResultVar, this.context);

                        Object calculateResult = CalculatorHelper.calculate(expressionResult, trueResult, falseResult, token);

                        stack.push(calculateResult.toString());
                        continue;
                    }

                    // 计算
                    String right = stack.pop();
                    String left = stack.pop();
                    // The right operand was popped first, and CalculatorHelper receives left then
                    // right, so 'a-b' computes with a first.
                    try {
                        Object a = getValueFromContext(right, this.context);

                        // 计算结果
                        Object b = getValueFromContext(left, this.context);
                        Object calculateResult = CalculatorHelper.calculate(b, a, token);


                        // 计算结果入栈
                        stack.push(calculateResult.toString());
                    } catch (ExpressionException e) {
                        // checkParamValid为false时忽略参数错误，直接用原始token计算
                        if (checkParamValid) {
                            throw e;
                        }

                        Object calculateResult = CalculatorHelper.calculate(left, right, token);
                        stack.push(calculateResult.toString());
                    }
                } catch (EmptyStackException e) {

                    // Too few operands for an operator surfaces here; a leading '-' as in '-3'
                    // gives 3 - with no left operand.
                    throw new ExpressionException("invalid expression:  '" + expression + "'", e);
                }
            }
        }

        // Leftover or missing operands fail: '2(3)' converts to 2 3 and leaves two values, and an
        // empty expression leaves none.
        if (stack.size() != 1) {
            throw new ExpressionException("invalid expression:  '" + expression + "'", null);
        }

        // The last value is resolved against an empty map, so it must be a numeric, hex or
        // true/false string. Results pushed through toString meet this, while a lone variable name
        // throws as undefined.
        return getValueFromContext(stack.pop(), new HashMap<String, Object>());
    }

    // 从字典中获取一个对象
    private Object getValueFromContext(String token, Map<String, Object> context) {
        try {
            // A '0x' prefix goes through Integer.decode, so '0xFF' gives 255.0; values beyond int
            // range fail the decode and fall through to the boolean and context checks.
            if (token.startsWith("0x")) { // 十六进制数值
                return Double.valueOf(Integer.decode(token));
            } else {
                return Double.valueOf(Double.parseDouble(token));
            }
        } catch (NumberFormatException e) {
            // Case is ignored, so 'TRUE' becomes Boolean.TRUE.
            if (token.equalsIgnoreCase("true") || token.equalsIgnoreCase("false")) { // 布尔型数据
                return Boolean.parseBoolean(token);
            } else {
                // 从字典中读取，看是否含有这个key
                if (context != null && context.containsKey(token)) {
                    return context.get(token);
                } else {
                    // Thrown from a method that does not declare it, so ExpressionException is
                    // unchecked.
                    throw new ExpressionException("invalid expression:  '" + expression + "' ; "
                            + token + " undefined!", null);
                }
            }
        }
    }
}
