/*
 * Shows an alert whose positive button sends one sign-in request and closes the dialog only when
 * it succeeds; cancel closes it at once. The request runs on the io scheduler and its result
 * arrives on the main thread. A single disposable field both blocks repeated taps and is released
 * in onDestroy.
 */
package com.example.config.signin

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.chat.ChatRepository
import com.example.config.CommonConfig
import com.example.config.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The daily sign-in reward: "ok" signs in on the server and closes the dialog.
 */
class SignInDialogNew : DialogFragment() {

    companion object {
        private const val ARG_ACTIVITY_TYPE = "ARG_ACTIVITY_TYPE"

        fun newInstance(activityType: String): SignInDialogNew {
            val dialog = SignInDialogNew()
            val bundle = Bundle()
            bundle.putString(ARG_ACTIVITY_TYPE, activityType)
            dialog.arguments = bundle
            return dialog
        }
    }

    private var signDisposable: Disposable? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = AlertDialog.Builder(requireContext())
            .setMessage("Sign in today to get your reward!")
            .setPositiveButton(R.string.ok, null)
            .setNegativeButton(R.string.cancel, null)
            .create()
        // getButton returns null until the dialog is shown, so the click handler is attached here.
        // Replacing the button's listener also stops AlertDialog from dismissing on every tap.
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { signIn() }
        }
        return dialog
    }

    private fun signIn() {
        // A non-null disposable means a request is in flight or has already succeeded, so further
        // taps are ignored. The error callback clears the field so a later tap can retry.
        if (signDisposable != null) return
        signDisposable = ChatRepository.getApi().doSign(CommonConfig.getInstance().isSignFirstTime())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ dismissAllowingStateLoss() }, { signDisposable = null })
    }

    override fun onDestroy() {
        // Disposing keeps a late success from calling dismissAllowingStateLoss on a fragment that
        // is already destroyed.
        signDisposable?.dispose()
        super.onDestroy()
    }
}
