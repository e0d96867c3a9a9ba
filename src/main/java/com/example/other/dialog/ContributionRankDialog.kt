package com.example.other.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.chat.ChatRepository
import com.example.config.model.liveroom.JoinUserInfo

// Contribution rank of a party-seat user in a live room; opened from the seat's coin counter. Lists
// who gave the user how many coins in this live, as the server answers.
class ContributionRankDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without arguments, the user is null, the udid sent is empty, and the title is blank.
        val user = arguments?.getSerializable(USER_KEY) as? JoinUserInfo
        // A missing live id becomes 0.
        val liveId = arguments?.getInt(LIVE_ID_KEY) ?: 0
        val rows = ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_1)
        // Rows arrive after the dialog is built. ArrayAdapter.add notifies the list, so entries
        // appear as the answer comes. On error the list stays empty.
        ChatRepository.getGirlReceived(user?.udid ?: "", liveId.toString())
            .subscribe({ rank ->
                rank.itemList?.forEach { rows.add("${it.nickname}  ${it.coins}") }
            }, {
            })
        return AlertDialog.Builder(requireContext())
            .setTitle(user?.nickname ?: "")
            .setAdapter(rows, null)
            .create()
    }

    companion object {
        private const val USER_KEY = "user"
        private const val LIVE_ID_KEY = "live_id"

        /**
         * Use this rather than the constructor so the user and live id travel in the arguments and
         * survive recreation.
         */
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
