/*
 * Builds one pager page as a single centred TextView from its arguments. newInstance stores the
 * four values in the fragment's arguments bundle, which the fragment manager keeps when it
 * recreates the fragment, and onCreateView reads them back: the VIP type picks a privilege list
 * from PayInfoHolder, and the stored description is used only when there is no type or no list.
 */
package com.example.coin.ui.add

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.example.config.PayInfoHolder

/**
 * One page of the VIP pagers: the privileges of one VIP type, one per line. Without a privilege
 * list for the type, the description passed in is shown.
 */
class PopBuyEasyVipFragment : Fragment() {

    companion object {
        private const val ARG_DESC = "ARG_DESC"
        private const val ARG_PRIVILEGE_TYPE = "ARG_PRIVILEGE_TYPE"
        private const val ARG_EXTRA = "ARG_EXTRA"
        private const val ARG_VIP_TYPE = "ARG_VIP_TYPE"

        fun newInstance(desc: String, privilegeType: String, extra: String, vipType: String): PopBuyEasyVipFragment {
            val fragment = PopBuyEasyVipFragment()
            val bundle = Bundle()
            bundle.putString(ARG_DESC, desc)
            bundle.putString(ARG_PRIVILEGE_TYPE, privilegeType)
            bundle.putString(ARG_EXTRA, extra)
            bundle.putString(ARG_VIP_TYPE, vipType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val vipType = arguments?.getString(ARG_VIP_TYPE) ?: ""
        // An empty or missing VIP type skips the lookup, so the page falls back to the
        // description.
        val privileges = if (vipType.isEmpty()) null else PayInfoHolder.getPrivilegeList(vipType)
        return TextView(inflater.context).apply {
            gravity = Gravity.CENTER
            // A list such as ["A", "B"] shows as "A\nB". An empty list joins to "" and gives a
            // blank page rather than the description, because only a null list falls back.
            text = privileges?.joinToString("\n") ?: (arguments?.getString(ARG_DESC) ?: "")
        }
    }
}
