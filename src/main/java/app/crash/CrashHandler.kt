/*
 * Installs itself as the process-wide uncaught exception handler and, on a crash, records the
 * crash time, finishes all tracked activities, schedules the landing screen to reopen and kills
 * the process. When a previous default handler was captured by init, it also reports a crash event
 * with the current page router, gathers build and device fields, and writes the stack trace plus
 * those fields to a timestamped log file. init must run before any crash for this handler to be in
 * place.
 */
package app.crash

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Process
import com.example.config.CommonConfig
import com.example.config.DebugLog
import com.example.config.DeviceIdProvider
import com.example.config.ListStorage
import com.example.config.StoragePaths
import com.example.config.base.AppLifecycle
import com.example.config.log.umeng.log.SensorsLogConst
import com.example.config.log.umeng.log.SensorsLogger
import lover.heart.date.sweet.sweetdate.App
import lover.heart.date.sweet.sweetdate.landing.LandingActivity
import org.json.JSONObject
import constants.AppDefaults
import java.io.File
import java.io.FileOutputStream
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Eager singleton: the private constructor leaves getInstance as the only way to reach the single
 * shared instance.
 */
class CrashHandler private constructor() : Thread.UncaughtExceptionHandler {

    companion object {
        private const val TAG = "CrashHandler"
        private val INSTANCE = CrashHandler()

        fun getInstance() = INSTANCE
    }

    /**
     * Handler that was installed before init; whether it is null picks the branch in
     * uncaughtException, and only the non-null branch reports and saves a log.
     */
    private var defaultHandler: Thread.UncaughtExceptionHandler? = null

    private var context: Context? = null
    // 存放设备信息
    private val deviceInfo = HashMap<String, String>()

    /**
     * Hyphen-only pattern keeps the generated file name free of colons and spaces.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US)

    fun init(context: Context) {
        this.context = context
        // Reading the old handler must come before installing this one, otherwise this instance
        // would be captured as its own predecessor.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(thread: Thread, ex: Throwable) {
        // The crash time is stored first, before any later step can fail.
        ListStorage.getInstance().putLong(AppDefaults.crashTimeKey(), System.currentTimeMillis())
        AppLifecycle.getInstance().finishAll()
        defaultHandler?.let {
            handleException(ex)
            // Relaunch the landing page shortly after this process is killed
            val intent = Intent(App.getContext(), LandingActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val pendingIntent = PendingIntent.getActivity(
                App.getContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val alarmManager = App.getContext().getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // Start time is 100 ms from now with a zero-length window; RTC does not wake a
            // sleeping device, so the relaunch can wait until it is awake.
            alarmManager.setWindow(AlarmManager.RTC, System.currentTimeMillis() + 100, 0L, pendingIntent)
            if ("65778e3a0b".isEmpty()) {
                defaultHandler!!.uncaughtException(thread, ex)
            }
            // The pending alarm is held by the system, so it still fires after this process is
            // gone.
            Process.killProcess(Process.myPid())
        } ?: run {
            // Relaunch the landing page shortly after this process is killed
            val intent = Intent(App.getContext(), LandingActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val pendingIntent = PendingIntent.getActivity(
                App.getContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val alarmManager = App.getContext().getSystemService(Context.ALARM_SERVICE) as AlarmManager
            alarmManager.setWindow(AlarmManager.RTC, System.currentTimeMillis() + 100, 0L, pendingIntent)
            Process.killProcess(Process.myPid())
        }
    }

    private fun handleException(e: Throwable?): Boolean {
        // A null throwable is neither reported nor logged.
        e ?: return false
        val map = JSONObject()
        // Reporting errors are caught so the device info and the log file are still written.
        try {
            map.put("page_router", CommonConfig.getInstance().getPageRouter())
            SensorsLogger.getInstance().track(SensorsLogConst.Tasks.CRASH, map)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Device info must be filled before saving, since saveCrashLog appends whatever the map
        // holds at that moment.
        collectDeviceInfo(context)
        saveCrashLog(e)
        return true
    }

    private fun saveCrashLog(e: Throwable): String? {
        e.printStackTrace()
        val sb = StringBuffer()
        val writer = StringWriter()
        val printWriter = PrintWriter(writer)
        e.printStackTrace(printWriter)
        var cause = e.cause
        while (cause != null) {
            cause.printStackTrace(printWriter)
            cause = cause.cause
        }
        printWriter.close()
        sb.append(writer.toString())
        // Entries follow the trace as key=value lines; HashMap iteration order is unspecified.
        for (entry in deviceInfo.entries) {
            sb.append("${entry.key}=${entry.value}\n")
        }
        try {
            val timestamp = System.currentTimeMillis()
            val dateString = dateFormat.format(Date())
            // The millisecond timestamp keeps names distinct when two crashes fall in the same
            // second.
            val fileName = "crash-${dateString}-${timestamp}.log"
            val dir = StoragePaths.getDirPath("crash")
            val fileDir = File(dir)
            if (!fileDir.exists()) {
                fileDir.mkdirs()
            }

            // The full path is dir and file name joined directly, with no separator added here.
            val fos = FileOutputStream("$dir$fileName")
            fos.write(sb.toString().toByteArray())
            fos.close()
            // Returns the file name, or null when writing fails.
            return fileName
        } catch (e: Exception) {
            DebugLog.error(TAG, "an error occured while writing file...", e)
        }
        return null
    }

    fun collectDeviceInfo(context: Context?) {
        deviceInfo["versionName"] = "1.4.70"
        deviceInfo["versionCode"] = "470"
        deviceInfo["udid"] = DeviceIdProvider.getUdid()
        // Reads Build's fields by reflection; get(null) works only for static fields.
        val fields = Build::class.java.declaredFields
        for (field in fields) {
            // Each field has its own try, so a field that cannot be read or has a null value is
            // skipped while the rest are still collected.
            try {
                field.isAccessible = true
                deviceInfo[field.name] = field.get(null).toString()
                DebugLog.debug(TAG, "${field.name} : ${field.get(null)}")
            } catch (e: Exception) {
                DebugLog.error(TAG, "an error occured when collect crash info", e)
            }
        }
    }
}
