package app.chat

import com.example.config.ListStorage
import constants.AppDefaults
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Passes the girl's info on to observer and keeps it as JSON under her id, where
 * ChatRepository.chatGirlInfo reads it back the next time.
 */
class ChatGirlInfoObserver(private val observer: Observer<Any>, private val girlUdid: String) : Observer<Any> {
    override fun onSubscribe(d: Disposable) {
        observer.onSubscribe(d)
    }

    /**
     * The whole response is cached before it is forwarded, whatever its code. The cache is written
     * even if the downstream observer throws.
     */
    override fun onNext(t: Any) {
        ListStorage.getInstance(AppDefaults.getVideoCacheName())
            .putString(girlUdid, GsonProvider.getGson().toJson(t))
        observer.onNext(t)
    }

    override fun onError(e: Throwable) {
        observer.onError(e)
    }

    override fun onComplete() {
        observer.onComplete()
    }
}
