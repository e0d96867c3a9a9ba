package com.example.config.model

import java.io.Serializable

/**
 * A coin ranking: who gave how many coins.
 */
class RankListModel : Serializable {
    var itemList: ArrayList<ItemList>? = null

    class ItemList : Serializable {
        var nickname: String? = null

        /**
         * coins defaults to 0 when an entry gives no count, unlike the nullable nickname.
         */
        var coins: Int = 0
    }
}
