/*
 * Static helpers for the WeChat integration: they convert a raw user-info map into the app's field
 * names and build time-stamped transaction tags for requests.
 */
package cn.valsaro.thirdparty.wechat;

import java.util.HashMap;

public class WechatUtils {

    /**
     * Returns an empty map for anything that is not a HashMap. Otherwise the five string fields
     * default to "" when missing, and "sex" is added only when present.
     */
    public static HashMap<String, Object> convert(Object res) {
        HashMap<String, Object> values = new HashMap<>();
        if (res instanceof HashMap) {
            HashMap userInfo = (HashMap) res;
            values.put("avatar", getStringSafety(userInfo, "headimgurl"));
            values.put("user_name", getStringSafety(userInfo, "nickname"));
            values.put("access_token", getStringSafety(userInfo, "access_token"));
            values.put("openid", getStringSafety(userInfo, "openid"));
            values.put("unionid", getStringSafety(userInfo, "unionid"));
            Object sex = userInfo.get("sex");
            if (sex != null) {
                // Parsed as a float, so 1, "1" and "1.0" all map to "1"; any other number maps to
                // "0", and a non-numeric value throws NumberFormatException.
                values.put("sex",
                    Float.parseFloat(sex.toString()) == 1 ? "1" : "0");
            }
        }
        return values;
    }

    public static  String buildTransaction(final String type) {
        // Appends the current time in milliseconds to the type, e.g. "text" at 1234 ms gives
        // "text1234"; a null type gives just the time.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private static String getStringSafety(HashMap hashMap, String key) {
        Object obj = hashMap.get(key);
        if (obj == null) {
            return "";
        }
        return obj.toString();
    }
}
