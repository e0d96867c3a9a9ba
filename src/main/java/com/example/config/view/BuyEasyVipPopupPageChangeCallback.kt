/*
 * Reacts to page selections in BuyEasyVipPopup's ViewPager2 for the first three positions. Each
 * branch calls its own Tracker page method first and then popup.selectPage with the same position.
 */
package com.example.config.view

import androidx.viewpager2.widget.ViewPager2
import tracking.Tracker

internal class BuyEasyVipPopupPageChangeCallback(private val popup: BuyEasyVipPopup) :
    ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)

        // Positions 3 and above match no branch, so there is no tracking and no selection for
        // them.
        when (position) {
            0 -> {
                // Tab 1 selected
                Tracker.trackFirstPage()
                popup.selectPage(position)
            }
            1 -> {
                // Tab 2 selected
                Tracker.trackSecondPage()
                popup.selectPage(position)
            }
            2 -> {
                // Tab 3 selected
                Tracker.trackThirdPage()
                popup.selectPage(position)
            }
        }
    }
}
