package com.example.config

import androidx.annotation.DrawableRes

/** Icons of the mini games, named by game type or by the last path part of a game entrance uri. */
object GameIconHelper {
    private const val ICON_BASE_URL = "https://api.service.example/static/game/"

    /** The icon url, or "" when the key names no game. */
    fun getIconUrl(key: String?): String {
        val name = key?.substringBefore('?')?.trimEnd('/')?.substringAfterLast('/')
        return if (name.isNullOrEmpty()) "" else "$ICON_BASE_URL$name.png"
    }

    /** Drawable shown when a game icon fails to load. */
    @DrawableRes
    fun getErrorIcon(gameType: String?): Int = R.drawable.default_icon_round
}
