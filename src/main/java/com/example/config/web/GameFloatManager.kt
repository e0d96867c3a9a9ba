/*
 * Keeps at most one floating game button in a container; show replaces any earlier button, and
 * release removes it.
 */
package com.example.config.web

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.example.config.model.ChatGameData
import com.hwangjr.rxbus.RxBus

/**
 * The floating game entrance on the home screen: shown while there are games, a tap opens the
 * lottery game.
 */
class GameFloatManager private constructor() {

    companion object {
        /**
         * Created eagerly, so get() always returns this one instance.
         */
        private val INSTANCE = GameFloatManager()

        fun get(): GameFloatManager = INSTANCE
    }

    private var floatView: TextView? = null

    fun show(games: List<ChatGameData>, container: ViewGroup?) {
        // Removes the previous button first, so repeated calls never stack buttons.
        release()
        // With no games or no container, the old button is gone and nothing new is added.
        if (games.isEmpty() || container == null) return
        val view = TextView(container.context).apply {
            text = "\uD83C\uDFAE"
            textSize = 28f
            // Posts "game_float" on RxBus under the tag HOME_SHOW_LOTTERY_GAME for whoever
            // subscribes to that tag.
            setOnClickListener { RxBus.get().post("HOME_SHOW_LOTTERY_GAME", "game_float") }
        }
        // Places the button at the end edge, centred vertically, using FrameLayout params.
        container.addView(view, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.END or Gravity.CENTER_VERTICAL
        ))
        floatView = view
    }

    fun release() {
        // Detaches from whatever parent holds it, even if that is no longer the container given to
        // show.
        floatView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        floatView = null
    }
}
