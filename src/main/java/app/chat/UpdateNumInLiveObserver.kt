package app.chat

import com.example.config.model.ConsumeLogModel
import com.hwangjr.rxbus.RxBus

/**
 * A coin decrease in a live room: the coins taken are posted as "CONSUME_LIVE_COIN".
 */
class UpdateNumInLiveObserver(consumeLogModel: ConsumeLogModel, num: Int, type: String, val authorId: String) :
    UpdateNumObserver(consumeLogModel, num, type) {
    override fun onConsumed() {
        RxBus.get().post("CONSUME_LIVE_COIN", num)
    }
}
