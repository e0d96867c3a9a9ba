/*
 * Supplies the fixed string that names the subscription sku type.
 */
package constants

object SkuTypes {
    fun subscriptionType(): String = "subscription"
}
