/*
 * Rewrites a non-null string one character at a time. toPinyin replaces each character in the
 * regex's CJK ideograph range with element 0 of what b.a.a.e.a returns for it under a format set
 * by three calls, and keeps every other character. toPinyinFirstLetters keeps the first char of
 * element 0 whenever the one-argument call returns non-null.
 */
package cn.valsaro.libraries.util;

public class PinyinUtils {
    public static String toPinyin(String chinese){
        char[] charArray = chinese.toCharArray();
        b.a.a.a.b_2 defaultFormat = new b.a.a.a.b_2();
        defaultFormat.a(b.a.a.a.a_2.b);
        defaultFormat.a(b.a.a.a.c_2.b);
        defaultFormat.a(b.a.a.a.d_2.b);
        StringBuffer pinyin = new StringBuffer();
        try{
            for(char tempChar : charArray) {
                if(Character.toString(tempChar).matches("[\\u4E00-\\u9FA5]+")){
                    String tempPinyin[] = b.a.a.e.a(tempChar, defaultFormat);
                    pinyin.append(tempPinyin[0]);
                } else {
                    pinyin.append(Character.toString(tempChar));
                }
            }
        } catch (b.a.a.a.a.a_2 e) {
            // This exception ends the loop, and the text built so far is returned.
            e.printStackTrace();
        }
        return pinyin.toString();
    }

    public static String toPinyinFirstLetters(String chinese) {
        String pinyinStr = "";
        for (int i = 0; i < chinese.length(); i++) {
            char ch = chinese.charAt(i);
            String[] pinyinArr = b.a.a.e.a(ch);
            if (pinyinArr != null) {
                pinyinStr += pinyinArr[0].charAt(0);
            } else {
                pinyinStr += ch;
            }
        }
        return pinyinStr;
    }
}
