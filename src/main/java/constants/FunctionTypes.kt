package constants

/** Popup types of the buy popups. */
object FunctionTypes {
    /**
     * Two popup types, each a plain, case-sensitive string.
     */
    fun defaultType(): String = "default"

    fun vipType(): String = "vip"
}
