// Stand-in for AndroidAutoSize (me.jessyan.autosize), which the registry does not serve. The
// stand-in never rescales an activity's density, so stopping it only records that it is stopped.
package me.jessyan.autosize

import android.app.Activity

class AutoSizeConfig private constructor() {

    var isStop: Boolean = false
        private set

    fun stop(activity: Activity) {
        // The activity argument is ignored.
        isStop = true
    }

    companion object {
        private val instance = AutoSizeConfig()

        @JvmStatic
        fun getInstance(): AutoSizeConfig = instance
    }
}
