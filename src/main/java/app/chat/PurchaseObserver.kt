package app.chat

import com.example.config.DebugLog
import com.example.config.model.CommonResponseT
import com.example.config.model.SkuModel
import com.hwangjr.rxbus.RxBus

/**
 * Result of the server check of a purchase. Once the server confirmed it (code 0), action gets
 * the response and its PurchaseDataModel, and "UPDATE_TASK" tells the pages that show coins and
 * VIP to refresh. A refusal is logged.
 */
open class PurchaseObserver(
    private val action: (Any?, Any?) -> Unit,
    private val skuModel: SkuModel?,
    private val type: String
) : ApiCallback() {
    override fun onNext(t: Any) {
        val response = t as? CommonResponseT<*> ?: return
        if (response.code == 0) {
            // Posted before action runs. action gets the whole response first and its data second.
            RxBus.get().post("UPDATE_TASK", type)
            action(response, response.data)
        } else {
            DebugLog.e(ChatRepository.getTag(), "purchase ${skuModel?.goodsId} ($type) failed: ${response.code} ${response.msg}")
        }
    }
}
