// Stand-in for the Play billing client (com.android.billingclient.api), which the registry does
// not serve: the answer code of a billing call, with a text for logs.
package com.android.billingclient.api

class BillingResult(val responseCode: Int, val debugMessage: String)
