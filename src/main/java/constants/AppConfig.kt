package constants

/** Source and channel names that the app reports with follows, purchases and popups. */
object AppConfig {
    /**
     * Here this is "default", unlike MomentSources.defaultChannel, which is "moment".
     */
    fun defaultChannel(): String = "default"

    fun feedSource(): String = "feed"

    fun lockVipSource(): String = "lock_vip"

    fun getPaySource(): String = "pay"
}
