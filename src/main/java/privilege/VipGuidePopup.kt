/*
 * A BuyEasyPopupNew preset with the default call type and the app's default channel. It offers
 * PayInfoHolder's VIP products through pageSkus, and create builds one and shows it at once.
 */
package privilege

import android.widget.PopupWindow
import androidx.fragment.app.FragmentActivity
import com.example.config.BillingRepository
import com.example.config.PayInfoHolder
import com.example.config.model.SkuModel
import com.example.config.view.BuyEasyPopupNew
import constants.AppConfig
import constants.DefaultCallType

/**
 * Guides to VIP from a privilege: offers the VIP products, one page each.
 */
class VipGuidePopup(
    context: FragmentActivity,
    pageUrl: String,
    buyCallback: BillingRepository.BuyCallBack,
    listener: PopupWindow.OnDismissListener?,
    sourceChannel: String
) : BuyEasyPopupNew(context, pageUrl, DefaultCallType.defaultCallType(), sourceChannel, AppConfig.defaultChannel(), buyCallback, listener) {

    /**
     * Read on every call, so the base always gets the current VIP product list.
     */
    override fun pageSkus(): List<SkuModel> = PayInfoHolder.vipProducts()

    companion object {
        // Returns a popup that is already shown, so callers don't call show themselves.
        fun create(
            context: FragmentActivity,
            pageUrl: String,
            buyCallback: BillingRepository.BuyCallBack,
            listener: PopupWindow.OnDismissListener?,
            sourceChannel: String
        ): VipGuidePopup {
            val popup = VipGuidePopup(context, pageUrl, buyCallback, listener, sourceChannel)
            popup.show()
            return popup
        }
    }
}
