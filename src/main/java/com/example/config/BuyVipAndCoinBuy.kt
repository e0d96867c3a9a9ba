package com.example.config

/** Purchase result of the VIP-and-coins popup; the popup shows the outcome itself. */
class BuyVipAndCoinBuy : BillingRepository.BuyCallBack {
    override fun buySuccess(code: Int) {
        DebugLog.info("BuyVipAndCoinBuy", "buySuccess $code")
    }

    override fun buyFailed(error: String) {
        DebugLog.info("BuyVipAndCoinBuy", "buyFailed $error")
    }
}
