// Stand-in for the Play billing client (com.android.billingclient.api), which the registry does
// not serve.
package com.android.billingclient.api

interface BillingClientStateListener {
    fun onBillingSetupFinished(result: BillingResult)
    fun onBillingServiceDisconnected()
}
