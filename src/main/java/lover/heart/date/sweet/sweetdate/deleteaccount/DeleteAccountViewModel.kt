package lover.heart.date.sweet.sweetdate.deleteaccount

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel

class DeleteAccountViewModel : ViewModel() {
    // Compose state, so the screen switches between the form and the pending layout on change.
    var deleteData: DeleteAccountData by mutableStateOf(DeleteAccountData())

    // The user confirmed the deletion: it is now pending.
    fun clickDelete() {
        deleteData = deleteData.copy(deleteProcess = true)
    }

    // The user withdrew a pending deletion: back to the confirmation form.
    fun cancelDelete() {
        deleteData = deleteData.copy(deleteProcess = false)
    }
}
