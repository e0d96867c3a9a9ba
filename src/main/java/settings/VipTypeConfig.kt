package settings

/**
 * The three VIP tiers, lowest first: the type names that SkuModel.vipType carries and the ids that
 * SkuModel.subVipType carries.
 */
object VipTypeConfig {
    fun bronzeType(): String = "bronze"

    fun silverType(): String = "silver"

    fun goldType(): String = "gold"

    /**
     * Ids rise with the tier: bronze 1, silver 2, gold 3, matching the type names above.
     */
    fun bronzeId(): Int = 1

    fun silverId(): Int = 2

    fun goldId(): Int = 3
}
