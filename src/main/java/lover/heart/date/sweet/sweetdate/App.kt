package lover.heart.date.sweet.sweetdate

import android.app.Application
import android.content.Context
import app.crash.CrashHandler
import com.example.config.AppContextHolder
import com.example.config.CommonConfig
import com.example.config.base.AppLifecycle
import com.facebook.FacebookSdk

open class App : Application() {

    companion object {
        /**
         * Holds the single Application object, which Android creates once per process.
         */
        private var instance: App? = null

        /**
         * Throws until onCreate has run, rather than returning null.
         */
        @JvmStatic
        fun getContext(): Context = instance ?: throw IllegalStateException("App is not created yet")
    }

    override fun onCreate() {
        super.onCreate()
        // Stored before the other initializers, so they can call getContext().
        instance = this
        AppContextHolder.init(this)
        registerActivityLifecycleCallbacks(AppLifecycle.getInstance())
        CrashHandler.getInstance().init(this)
        FacebookSdk.sdkInitialize(this)
        // Stored config values come back before any screen reads them; the display metrics are
        // kept so that screens can put them back after a system change.
        CommonConfig.getInstance().initDefaults()
        CommonConfig.getInstance().saveDensity(resources.displayMetrics)
    }
}
