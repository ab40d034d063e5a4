// Stand-in for the pinyin helper library com.chinese.pinyin (not served). Does the work with the
// served pinyin4j library (net.sourceforge.pinyin4j); only the members the dialer calls.
package com.chinese.pinyin;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.Locale;

public final class PinyinHelper {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private PinyinHelper() {
    }

    /**
     * pinyin4j loads its table on first use; this only warms it.
     */
    public static void prepare(String text) {
        if (text != null && text.length() > 0) {
            toPinyin(text.substring(0, 1));
        }
    }

    public static boolean isChinese(char c) {
        return c >= 0x4E00 && c <= 0x9FA5;
    }

    /**
     * The first reading of one character, or null when it has none.
     */
    public static String toPinyin(char c) {
        if (!isChinese(c)) {
            return null;
        }
        try {
            String[] readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            return readings == null || readings.length == 0 ? null : readings[0];
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Chinese characters become their pinyin, everything else stays: "张三abc" gives "zhangsanabc".
     */
    public static String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String reading = toPinyin(c);
            builder.append(reading != null ? reading : String.valueOf(c));
        }
        return builder.toString();
    }

    /**
     * Upper-case pinyin used to order names; never empty for a non-empty text.
     */
    public static String toSortPinyin(String text) {
        String pinyin = toPinyin(text).toUpperCase(Locale.US);
        return pinyin.length() == 0 ? "#" : pinyin;
    }
}
