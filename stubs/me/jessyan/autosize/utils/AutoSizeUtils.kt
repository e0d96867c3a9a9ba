// Stand-in for AndroidAutoSize (me.jessyan.autosize), which the registry does not serve.
package me.jessyan.autosize.utils

import android.content.Context

object AutoSizeUtils {

    /** dp to whole pixels by the context's display density, rounded to the nearest pixel. */
    @JvmStatic
    fun dp2px(context: Context, value: Float): Int =
        (value * context.resources.displayMetrics.density + 0.5f).toInt()
}
