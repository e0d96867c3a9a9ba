package lover.heart.date.sweet.sweetdate.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.example.config.ListStorage
import constants.AppDefaults

// Called back when the user confirms the pinned home-screen shortcut; marks it as added.
class ShortCutReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Sets the flag and never clears it here. The intent's contents are not read.
        ListStorage.getInstance().putBoolean(AppDefaults.shortcutKey(), true)
    }
}
