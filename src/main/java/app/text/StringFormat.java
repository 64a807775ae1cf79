package app.text;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StringFormat {
    public static String formatOneDecimal(float t) {
        // Float.toString gives the printed digits, then CEILING rounds up, so 12.31 becomes 12.4.
        return new BigDecimal(Float.toString(t)).setScale(1, RoundingMode.CEILING).toString();
    }

    public static String format(String str, Object... args) {
        String result = str;
        // Each argument fills the first remaining {} in order; a surplus argument throws, and
        // surplus placeholders stay.
        for (Object arg : args) {
            result = replacePlaceholder(result, arg);
        }
        return result;
    }

    private static String replacePlaceholder(String str, Object a) {
        int replace = str.indexOf("{}");
        if (replace == -1) {
            throw new RuntimeException("Could not find {} in string: " + str + " to replace with " + a);
        }
        return str.substring(0, replace) + String.valueOf(a) + str.substring(replace + 2);
    }
}
