package com.weibo.e.letsgo.common.tools;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public final class PinyinHelper {
    // Chinese characters become their first pinyin reading; the result is lower-cased.
    public static String toPinyin(final String text) {
        try {
            final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
            format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
            format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            final StringBuffer sb = new StringBuffer();
            final char[] charArray = text.toCharArray();
            for (int length = charArray.length, i = 0; i < length; ++i) {
                if (charArray[i] > '\u0080') {
                    final String[] pinyins = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(charArray[i], format);
                    if (pinyins != null) {
                        sb.append(pinyins[0]);
                    }
                    else {
                        sb.append(charArray[i]);
                    }
                }
                else {
                    sb.append(charArray[i]);
                }
            }
            return sb.toString().toLowerCase();
        }
        catch (Exception ignored) {
            // Any exception, including a null argument failing at toCharArray, ends here with an
            // empty string.
            return "";
        }
    }
}
