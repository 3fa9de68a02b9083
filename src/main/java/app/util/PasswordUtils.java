/*
 * Lookaheads require an uppercase letter, a lowercase letter and a digit anywhere, within 8 to 12
 * characters of any kind. "Abcdefg1" passes and "abcdefg1" fails.
 */
package app.util;

import java.util.regex.Pattern;

/**
 * 密码规则：长度8到12位且包含大写、小写、数字
 */
public class PasswordUtils {

    private static final Pattern PASSWORD = Pattern.compile("^(?=.*[A-Z])(?=.*[a-z])(?=.*\\d).{8,12}$");

    public static boolean isValidPassword(CharSequence password) {
        return password != null && PASSWORD.matcher(password).matches();
    }
}
