/*
 * RecommendLikePresenter calls showRefresh before a first page, then replaceList, updateList or
 * clearList with the results. It calls hideRefresh and checkError when a load ends, and adds its
 * requests to getmCompositeDisposable.
 */
package lover.heart.date.sweet.sweetdate.meet.recommend

import com.example.config.model.BannerModel
import com.example.config.model.Girl
import io.reactivex.disposables.CompositeDisposable

/** What the recommend presenter drives: the feed list, its refresh indicator and error view. */
interface RecommendView {
    var presenter: RecommendPresenter

    fun getmCompositeDisposable(): CompositeDisposable

    fun initView()

    fun checkError()

    fun showError()

    /**
     * Receives null when the fallback hot list fails.
     */
    fun showRecList(girlList: ArrayList<Girl>?)

    fun replaceList(girlList: ArrayList<Girl>, showPartyTips: Boolean?, showPartyBanner: ArrayList<BannerModel>?)

    fun updateList(girlList: ArrayList<Girl>, showPartyBanner: ArrayList<BannerModel>?)

    fun clearList()

    fun hideRefresh()

    fun showRefresh()
}
