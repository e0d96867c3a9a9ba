package app.chat

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

/**
 * For retryWhen: after an error, subscribes again retryDelayMillis later, at most maxRetries
 * times; the error after that is passed on.
 */
class RetryWithDelay(private val maxRetries: Int, private val retryDelayMillis: Int) :
    Function<Observable<Throwable>, ObservableSource<*>> {
    /**
     * The count is never reset and is shared by every chain that uses this instance. For example,
     * with maxRetries 3, errors 1 to 3 resubscribe after the delay and the 4th is passed on.
     */
    private var retryCount = 0

    override fun apply(errors: Observable<Throwable>): ObservableSource<*> {
        return errors.flatMap<Any> { error ->
            if (++retryCount <= maxRetries) {
                Observable.timer(retryDelayMillis.toLong(), TimeUnit.MILLISECONDS)
            } else {
                Observable.error<Any>(error)
            }
        }
    }
}
