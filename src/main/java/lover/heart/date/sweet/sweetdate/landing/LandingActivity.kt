package lover.heart.date.sweet.sweetdate.landing

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import lover.heart.date.sweet.sweetdate.guide.GuideStartActivity

// Launcher: hands over to the agreement screen with the launch extras and data.
class LandingActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val guideIntent = Intent(this, GuideStartActivity::class.java)
        intent.extras?.let { guideIntent.putExtras(it) }
        intent.data?.let { guideIntent.data = it }
        startActivity(guideIntent)
        finish()
    }
}
