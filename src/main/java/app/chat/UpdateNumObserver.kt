package app.chat

import com.example.config.DebugLog
import com.example.config.model.CoinResponse
import com.example.config.model.ConsumeLogModel
import com.hwangjr.rxbus.RxBus

/**
 * Result of a coin decrease. When the server took the coins, "UPDATE_TASK" tells the pages that
 * show coins to refresh.
 */
open class UpdateNumObserver(
    val consumeLogModel: ConsumeLogModel,
    val num: Int,
    val type: String
) : ApiCallback() {
    override fun onNext(t: Any) {
        // consumeLogModel is not read here. Only num and type are used.
        val response = t as? CoinResponse ?: return
        if (response.code == 0) {
            // The event carries the type given at construction, so listeners can tell which
            // decrease finished.
            RxBus.get().post("UPDATE_TASK", type)
        } else {
            DebugLog.e(ChatRepository.getTag(), "consume $num ($type) failed: ${response.code} ${response.msg}")
        }
    }
}
