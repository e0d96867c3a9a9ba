package com.example.config

import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.util.Log
import com.example.config.model.PayInfo
import com.example.config.model.SkuModel
import settings.VipTypeConfig
import java.util.Locale

/**
 * What the config says about paying: the VIP products, their prices and privileges, and the web
 * payment page that pay() opens.
 */
object PayInfoHolder {

    /** The web payment page from the config, if any. */
    fun payInfo(): PayInfo? = CommonConfig.getInstance().configData?.payInfo

    /** The VIP products of the config; empty when there are none. */
    fun vipProducts(): ArrayList<SkuModel> =
        CommonConfig.getInstance().configData?.chatProducts?.VIP ?: ArrayList()

    /** What the VIP product of [vipType] gives, one line each; null when there is no such product. */
    fun getPrivilegeList(vipType: String): List<String>? {
        // A product without vipType counts as bronze. The match is exact, with no trimming or
        // lowercasing, unlike normalizeVipType.
        val sku = vipProducts().firstOrNull { (it.vipType ?: VipTypeConfig.bronzeType()) == vipType } ?: return null
        val list = ArrayList<String>()
        sku.vipSignFirstDayCoins?.let { list.add("$it coins on the first day") }
        sku.vipSignTotalCoins?.let { list.add("$it coins in total from daily sign-in") }
        sku.extraCoins?.let { list.add("+$it extra coins") }
        // The list can be empty when the product exists but sets none of these fields.
        return list
    }

    /** The tier name of [vipType] (bronze, silver or gold); anything else counts as bronze. */
    fun normalizeVipType(vipType: String): String {
        // Locale.US keeps the lowercasing independent of the device language (e.g. Turkish dotted
        // i).
        val type = vipType.trim().lowercase(Locale.US)
        return when (type) {
            VipTypeConfig.silverType(), VipTypeConfig.goldType() -> type
            else -> VipTypeConfig.bronzeType()
        }
    }

    fun displayPrice(sku: SkuModel): String = price(sku.getPrice())

    /** The original price, struck through. */
    fun oriPriceText(sku: SkuModel): CharSequence {
        val text = SpannableString(price(sku.getOriPrice()))
        // The strike covers the whole text, currency sign included.
        text.setSpan(StrikethroughSpan(), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return text
    }

    /** The price an auto-renewing product renews at: its original price when that is higher. */
    fun renewText(sku: SkuModel): CharSequence? {
        // For example, price 4.99 with original 9.99 gives "$9.99". When both are zero or below,
        // the result is null.
        val renew = maxOf(sku.getOriPrice(), sku.getPrice())
        return if (renew > 0) price(renew) else null
    }

    /** Pays for [sku] on the web payment page; nothing happens while the config has none. */
    fun pay(sku: SkuModel, source: String) {
        val url = payInfo()?.url
        if (url.isNullOrEmpty()) {
            Log.w("PayInfoHolder", "no payment page for ${sku.goodsId}")
            return
        }
        val params = LinkedHashMap<String, Any?>()
        params["goodsId"] = sku.goodsId
        params["skuId"] = sku.id
        params["type"] = sku.type
        params["source"] = source
        // isFirst is false when the page url already has a query, so the params follow it with
        // "&".
        LinkClickUtils.openLink("", url + UrlParamsBuilder.buildQuery(params, !url.contains("?"), true), source)
    }

    /**
     * Locale.US keeps a dot as the decimal separator, so 4.5 becomes "$4.50".
     */
    private fun price(value: Double): String = String.format(Locale.US, "$%.2f", value)
}
