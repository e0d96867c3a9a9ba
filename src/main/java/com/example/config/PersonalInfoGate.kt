package com.example.config

import constants.AppDefaults

/** Whether the personal info sheet must not be offered: the config turns it off, or it was done. */
object PersonalInfoGate {
    /**
     * A missing config or flag never blocks. Only an explicit false does, or the stored flag.
     */
    fun isBlocked(): Boolean =
        CommonConfig.getInstance().configData?.showInitInfoPage == false ||
            ListStorage.getInstance().getBoolean(AppDefaults.initInfoPageKey())
}
