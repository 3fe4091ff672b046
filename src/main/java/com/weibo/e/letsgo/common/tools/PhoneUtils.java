/*
 * Normalizes and checks mainland-style mobile numbers. normalizePhone strips formatting
 * characters. isValidMobile accepts an 11-character string only if it matches one of three groups
 * of prefix patterns. It does not normalize its input, so callers pass the result of
 * normalizePhone first.
 */
package com.weibo.e.letsgo.common.tools;

import java.util.regex.Pattern;

public final class PhoneUtils {

    /**
     * Removes every space, every hyphen and every "+86" wherever they occur, in that order; for
     * example "+86 12-34" becomes "+8612-34", then "+861234", then "1234". A null argument throws
     * NullPointerException at the first replace.
     */
    public static String normalizePhone(String phone) {
        String txt = phone;
        txt = txt.replace(" ", "");
        txt = txt.replace("-", "");
        txt = txt.replace("+86", "");
        return txt;
    }

    private static boolean matchesAny(String phone, Pattern[] patterns) {
        boolean matches = false;
        for (Pattern p : patterns) {
            if (p.matcher(phone).find()) {
                matches = true;
                break;
            }
        }
        return matches;
    }

    public static boolean isValidMobile(String phone) {
        String txt = phone;
        if (txt.length() == 0) return false;
        // Each pattern below is exactly 11 characters wide, so once the length is fixed at 11 a
        // find() hit must cover the whole string and acts as a full match.
        if (txt.length() != 11) return false;

        Pattern fullMatches[] = {
            Pattern.compile("134[0-8][0-9]{7}"),
            Pattern.compile("13[5-9][0-9]{8}"),
            Pattern.compile("147[0-9]{8}"),
            Pattern.compile("15[012789][0-9]{8}"),
            Pattern.compile("178[0-9]{8}"),
            Pattern.compile("18[23478][0-9]{8}")
        };

        // The three groups are tried in turn and any hit returns true, so splitting the patterns
        // into groups does not change the result.
        if (matchesAny(txt, fullMatches)) return true;

        Pattern partialMatches[] = {
            Pattern.compile("13[012][0-9]{8}"),
            Pattern.compile("145[0-9]{8}"),
            Pattern.compile("15[56][0-9]{8}"),
            Pattern.compile("176[0-9]{8}"),
            Pattern.compile("18[56][0-9]{8}")
        };

        if (matchesAny(txt, partialMatches)) return true;

        Pattern telecomMatches[] = {
            Pattern.compile("133[0-9]{8}"),
            Pattern.compile("1349[0-9]{7}"),
            Pattern.compile("153[0-9]{8}"),
            Pattern.compile("177[0-9]{8}"),
            Pattern.compile("18[019][0-9]{8}")
        };

        if (matchesAny(txt, telecomMatches)) return true;

        return false;
    }
}
