package helper

import android.app.Activity

object ScreenHelper {
    /**
     * Brings the activity's display metrics back in line with the application's, which the app
     * adapts at start. A system font or display-size change can reset the activity's own copy.
     */
    fun check(activity: Activity) {
        // The application's metrics are the reference. The activity's copy is changed in place.
        val appMetrics = activity.application.resources.displayMetrics
        val metrics = activity.resources.displayMetrics
        // Compared first, so an unchanged activity is left alone. All three fields are copied
        // together.
        if (metrics.density != appMetrics.density
            || metrics.scaledDensity != appMetrics.scaledDensity
            || metrics.densityDpi != appMetrics.densityDpi
        ) {
            metrics.density = appMetrics.density
            metrics.scaledDensity = appMetrics.scaledDensity
            metrics.densityDpi = appMetrics.densityDpi
        }
    }
}
