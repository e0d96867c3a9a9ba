package s1

/** Item view types of the recommend grid; a Girl's recommendAdapterType holds one of them. */
object RecommendItemType {
    /**
     * The grid tells item layouts apart by these values, so the five must stay distinct (0 to 4).
     */
    fun normal(): Int = 0

    fun banner(): Int = 1

    fun bannerList(): Int = 2

    fun ad(): Int = 3

    fun coupleSpaceCard(): Int = 4
}
