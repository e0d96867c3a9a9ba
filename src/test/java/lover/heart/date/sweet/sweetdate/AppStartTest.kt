/*
 * Follows the launch from LandingActivity into the screen it starts, building GuideStartActivity
 * from the captured intent so that it receives exactly what the launcher sent. The test then reads
 * that screen's visible texts, expects the agreement line formatted with the app name among them,
 * and draws the whole decor view into a bitmap.
 */
package lover.heart.date.sweet.sweetdate

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import lover.heart.date.sweet.sweetdate.guide.GuideStartActivity
import lover.heart.date.sweet.sweetdate.landing.LandingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import app.chat.LocalServer
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start under Robolectric (README): launches LandingActivity on a fresh install, prints
 * the texts the first screen shows and saves a picture of it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {

    @get:Rule
    val local = LocalServer()

    /**
     * Prunes any subtree whose root is not VISIBLE and drops blank texts, so only text a user
     * could read is printed.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun launcherShowsTheAgreementScreen() {
        val landing = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
        val next = shadowOf(landing).nextStartedActivity
        assertEquals(GuideStartActivity::class.java.name, next.component?.className)
        val screen = Robolectric.buildActivity(GuideStartActivity::class.java, next).setup().get()

        val root = screen.window.decorView
        val shown = texts(root)
        shown.forEach { println("start screen: $it") }
        assertTrue(shown.contains(screen.getString(R.string.activity_agreement_layout_tv3, "Datewave")))

        // createBitmap rejects a width or height of zero, so the size is kept at 1 or more even if
        // the decor view was never measured.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // Creates target first, because opening a file in a missing directory fails.
        File("target").mkdirs()
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
