/*
 * Starts the home Compose tree. The activity sets HomeComposables.navigation as its content, and
 * that lambda nests the navigation host, two surfaces and the extra content.
 */
package lover.heart.date.sweet.sweetdate.home

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class ComposeMainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent(content = HomeComposables.navigation)
    }
}
