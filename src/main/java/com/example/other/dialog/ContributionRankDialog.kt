package com.example.other.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.example.config.model.liveroom.JoinUserInfo

// Contribution rank of a party-seat user in a live room; opened from the seat's coin counter.
class ContributionRankDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val user = arguments?.getSerializable(USER_KEY) as? JoinUserInfo
        return AlertDialog.Builder(requireContext())
            .setTitle(user?.nickname ?: "")
            .create()
    }

    companion object {
        private const val USER_KEY = "user"
        private const val LIVE_ID_KEY = "live_id"

        fun newInstance(user: JoinUserInfo, liveId: Int): ContributionRankDialog {
            val dialog = ContributionRankDialog()
            val args = Bundle()
            args.putSerializable(USER_KEY, user)
            args.putInt(LIVE_ID_KEY, liveId)
            dialog.arguments = args
            return dialog
        }
    }
}
