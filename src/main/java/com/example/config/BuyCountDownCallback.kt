package com.example.config

/** Purchase result of the count-down buy popup; the popup shows the outcome itself. */
class BuyCountDownCallback : BillingRepository.BuyCallBack {
    override fun buySuccess(code: Int) {
        DebugLog.info("BuyCountDownCallback", "buySuccess $code")
    }

    override fun buyFailed(error: String) {
        DebugLog.info("BuyCountDownCallback", "buyFailed $error")
    }
}
