package com.example.config

/**
 * dp2px adds 0.5 before truncating. For example, 10dp at density 2.75 is 27.5, which becomes 28.
 */
object DimensUtil {

    /** dp to pixels on this device, rounded. */
    @JvmStatic
    fun dp2px(dp: Float): Int =
        (dp * AppContextHolder.context().resources.displayMetrics.density + 0.5f).toInt()
}
