package app.chat

import com.example.config.DebugLog
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Observer of one API call. While the call runs its subscription is held in
 * ChatRepository.getDisposables(), so clearDisposables() cancels it. Errors are logged.
 */
abstract class ApiCallback : Observer<Any> {
    private var disposable: Disposable? = null

    override fun onSubscribe(d: Disposable) {
        disposable = d
        // Every subscription is added here, so clearDisposables() can cancel calls that are still
        // running.
        ChatRepository.getDisposables().add(d)
    }

    override fun onError(e: Throwable) {
        DebugLog.e(ChatRepository.getTag(), "${javaClass.simpleName}: ${e.message}")
        release()
    }

    override fun onComplete() {
        release()
    }

    /**
     * Removes the subscription from the shared set without disposing it. Nulling the field makes a
     * second release a no-op.
     */
    private fun release() {
        disposable?.let { ChatRepository.getDisposables().delete(it) }
        disposable = null
    }
}
