package lover.heart.date.sweet.sweetdate.deleteaccount

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import app.chat.ChatRepository
import com.example.config.model.CommonResponseT
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class DeleteAccountViewModel : ViewModel() {
    // Compose state, so the screen switches between the form and the pending layout on change.
    var deleteData: DeleteAccountData by mutableStateOf(DeleteAccountData())

    private val disposables = CompositeDisposable()

    // The screen opens with the account's deletion state as the server knows it.
    init {
        // Runs once per ViewModel, not on every recreation of the activity.
        follow(ChatRepository.getApi().deleteAccountState())
    }

    // The user confirmed the deletion: the server makes it pending.
    fun clickDelete() {
        follow(ChatRepository.getApi().deleteAccount())
    }

    // The user withdrew a pending deletion: the server answers with the confirmation form.
    fun cancelDelete() {
        follow(ChatRepository.getApi().cancelDeleteAccount())
    }

    // deleteData takes the server's answer; a failed request or a code other than 0 leaves it as it was.
    private fun follow(request: Observable<CommonResponseT<DeleteAccountData>>) {
        // Each request runs on an io thread and writes state on the main thread. Requests do not
        // cancel each other, so the last answer to arrive wins.
        disposables.add(
            request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ if (it.code == 0) it.data?.let { data -> deleteData = data } }, {})
        )
    }

    override fun onCleared() {
        // Drops pending requests, so no answer writes state after the screen is gone.
        disposables.clear()
    }
}
