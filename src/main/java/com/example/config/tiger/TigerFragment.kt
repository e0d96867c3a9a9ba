package com.example.config.tiger

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * The slot machine, laid over a container of the host activity; back closes it. The page and
 * channel it was opened from travel in its arguments.
 */
class TigerFragment : Fragment() {

    companion object {
        private const val ARG = "ARG"
        private const val ARG_PREVIOUS_PAGE = "ARG_PREVIOUS_PAGE"
        private const val ARG_SOURCE_CHANNEL = "ARG_SOURCE_CHANNEL"

        fun newInstance(arg: String): TigerFragment {
            val fragment = TigerFragment()
            fragment.arguments = Bundle().apply { putString(ARG, arg) }
            return fragment
        }
    }

    /**
     * The overlay is clickable so touches on it do not reach the views underneath.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { isClickable = true }

    fun show(activity: FragmentActivity, container: ViewGroup, previousPage: String?, sourceChannel: String?) {
        // An already added fragment is not added again, and nothing is committed once the
        // activity's state is saved.
        if (isAdded || activity.supportFragmentManager.isStateSaved) return
        arguments = (arguments ?: Bundle()).apply {
            putString(ARG_PREVIOUS_PAGE, previousPage)
            putString(ARG_SOURCE_CHANNEL, sourceChannel)
        }
        // The transaction finds the container by view id, so a container without an id gets a
        // generated one.
        if (container.id == View.NO_ID) container.id = View.generateViewId()
        activity.supportFragmentManager.beginTransaction().add(container.id, this).commitAllowingStateLoss()
    }

    fun close() {
        if (!isAdded) return
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    /** True when the slot machine was open and is now closed. */
    fun onBackPressed(): Boolean {
        if (!isAdded) return false
        close()
        return true
    }
}
