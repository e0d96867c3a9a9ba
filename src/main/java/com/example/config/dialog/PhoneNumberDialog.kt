/*
 * Builds a plain AlertDialog with an OK button from two strings. newInstance stores them in the
 * fragment arguments, so they survive the fragment being recreated.
 */
package com.example.config.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.example.config.R

/**
 * Shows a message from the server together with the phone number it is about.
 */
class PhoneNumberDialog : DialogFragment() {

    companion object {
        private const val ARG_MESSAGE = "ARG_MESSAGE"
        private const val ARG_PHONE = "ARG_PHONE"

        /**
         * Either string may be null; onCreateDialog reads a null back as empty.
         */
        fun newInstance(message: String?, phone: String?): PhoneNumberDialog {
            val dialog = PhoneNumberDialog()
            val bundle = Bundle()
            bundle.putString(ARG_MESSAGE, message)
            bundle.putString(ARG_PHONE, phone)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val message = arguments?.getString(ARG_MESSAGE) ?: ""
        val phone = arguments?.getString(ARG_PHONE) ?: ""
        // The phone goes on its own line under the message. With no phone, null or empty, only the
        // message shows. The OK button has no listener, so it just dismisses.
        return AlertDialog.Builder(requireContext())
            .setMessage(if (phone.isEmpty()) message else "$message\n$phone")
            .setPositiveButton(R.string.ok, null)
            .create()
    }
}
