/*
 * Supplies ViewPager2 with BuyEasyVipPopup's pages, taking the page count and each position's
 * fragment from popup.getFragments() on every call.
 */
package com.example.config.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

internal class BuyEasyVipPopupPagerAdapter(
    private val popup: BuyEasyVipPopup,
    activity: FragmentActivity
) : FragmentStateAdapter(activity) {

    override fun createFragment(position: Int): Fragment {
        return popup.getFragments()[position]
    }

    override fun getItemCount(): Int = popup.getFragments().size

}
