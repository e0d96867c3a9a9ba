/*
 * Builds one property set per call, with "" for missing ids and types, and tracks it as a
 * "purchase" event; stage tells the steps apart.
 */
package com.example.config

import com.example.config.log.umeng.log.SensorsLogger
import com.example.config.model.SkuModel
import org.json.JSONObject

/** Logs the stages of a purchase of a product. */
object PayLogger {
    fun logPurchase(sku: SkuModel, stage: String) {
        val props = JSONObject()
        props.put("goods_id", sku.goodsId ?: "")
        props.put("sku_type", sku.type ?: "")
        props.put("vip_type", sku.vipType ?: "")
        props.put("price", sku.getPrice())
        props.put("stage", stage)
        SensorsLogger.getInstance().track("purchase", props)
    }
}
