package app.util;

import java.math.BigDecimal;

public class MoneyFormatter {

    /** At most the given number of decimals, rounded half up, without trailing zeros: 1.50 gives "1.5". */
    public static String format(double value, int scale) {
        BigDecimal decimal = new BigDecimal(String.valueOf(value)).setScale(scale, BigDecimal.ROUND_HALF_UP);
        return decimal.stripTrailingZeros().toPlainString();
    }
}
