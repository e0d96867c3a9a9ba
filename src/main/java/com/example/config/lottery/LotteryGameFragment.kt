/*
 * Adds itself to a container of the host activity and removes itself again, both through
 * commitAllowingStateLoss. onBackPressed lets the activity send back presses here first.
 */
package com.example.config.lottery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * The lottery game, laid over a container of the host activity; back closes it.
 */
class LotteryGameFragment : Fragment() {

    companion object {
        fun newInstance(): LotteryGameFragment = LotteryGameFragment()
    }

    /**
     * A clickable, empty FrameLayout, so touches do not fall through to the views beneath it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { isClickable = true }

    fun show(activity: FragmentActivity, container: ViewGroup) {
        // Refuses to add a second time, or after the activity's state is saved.
        if (isAdded || activity.supportFragmentManager.isStateSaved) return
        // A transaction needs a real container id, so a container without one gets a generated id
        // first.
        if (container.id == View.NO_ID) container.id = View.generateViewId()
        activity.supportFragmentManager.beginTransaction().add(container.id, this).commitAllowingStateLoss()
    }

    fun close() {
        if (!isAdded) return
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    /** True when the game was open and is now closed. */
    fun onBackPressed(): Boolean {
        // Returns false when the game is not shown, so the caller handles back itself.
        if (!isAdded) return false
        close()
        return true
    }
}
