package lover.heart.date.sweet.sweetdate.view

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.example.config.R

/**
 * Asks the user to rate the app; "ok" opens the app's store page.
 */
object RateUsPopup {
    /** [from] names the place that asked, for logs. */
    fun show(activity: Activity, from: String) {
        // Showing a dialog on a finishing or destroyed activity fails, so the call is skipped.
        if (activity.isFinishing || activity.isDestroyed) return
        AlertDialog.Builder(activity)
            .setMessage("Enjoying the app? Please rate us!")
            .setPositiveButton(R.string.ok) { _, _ ->
                val uri = Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName)
                // With no app able to open the link, startActivity throws. The error is only
                // printed.
                try {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
}
