/*
 * A bottom-sheet dialog that adds only a no-argument newInstance factory to BaseBottomSheetDialog.
 */
package lover.heart.date.sweet.sweetdate.profile.dialog

import com.example.config.dialog.BaseBottomSheetDialog

class PersonalInfoBottomSheetDialog : BaseBottomSheetDialog() {

    companion object {
        fun newInstance(): PersonalInfoBottomSheetDialog = PersonalInfoBottomSheetDialog()
    }
}
