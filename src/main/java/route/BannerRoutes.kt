package route

/** Banner routes, written without slashes: the banner compares its uri with them slash-free. */
object BannerRoutes {
    /**
     * No value has slashes, because matching strips them from the uri.
     */
    fun wealthLevel(): String = "wealth_level"

    fun extraCoins(): String = "extra_coins"

    fun pickCg(): String = "pick_cg"

    fun tigerEntrance(): String = "tiger_entrance"

    fun rewardTask(): String = "reward_task"

    fun lotteryGame(): String = "lottery_game"

    fun slotRank(): String = "slot_rank"

    fun giftRank(): String = "gift_rank"

    fun gameRacer(): String = "game_racer"

    fun gameGreedy(): String = "game_greedy"
}
