/*
 * Calls CrashHandler.uncaughtException directly under Robolectric and checks its effects: the
 * crash time stored in ListStorage, a crash-* file in the crash directory that holds the exception
 * text, an alarm whose intent relaunches LandingActivity, and a killed process. The default
 * handler found at init is not passed on to. With no earlier handler, the second test expects no
 * log file but still the relaunch alarm.
 */
package app.crash

import android.app.AlarmManager
import android.content.Context
import org.robolectric.RuntimeEnvironment
import com.example.config.ListStorage
import com.example.config.StoragePaths
import constants.AppDefaults
import lover.heart.date.sweet.sweetdate.landing.LandingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import android.os.Process
import org.robolectric.shadows.ShadowProcess
import app.chat.LocalServer
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CrashHandlerTest {

    @get:Rule
    val local = LocalServer()

    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Read when the test instance is built, before any test replaces the default handler.
     */
    private val jvmHandler = Thread.getDefaultUncaughtExceptionHandler()

    // The tests set their own default handlers; the one found before is put back.
    @After
    fun restoreTheDefaultHandler() = Thread.setDefaultUncaughtExceptionHandler(jvmHandler)

    /**
     * listFiles gives null when the directory does not exist, which is read here as no logs.
     */
    private fun crashLogs() = File(StoragePaths.getDirPath("crash")).listFiles()?.toList() ?: emptyList()

    private fun relaunchTarget(): String? {
        val alarms = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // Reads the PendingIntent of the next scheduled alarm; the !! fails the test if no alarm
        // was set.
        return shadowOf(alarms.nextScheduledAlarm!!.operation).savedIntent.component?.className
    }

    @Test
    fun crashIsRecordedLoggedAndTheAppRelaunched() {
        var previousCalled = false
        // Installed before init so that CrashHandler finds it as the earlier handler; the flag
        // shows whether it gets called.
        Thread.setDefaultUncaughtExceptionHandler { _, _ -> previousCalled = true }
        CrashHandler.getInstance().init(context)

        // Called directly on the test thread, so no real thread dies.
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), IllegalStateException("boom"))

        assertTrue(ListStorage.getInstance().getLong(AppDefaults.crashTimeKey(), 0L) > 0L)
        val log = crashLogs().single()
        assertTrue(log.name.startsWith("crash-"))
        assertTrue(log.readText().contains("IllegalStateException: boom"))
        assertEquals(LandingActivity::class.java.name, relaunchTarget())
        assertFalse(previousCalled)
        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }

    @Test
    fun withoutAPreviousHandlerOnlyRelaunches() {
        Thread.setDefaultUncaughtExceptionHandler(null)
        CrashHandler.getInstance().init(context)

        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), RuntimeException("x"))

        assertTrue(crashLogs().isEmpty())
        assertEquals(LandingActivity::class.java.name, relaunchTarget())
    }
}
