package lover.heart.date.sweet.sweetdate.meet.recommend

import app.chat.ChatRepository
import com.example.config.model.GirlList
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Loads the feed page by page through the API: the LIKE tab reads the girls the user liked,
 * the other tabs the recommend list of their page type. When the LIKE list comes back empty,
 * the hot list is offered below it instead.
 */
class RecommendLikePresenter(
    private val view: RecommendView,
    private val fragmentType: RecommendBaseFragment.FragmentType
) : RecommendPresenter {

    companion object {
        private const val FIRST_PAGE = 1
        /**
         * A page with fewer than PAGE_SIZE items is taken to be the last one.
         */
        private const val PAGE_SIZE = 20
    }

    private var page = FIRST_PAGE
    private var loading = false
    private var hasMore = true
    private var count = 0
    private var request: Disposable? = null

    override fun loadMore() {
        // This blocks a second request while one is running, or after the last page has arrived.
        if (loading || !hasMore) return
        // If page is still FIRST_PAGE, nothing has loaded yet, so the result replaces the list.
        load(page == FIRST_PAGE)
    }

    override fun refresh() {
        // A page still loading would land on the refreshed list, so it is dropped.
        request?.dispose()
        page = FIRST_PAGE
        hasMore = true
        load(true)
    }

    override fun dataCount(): Int = count

    private fun load(firstPage: Boolean) {
        loading = true
        if (firstPage) view.showRefresh()
        val observer = object : Observer<Any> {
            override fun onSubscribe(d: Disposable) {
                request = d
                view.getmCompositeDisposable().add(d)
            }

            override fun onNext(t: Any) {
                // Any other result type, or a null itemList, is treated as an empty page.
                val list = (t as? GirlList)?.itemList ?: ArrayList()
                // This is read before replaceList can drop girls, so paging follows what the
                // server sent.
                val received = list.size
                if (firstPage) {
                    if (list.isEmpty()) {
                        count = 0
                        view.clearList()
                        if (fragmentType == RecommendBaseFragment.FragmentType.LIKE) loadRecList()
                    } else {
                        // The view drops reported girls from the list in place, so the size
                        // read after the call is what the adapter holds.
                        view.replaceList(list, null, null)
                        count = list.size
                    }
                } else {
                    view.updateList(list, null)
                    count += list.size
                }
                // Example: after the first page, page is 2. The next loadMore asks for page 2, and
                // page then becomes 3.
                page = if (firstPage) FIRST_PAGE + 1 else page + 1
                // Example: 20 received means more may follow; 7 received stops paging. An empty
                // page also stops it.
                hasMore = received >= PAGE_SIZE
            }

            override fun onError(e: Throwable) {
                // An error leaves page and hasMore as they were, so the next loadMore retries the
                // same page.
                loading = false
                view.hideRefresh()
                view.checkError()
            }

            override fun onComplete() {
                loading = false
                view.hideRefresh()
                view.checkError()
            }
        }
        if (fragmentType == RecommendBaseFragment.FragmentType.LIKE) {
            // The first page always requests FIRST_PAGE, whatever value page holds.
            ChatRepository.getILike(if (firstPage) FIRST_PAGE else page, PAGE_SIZE, observer)
        } else {
            // PageType needs a constant named like each non-LIKE FragmentType, or valueOf throws.
            val type = RecommendBaseFragment.PageType.valueOf(fragmentType.name).PAGE
            ChatRepository.loadRecGirlList(type, if (firstPage) FIRST_PAGE else page, PAGE_SIZE, "", "", observer)
        }
    }

    private fun loadRecList() {
        ChatRepository.loadHotGirlList(object : Observer<Any> {
            override fun onSubscribe(d: Disposable) {
                view.getmCompositeDisposable().add(d)
            }

            override fun onNext(t: Any) {
                view.showRecList((t as? GirlList)?.itemList)
            }

            // A failure reaches the view as null, the same as having no recommendations.
            override fun onError(e: Throwable) {
                view.showRecList(null)
            }

            override fun onComplete() {}
        })
    }
}
