/*
 * A PurchaseObserver with nothing added, so its behaviour is the same.
 */
package app.chat

import com.example.config.model.SkuModel

class PurchaseWithAuthorIdObserver(action: (Any?, Any?) -> Unit, skuModel: SkuModel?, type: String) :
    PurchaseObserver(action, skuModel, type)
