// Stand-in for the Play billing client (com.android.billingclient.api), which the registry does
// not serve: told how a billing flow ended.
package com.android.billingclient.api

interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?)
}
