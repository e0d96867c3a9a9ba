/*
 * newInstance stores the girl list in the arguments as a Serializable. onCreateDialog reads it
 * back, lists the nicknames in an AlertDialog and saves the current time under the hot-girl
 * show-time key. onDismiss passes the dismissal on to the listener set through setDissmListener.
 */
package lover.heart.date.sweet.sweetdate.view.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.example.config.ListStorage
import com.example.config.R
import com.example.config.model.Girl
import constants.AppDefaults

/**
 * Lists the hot girls of the moment. Showing it stores the show time, which spaces the next one.
 */
class HotGirlsDialog : DialogFragment() {

    companion object {
        private const val ARG_GIRLS = "ARG_GIRLS"

        fun newInstance(girls: ArrayList<Girl>?): HotGirlsDialog {
            val dialog = HotGirlsDialog()
            dialog.arguments = Bundle().apply { putSerializable(ARG_GIRLS, girls) }
            return dialog
        }
    }

    /**
     * Held in a field, not in the arguments, so a fragment recreated by the system starts without
     * it until it is set again.
     */
    private var dismissListener: DialogInterface.OnDismissListener? = null

    fun setDissmListener(listener: DialogInterface.OnDismissListener?) {
        dismissListener = listener
    }

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val girls = arguments?.getSerializable(ARG_GIRLS) as? ArrayList<Girl>
        // A missing list gives an empty dialog, and a girl with no nickname gives a blank row. For
        // example, two girls where the second has no nickname give two rows, the second one empty.
        val names = girls?.map { it.nickname ?: "" }?.toTypedArray() ?: emptyArray()
        // Written on every dialog creation, which includes recreation after a configuration
        // change.
        ListStorage.getInstance().putLong(AppDefaults.hotGirlShowTimeKey(), System.currentTimeMillis())
        return AlertDialog.Builder(requireContext())
            .setItems(names, null)
            .setPositiveButton(R.string.ok, null)
            .create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The base dismissal runs first, then the listener.
        super.onDismiss(dialog)
        dismissListener?.onDismiss(dialog)
    }
}
