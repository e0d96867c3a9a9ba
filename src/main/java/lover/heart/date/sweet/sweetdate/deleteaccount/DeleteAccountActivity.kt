package lover.heart.date.sweet.sweetdate.deleteaccount

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels

// Hosts the delete-account screen with the intent it was started with.
class DeleteAccountActivity : ComponentActivity() {
    /**
     * by viewModels() keeps one ViewModel across rotation, so the state request is not repeated.
     */
    private val deleteAccountViewModel: DeleteAccountViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { DeleteAccountScreen(deleteAccountViewModel, intent) }
    }
}
