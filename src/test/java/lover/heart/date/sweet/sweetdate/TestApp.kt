package lover.heart.date.sweet.sweetdate

import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger

/**
 * The App under Robolectric, which takes "Test" + the application's name in its place: the Facebook
 * SDK's background work is only queued, never run, and its events are sent only on an explicit
 * flush, so that no test reaches Facebook's servers.
 */
class TestApp : App() {
    override fun onCreate() {
        // The executor drops every task it is given.
        FacebookSdk.setExecutor { }
        AppEventsLogger.setFlushBehavior(AppEventsLogger.FlushBehavior.EXPLICIT_ONLY)
        // Both settings come before super.onCreate so the SDK setup run there already uses them.
        super.onCreate()
    }
}
