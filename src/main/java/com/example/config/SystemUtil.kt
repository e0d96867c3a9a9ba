/*
 * Helpers that reach the system through the context from AppContextHolder, except the permission
 * tip, which needs a live FragmentActivity. When no screen can handle an intent, the failure is
 * logged instead of thrown.
 */
package com.example.config

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import java.util.Locale

/** Device and system helpers: browser, clipboard, device info, permissions. */
object SystemUtil {

    fun openBrowser(url: String) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the app context, not from
        // an activity.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            AppContextHolder.context().startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // A device with no app for the url only gets a warning in the log; the caller gets no
            // sign of failure.
            Log.w("SystemUtil", "no browser for $url")
        }
    }

    fun copy(text: String) {
        val context = AppContextHolder.context()
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
    }

    /** Device and app facts sent with the config request. */
    fun getSystemInfo(): Map<String, String> {
        val context = AppContextHolder.context()
        // A null versionName or a failed lookup both give "", so the map always holds every key.
        val version = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
        // linkedMapOf keeps the keys in the order listed. getUdid may create and store the device
        // id on its first call.
        return linkedMapOf(
            "udid" to DeviceIdProvider.getUdid(),
            "pkg" to context.packageName,
            "version" to version,
            "os" to "android",
            "osVersion" to Build.VERSION.RELEASE,
            "model" to Build.MODEL,
            "brand" to Build.BRAND,
            "lang" to Locale.getDefault().language,
            "country" to Locale.getDefault().country
        )
    }

    /** What a live room needs: camera and microphone. */
    fun getLivePermissions(): Array<String> =
        arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

    /** Tells the user a permission was refused and offers the app's settings page. */
    fun showPermissionTip(activity: FragmentActivity) {
        // A dialog cannot be attached to a finishing or destroyed activity's window, so the tip is
        // skipped then.
        if (activity.isFinishing || activity.isDestroyed) return
        AlertDialog.Builder(activity)
            .setMessage("Camera and microphone permissions are needed. Please allow them in Settings.")
            .setPositiveButton("Settings") { _, _ ->
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
                // Opens this package's app details screen; if no activity handles it, the press
                // only logs.
                try {
                    activity.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Log.w("SystemUtil", "no settings screen")
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
}
