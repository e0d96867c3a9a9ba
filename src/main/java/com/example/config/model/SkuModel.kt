/*
 * Describes one sku with its identifiers, VIP and subscription flags, coin bonuses, an expiry and
 * two prices. Fields start as null, false or zero until they are set.
 */
package com.example.config.model

import java.io.Serializable

/**
 * A product (VIP or coins) that can be bought.
 */
class SkuModel : Serializable {
    var id: Int = 0

    /**
     * "Coins" for coin products.
     */
    var type: String? = null

    var goodsId: String? = null

    var vipType: String? = null

    var subVipType: Int? = null

    var subscribed: Boolean = false

    var ifSpecial: Boolean = false

    var ifSubScribe: Boolean = false

    var extraCoins: Int? = null

    var newSpecialBean: NewSpecialBean? = null

    var vipSignTotalCoins: Int? = null

    var vipSignFirstDayCoins: Int? = null

    var renewPriceType: Int? = null

    /**
     * BuyCountDownPopNewTwo compares this with System.currentTimeMillis(), so the default 0 counts
     * as already expired and starts no countdown.
     */
    var expireTime: Long = 0

    /**
     * Both prices are private vars with explicit getters, so outside code can read them but only
     * this class or reflection can set them.
     */
    private var price: Double = 0.0

    private var oriPrice: Double = 0.0

    fun getPrice(): Double = price

    fun getOriPrice(): Double = oriPrice
}
