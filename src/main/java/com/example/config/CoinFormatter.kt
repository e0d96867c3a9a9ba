/*
 * Shortens coin counts for display.
 */
package com.example.config

import java.util.Locale

object CoinFormatter {

    /** Short coin text: 950 stays "950", 1500 gives "1.5K", 2000000 gives "2M". */
    fun format(coins: Int): String {
        return when {
            coins >= 1_000_000 -> short(coins / 1_000_000.0) + "M"
            coins >= 1_000 -> short(coins / 1_000.0) + "K"
            else -> coins.toString()
        }
    }

    /**
     * Rounds down, not to the nearest value: 1550 gives "1.5K", 999999 gives "999.9K", and "2.0"
     * drops its ".0" to give "2M".
     */
    private fun short(value: Double): String =
        String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10).removeSuffix(".0")
}
