/*
 * Carries a base and an extra coin count plus a VIP type, all nullable; SkuModel holds one as
 * newSpecialBean.
 */
package com.example.config.model

import java.io.Serializable

class NewSpecialBean : Serializable {
    var baseCoins: Int? = null

    var extraCoins: Int? = null

    var baseVipType: String? = null
}
