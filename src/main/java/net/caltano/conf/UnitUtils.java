/*
 * Formats numbers for display: counts shortened with a one-letter suffix for each power of 1000,
 * percentages, plain decimals and yuan amounts. The DecimalFormat patterns are shared static
 * instances used by every method.
 */
package net.caltano.conf;

import android.util.Log;

import java.text.DecimalFormat;

public class UnitUtils {
    /**
     * "0.##" drops trailing zeros: 1.50 gives "1.5" and 2.0 gives "2".
     */
    private static final DecimalFormat twoDecimalFormat = new DecimalFormat("0.##");
    private static final DecimalFormat oneDecimalFormat = new DecimalFormat("0.#");
    /**
     * Always four places: 0.5 gives "0.5000".
     */
    private static final DecimalFormat fourDecimalFormat = new DecimalFormat("0.0000");
    /**
     * The percent pattern multiplies by 100: 0.1234 gives "12.34%".
     */
    private static final DecimalFormat percentFormat = new DecimalFormat("0.00%");

    public static final String formatCount(double n) {
        String result;
        Log.d("UnitUtils", n + "");
        // The test is strictly greater, so 1000 prints "1000"; 1500 becomes 1.5 and prints "1.5k",
        // and 999999 becomes 999.999, which rounds to "1000k".
        if (n > 1000) {
            double f;
            char unit;
            if (n < 1000000) {
                f = n / 1000;
                unit = 'k';
            } else if (n < 1000000000) {
                f = n / 1000000;
                unit = 'm';
            } else if (n < 1000000000000L) {
                f = n / 1000000000;
                unit = 'g';
            } else if (n < 1000000000000000L) {
                f = n / 1000000000000L;
                unit = 't';
            } else if (n < 1000000000000000000L) {
                f = n / 1000000000000000L;
                unit = 'p';
            } else if (n < 1e21) {
                f = n / 1000000000000000000L;
                unit = 'e';
            } else if (n < 1e24) {
                f = n / 1e21;
                unit = 'z';
            } else if (n < 1e27) {
                f = n / 1e24;
                unit = 'y';
            } else if (n < 1e30) {
                f = n / 1e27;
                unit = 'b';
            } else if (n < 1e33) {
                f = n / 1e30;
                unit = 'n';
            } else if (n < 1e36) {
                f = n / 1e33;
                unit = 'd';
            } else if (n < 1e39) {
                f = n / 1e36;
                unit = 'c';
            } else if (n < 1e42) {
                f = n / 1e39;
                unit = 'x';
            } else if (n < 1e45) {
                f = n / 1e42;
                unit = 'a';
            } else if (n < 1e48) {
                f = n / 1e45;
                unit = 'f';
            } else if (n < 1e51) {
                f = n / 1e48;
                unit = 'h';
            } else if (n < 1e54) {
                f = n / 1e51;
                unit = 'i';
            } else {
                f = n / 1e54;
                unit = 'j';
            }
            result = twoDecimalFormat.format(f) + unit;
        } else {
            // Casting to int cuts off the fraction, so 1000.7 gives "1000"; negatives never take a
            // suffix.
            result = (int) n + "";
        }

        return result;
    }

    public static String formatPercent(float f) {
        // Zero, negative values and NaN all give "0.00%".
        if (f > 0) {
            return percentFormat.format(f);
        }
        return "0.00%";
    }

    public static String formatDecimal(float price) {
        return twoDecimalFormat.format(price);
    }

    public static String formatYuan(float pay) {
        // Same two-place pattern as formatDecimal, followed by the yuan sign.
        return twoDecimalFormat.format(pay) + "元";
    }

    public static String formatOneDecimal(float f) {
        return oneDecimalFormat.format(f);
    }

    public static String formatFourDecimals(float f) {
        return fourDecimalFormat.format(f);
    }

}
