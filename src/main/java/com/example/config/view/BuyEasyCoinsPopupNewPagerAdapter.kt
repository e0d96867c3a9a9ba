/*
 * Feeds ViewPager2 the popup's pages: the page count and each position's fragment both come from
 * popup.getFragments(), so that list decides the pager's contents.
 */
package com.example.config.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

internal class BuyEasyCoinsPopupNewPagerAdapter(
    private val popup: BuyEasyCoinsPopupNew,
    activity: FragmentActivity
) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = popup.getFragments().size
    override fun createFragment(position: Int): Fragment {
        return popup.getFragments()[position]
    }


}
