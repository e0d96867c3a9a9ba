package com.example.other.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.example.config.model.liveroom.JoinUserInfo

class ContributionRankDialog : DialogFragment() {
    var user: JoinUserInfo? = null
    var liveId: Int = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(user?.nickname ?: "")
            .create()
    }

    companion object {
        fun newInstance(user: JoinUserInfo, liveId: Int): ContributionRankDialog {
            val dialog = ContributionRankDialog()
            dialog.user = user
            dialog.liveId = liveId
            return dialog
        }
    }
}
