package com.weibo.e.letsgo.common.tools;

import a.a.a.a.b;
import a.a.a.a.c;

public final class PinyinHelper {
    // Chinese characters become their first pinyin reading; the result is lower-cased.
    public static String toPinyin(final String s) {
        try {
            String str = "";
            final b format = new b();
            format.b = a.a.a.a.a_2.b;
            format.c_3 = c.b;
            final StringBuffer sb = new StringBuffer();
            final char[] charArray = s.toCharArray();
            for (int length = charArray.length, i = 0; i < length; ++i) {
                if (charArray[i] > '\u0080') {
                    final String[] pinyins = a.a.a.c.a(charArray[i], format);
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
            str = sb.toString().toLowerCase();
            return str;
        }
        catch (Exception ignored) {
            // Any exception, including a null argument failing at toCharArray, ends here with an
            // empty string.
            return "";
        }
    }
}
