package constants

/** Renew price types of a sku. */
object RenewTypes {
    /**
     * Returns an Int, not a string like most constants here.
     */
    fun autoRenewType(): Int = 1
}
