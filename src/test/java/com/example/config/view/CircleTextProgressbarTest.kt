/*
 * Checks CircleTextProgressbar's countdown ticks and its inner-circle drawing. Each test sets a
 * time and a progress type, starts the ring and advances the paused main looper, while the
 * listener under request code 7 records every tick as "progress/countedTime".
 */
package com.example.config.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import com.example.config.R
import org.robolectric.annotation.GraphicsMode
import android.app.Activity
import org.robolectric.Robolectric
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CircleTextProgressbarTest {

    private val ticks = mutableListOf<String>()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val ring = CircleTextProgressbar(activity).apply {
        activity.setContentView(this)
        setCountdownProgressListener(7, object : CircleTextProgressbar.CountdownProgressListener {
            override fun onCountdownTick(requestCode: Int, progress: Long, countedTime: String) {
                assertEquals(7, requestCode)
                ticks += "$progress/$countedTime"
            }
        })
    }

    /**
     * idleFor moves the looper clock forward and runs each task as it falls due, so ten seconds
     * cover every one-second tick.
     */
    private fun runFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun countsBackOncePerSecondAndStopsAtZero() {
        ring.setTimeSecond(3)
        ring.setProgressType(CircleTextProgressbar.ProgressType.COUNT_BACK)
        ring.start()
        runFor(10)
        // Starting from 3, the ring ticks 2, 1 and 0 and then stops; the remaining seven simulated
        // seconds add no ticks.
        assertEquals(listOf("2/2", "1/1", "0/0"), ticks)
    }

    @Test
    fun countsUpToTheTotalAndStopHaltsIt() {
        ring.setTimeSecond(5)
        ring.setProgressType(CircleTextProgressbar.ProgressType.COUNT)
        ring.start()
        // Runs only the tasks due now, which gives one tick. stop() then keeps the following ten
        // seconds silent.
        shadowOf(Looper.getMainLooper()).idle()
        ring.stop()
        runFor(10)
        assertEquals(listOf("1/6"), ticks)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aRingFromALayoutFillsItsStyledInnerCircleEvenWithNoTime() {
        // Sets in_circle_color through an AttributeSet, as inflating a layout would. NATIVE
        // graphics mode makes the drawn pixels real, and (50, 30) lies inside the circle, 20 px
        // above its centre.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.in_circle_color, "#FFFF0000").build()
        val styled = CircleTextProgressbar(activity, attrs)
        styled.setTimeSecond(0)
        styled.layout(0, 0, 100, 100)
        val bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
        styled.draw(Canvas(bitmap))
        assertEquals(Color.RED, bitmap.getPixel(50, 30))
    }
}
