/*
 * Forwards ViewPager2 page selections to BuyEasyCoinsPopupNew.selectPage, but handles position 0
 * only; other pages and scroll-state changes are ignored.
 */
package com.example.config.view

import androidx.viewpager2.widget.ViewPager2

internal class BuyEasyCoinsPopupNewPageChangeCallback(private val popup: BuyEasyCoinsPopupNew) :
    ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        when (position) {
            0 -> {
                popup.selectPage(position)
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
        // Intentionally left blank
    }
}
