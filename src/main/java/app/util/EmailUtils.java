/*
 * Validates email and mobile text with anchored regexes, rejecting null and trimming before
 * matching.
 */
package app.util;

import java.util.regex.Pattern;

/**
 * 邮箱和手机号的格式检查
 */
public class EmailUtils {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    /**
     * Eleven digits: a 1, then 3 to 9, then nine more.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    public static boolean isMobile(String text) {
        return text != null && MOBILE.matcher(text.trim()).matches();
    }
}
