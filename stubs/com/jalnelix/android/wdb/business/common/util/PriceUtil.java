// Stand-in for the host's price formatter: at most two decimals, trailing zeros dropped (19.9, 20, 19.95).
package com.jalnelix.android.wdb.business.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class PriceUtil {
    private PriceUtil() {
    }

    public static String getPriceString(double price) {
        if (Double.isNaN(price) || Double.isInfinite(price)) return String.valueOf(price);
        return format(BigDecimal.valueOf(price));
    }

    /** An unparseable string is returned as is. */
    public static String getPriceString(String price) {
        if (price == null) return null;
        try {
            return format(new BigDecimal(price.trim()));
        } catch (NumberFormatException e) {
            return price;
        }
    }

    private static String format(BigDecimal value) {
        BigDecimal v = value.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        return v.signum() == 0 ? "0" : v.toPlainString();
    }
}
