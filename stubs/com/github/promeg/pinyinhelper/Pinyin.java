// Stand-in for com.github.promeg.pinyinhelper.Pinyin of TinyPinyin (com.github.promeg:tinypinyin,
// served only by JCenter, not by Maven Central). The pinyin of a Chinese character is looked up in
// pinyin4j's table (com.belerweb:pinyin4j, Maven Central): its first reading, upper case, without
// tone, as TinyPinyin gives it; any other character is returned as it is.
package com.github.promeg.pinyinhelper;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public final class Pinyin {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private Pinyin() {
    }

    public static boolean isChinese(char c) {
        return toPinyinArray(c) != null;
    }

    public static String toPinyin(char c) {
        String[] readings = toPinyinArray(c);
        return readings != null ? readings[0] : String.valueOf(c);
    }

    private static String[] toPinyinArray(char c) {
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            return readings != null && readings.length > 0 ? readings : null;
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return null;
        }
    }
}
