package lover.heart.date.sweet.sweetdate.meet.recommend

/**
 * The paging contract the recommend tabs drive.
 */
interface RecommendPresenter {
    /** Loads the next page (the first one when nothing is loaded yet). */
    fun loadMore()

    /** Reloads from the first page, replacing the list. */
    fun refresh()

    /** Number of cards loaded so far. */
    fun dataCount(): Int
}
