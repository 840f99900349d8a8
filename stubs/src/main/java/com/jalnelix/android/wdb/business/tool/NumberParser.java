// Stand-in for the host's number formatting: a quotient shown with two decimals (1999 / 100 = "19.99").
package com.jalnelix.android.wdb.business.tool;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberParser {
    public static String parseDivision(double dividend, double divisor) {
        return BigDecimal.valueOf(dividend).divide(BigDecimal.valueOf(divisor), 2, RoundingMode.HALF_UP).toPlainString();
    }
}
