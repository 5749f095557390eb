/*
 * Whole-string regex checks on contact input; a null argument throws from Pattern.
 */
package com.fanzhou.util;

import java.util.regex.Pattern;

public class ValidateUtil {
    public static boolean isPhone(String s) {
        // Matches eleven digits: 1, then one of 3, 4, 5, 7, 8 or 9, then nine more, as in
        // "17800000000".
        return Pattern.matches("^(1[345789])[\\d]{9}$", s);
    }

    public static boolean isEmail(String s) {
        return Pattern.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*", s);
    }
}
