package lover.heart.date.sweet.sweetdate.landing

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.example.config.CommonConfig
import com.example.config.ListStorage
import constants.AppDefaults
import lover.heart.date.sweet.sweetdate.guide.GuideStartActivity
import lover.heart.date.sweet.sweetdate.home.HomePageActivity

// Launcher: hands over, with the launch extras and data, to home once the agreement and info
// pages are done, else to the agreement screen. The server config is asked for once at launch.
class LandingActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CommonConfig.getInstance().requestConfig()
        // Both flags must be set. A missing value reads as false, so a fresh install goes to the
        // agreement screen.
        val done = ListStorage.getInstance().getBoolean(AppDefaults.initLoginPageKey(), false) &&
            ListStorage.getInstance().getBoolean(AppDefaults.initInfoPageKey(), false)
        val next = Intent(this, if (done) HomePageActivity::class.java else GuideStartActivity::class.java)
        // Extras and data are forwarded so a push or link payload reaches the next screen.
        intent.extras?.let { next.putExtras(it) }
        intent.data?.let { next.data = it }
        startActivity(next)
        // Finishing here keeps the launcher off the back stack, so back never returns to it.
        finish()
    }
}
