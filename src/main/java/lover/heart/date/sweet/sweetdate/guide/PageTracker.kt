package lover.heart.date.sweet.sweetdate.guide

import android.app.Activity
import com.example.config.log.umeng.log.TrackLogger

object PageTracker {
    // Records the shown screen as the current page of the page-flow tracker.
    fun track(activity: Activity) {
        // Only the simple class name is sent, so same-named activities in different packages
        // report as the same page.
        TrackLogger.setCurrentPage(activity.javaClass.simpleName)
    }
}
