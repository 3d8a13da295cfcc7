/*
 * Divides and formats values in decimal rather than binary arithmetic, by way of BigDecimal.
 */
package com.ralrora.lib_base

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Decimal arithmetic through BigDecimal, for counts shown as e.g. "1.2k".
 */
object DoubleUtil {

    /**
     * v1 / v2 rounded half up to scale decimal places.
     */
    fun div(v1: Double, v2: Double, scale: Int): Double {
        // valueOf takes each double's shortest decimal text. A zero divisor makes divide throw
        // ArithmeticException. Example: 1234 / 1000 at scale 1 gives 1.2.
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), scale, RoundingMode.HALF_UP)
            .toDouble()
    }

    /**
     * The value with digits decimal places; extra places are cut off, so 9.99 with 1 gives "9.9"
     * and never rounds up to the next unit.
     */
    fun getString(value: Double, digits: Int): String {
        // toPlainString never uses exponent notation.
        return BigDecimal.valueOf(value).setScale(digits, RoundingMode.DOWN).toPlainString()
    }
}
