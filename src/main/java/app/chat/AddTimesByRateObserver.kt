package app.chat

import com.example.config.DebugLog
import com.example.config.model.CoinResponse
import com.hwangjr.rxbus.RxBus

/**
 * Result of a coin increase. When the server added the coins, "UPDATE_TASK" tells the pages that
 * show coins to refresh.
 */
class AddTimesByRateObserver(private val type: String) : ApiCallback() {
    override fun onNext(t: Any) {
        // A value that is not a CoinResponse is dropped without a log line.
        val response = t as? CoinResponse ?: return
        if (response.code == 0) {
            // The event carries the type given at construction, so listeners can tell which
            // increase finished.
            RxBus.get().post("UPDATE_TASK", type)
        } else {
            DebugLog.e(ChatRepository.getTag(), "addTimesByRate ($type) failed: ${response.code} ${response.msg}")
        }
    }
}
