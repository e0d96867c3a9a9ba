/*
 * Shows a two-column feed of profile cards in a RecyclerView and sends taps to a live room, an
 * author page, a vertical video player, a VIP offer or a video call. A subclass supplies the feed
 * type, the page names and the argument parsing. onCreate builds a RecommendLikePresenter with
 * that feed type, and the presenter calls back into replaceList, updateList, clearList, showError
 * and the refresh methods. Each incoming page first loses any reported ids, then is copied into
 * dataGirls and pushed into recommendAdapter, so the two lists stay in step. A scroll listener
 * keeps lastFirstP, lastLastP and mScrollDy current and asks the presenter for the next page near
 * the end of the list, while live-badge animations start or stop as the fragment is shown or
 * hidden.
 */
package lover.heart.date.sweet.sweetdate.meet.recommend

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.PopuWindows.PopuWindowsHint
import com.example.cache.ImageLoader
import com.example.config.CommonConfig
import com.example.config.LinkClickUtils
import com.example.config.R.string
import com.example.config.ViewUtils
import com.example.config.base.fragment.BasePayFragment
import com.example.config.follow.FollowModule
import com.example.config.ListStorage
import com.example.config.DebugLog
import com.example.config.model.BannerModel
import com.example.config.model.Girl
import com.example.config.clickWithTrigger
import com.example.config.view.SpaceItemDecoration
import com.example.config.view.SpeedGridLayoutManger
import com.example.other.author.AuthorDetailActivity
import com.example.other.author.AuthorFragment
import com.example.other.newplay.play.vertical.PlayVerticalActivity
import com.example.other.newplay.play.vertical.PlayVerticalFragment
import com.example.other.play.PlayVideoNewActivity
import com.example.other.play.PlayVideoNewActivity.PlayVideoExtras
import com.hwangjr.rxbus.RxBus

import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList

import lover.heart.date.sweet.sweetdate.App
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.databinding.FragmentRecommendBinding
import lover.heart.date.sweet.sweetdate.databinding.RecommendEmptyLayoutBinding

import me.jessyan.autosize.utils.AutoSizeUtils

import org.json.JSONObject

import constants.AppConfig
import constants.AppDefaults
import s1.AuthorSource
import s1.RecommendItemType
import s1.LabelStrings
import s1.MessageListConfig
import s1.ExtraRouter
import s1.CallSource

import app.revenue.EventValues
import app.revenue.LinkSource
import app.revenue.PageStatsState
import app.revenue.LogKeys
import com.example.config.log.umeng.log.TrackLogger
import com.example.config.log.umeng.log.SensorsLogger
import v1.FollowModel
import router.Navigator

/**
 * Subclasses implement getFragmentType, getPageType, getConsumptionStatisticsPageType and
 * getIntentData; loading, paging, click routing and logging are handled here for every tab.
 */
abstract class RecommendBaseFragment : BasePayFragment(), RecommendView {

    companion object {
        /**
         * Log tag used when reportFilter removes an entry.
         */
        private const val TAG = "RecommendBaseFragment"
    }

    /**
     * Created in initView and null before that, so getRangeItemShowLog and the two live-animation
     * methods do nothing until the view has been set up.
     */
    var recLayoutManager: SpeedGridLayoutManger? = null

    /**
     * Bound in showError the first time the ViewStub is inflated. Until then it is null, so the
     * emptyTip updates in replaceList, updateList and clearList have no effect.
     */
    private var recommendEmptyLayoutBinding: RecommendEmptyLayoutBinding? = null
    /**
     * Built while the base class is being constructed, so getFragmentType() runs on the subclass
     * before the subclass's own properties are initialised; the override must return a value that
     * does not depend on them.
     */
    var recommendAdapter: RecommendAdapter =
        RecommendAdapter(R.layout.item_recommend_layout, null, getFragmentType())
    /**
     * lateinit and assigned in onCreate, so any access to presenter before onCreate throws.
     */
    override lateinit var presenter: RecommendPresenter
    /**
     * Created in onCreate; the follow button in the card uses it to send a follow or unfollow for
     * the card's id.
     */
    var followModule: FollowModule? = null
    /**
     * Vertical delta from the most recent onScrolled call, where a positive value means the last
     * move was downward. onScrollStateChanged reads it to decide whether to load another page.
     */
    var mScrollDy = 0
    /**
     * Mirror of the adapter's feed, handed whole to the vertical player in toAuthor. replaceList,
     * updateList, clearList and reportAuthorBase keep it in step with the adapter.
     */
    var dataGirls = ArrayList<Girl>()

    /**
     * First and last completely visible positions as of the latest scroll-state change, or -1 when
     * no layout manager was available. They are exposed through the getters and setters below.
     */
    private var lastFirstP = 0
    private var lastLastP = 0

    /**
     * A true recNewCg always wins and gives the new label. Otherwise the girl's own label is used,
     * and a null girl or null label falls back to the default. Example: a label set together with
     * recNewCg true gives the new label, and a null label with recNewCg false gives the default.
     */
    private fun getLabel(girl: Girl?): String {
        var girlLabel = LabelStrings.defaultLabel()
        girl?.label?.let {
            girlLabel = it
        }
        if (girl != null && girl.recNewCg == true) {
            girlLabel = LabelStrings.newLabel()
        }
        return girlLabel
    }

    /**
     * Passed to the adapter and the presenter. It also picks the empty-state text branch and
     * limits click logging to the HOT tab.
     */
    abstract fun getFragmentType(): FragmentType
    enum class FragmentType {
        HOT, LIKE, NEW, POPULAR
    }


    /**
     * Compared against PageType.PAGE values in showError's refresh button, where only the HOT and
     * LIKE strings act. It is also part of the log parameters and the page extra that toMessage
     * sends.
     */
    abstract fun getPageType(): String
    /**
     * Each tab's PAGE string is what getPageType() is expected to return.
     */
    enum class PageType(val PAGE: String) {
        HOT("recommend"),
        LIKE("like"),
        NEW("new"),
        POPULAR("popular")
    }

    /**
     * Written to TrackLogger as the page type before the author page or the video call is opened.
     */
    abstract fun getConsumptionStatisticsPageType(): String

    /**
     * Set in onCreateView. Most view access goes through safe calls on it, so those steps are
     * skipped while it is null.
     */
    private var _binding: FragmentRecommendBinding? = null

    protected val binding: FragmentRecommendBinding?
        get() = _binding

    /**
     * Called from onActivityCreated with the fragment arguments, before initView runs.
     */
    abstract fun getIntentData(bundle: Bundle?)
    open fun getLayoutResId(): Int {
        return R.layout.fragment_recommend
    }

    /**
     * Exposes the inherited compositeDisposable through the RecommendView contract.
     */
    override fun getmCompositeDisposable(): CompositeDisposable {
        return compositeDisposable
    }

    /**
     * Maps each RecommendItemType to its row layout, and a subclass may override it to change the
     * set. initView installs it on the adapter before the adapter is attached.
     */
    open fun getMultiTypeDelegate(): ItemTypeDelegate {
        return ItemTypeDelegate().apply {
            addItemType(
                RecommendItemType.normal(),
                R.layout.item_recommend_layout
            )
            addItemType(
                RecommendItemType.banner(),
                R.layout.item_recommend_banner_layout
            )
            addItemType(
                RecommendItemType.bannerList(),
                R.layout.item_recommend_banner_list_layout
            )
            addItemType(
                RecommendItemType.ad(),
                R.layout.item_recommend_ad
            )
            addItemType(
                RecommendItemType.coupleSpaceCard(),
                R.layout.item_recommend_cp_layout
            )
        }
    }

    /**
     * followModule and presenter are built here, before initView or any refresh listener can reach
     * them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        followModule = FollowModule("Feed", AppConfig.feedSource())
        presenter = RecommendLikePresenter(this, getFragmentType())
    }

    /**
     * The view already exists here because onCreateView and onViewCreated run earlier.
     * getIntentData runs before initView, so values read from the arguments are in place when the
     * view is wired.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getIntentData(arguments)
        initView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Mirrors the whole view horizontally in right-to-left layouts and resets the mirroring
        // otherwise.
        if (ViewUtils.isRtlLayout()) view.rotationY = 180f else view.rotationY = 0f
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentRecommendBinding.inflate(inflater, container, false)
        return _binding!!.root
    }


    override fun onDestroy() {
        super.onDestroy()
        // Removes the RecyclerView listeners added in initView, so the scroll listener no longer
        // reaches the binding or the presenter.
        _binding?.recommendRv?.clearOnChildAttachStateChangeListeners()
        _binding?.recommendRv?.clearOnScrollListeners()
    }

    /**
     * Requests the first page the first time the tab becomes visible.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        presenter.loadMore()
    }

    /**
     * On becoming visible the tab reloads if the list is empty and restarts the live-badge
     * animations of the visible cards; on hiding it stops them.
     */
    override fun onFragmentVisibleChange(isVisible: Boolean) {
        super.onFragmentVisibleChange(isVisible)
        if (isVisible) {
            // A missing binding or adapter yields null rather than 0, so no load is started before
            // initView has attached the adapter.
            if (_binding?.recommendRv?.adapter?.itemCount == 0) {
                presenter.loadMore()
            }
            startlLiveAnimation()
        } else {
            cancelLiveAnimation()
        }
    }

    fun getLastFirstP(): Int {
        return lastFirstP
    }

    fun setLastFirstP(lastFirstP: Int) {
        this.lastFirstP = lastFirstP
    }

    fun getLastLastP(): Int {
        return lastLastP
    }

    fun setLastLastP(lastLastP: Int) {
        this.lastLastP = lastLastP
    }

    /**
     * Sends one show event for each completely visible card, with the tab name fixed to hot. The
     * id is the card's authorId when it is not blank, else its udid, and positions outside the
     * adapter data are skipped.
     */
    fun getRangeItemShowLog() {
        if (recLayoutManager != null) {
            DebugLog.e(javaClass.simpleName, "getRangeItemShowLog")
            val firstVisibleItem = recLayoutManager!!.findFirstCompletelyVisibleItemPosition()
            val lastVisibleItem = recLayoutManager!!.findLastCompletelyVisibleItemPosition()
            // Both finders return -1 when no item is fully visible. The range -1..-1 then passes
            // this check, and the loop skips -1 through the bounds test.
            if (firstVisibleItem > lastVisibleItem) return

            for (i in firstVisibleItem..lastVisibleItem) {
                if (i < 0 || i >= recommendAdapter.data.size) continue
                val girl = recommendAdapter.data[i]
                var udid = ""
                if (girl is Girl) {
                    udid = if (!girl.authorId.isNullOrBlank()) {
                        girl.authorId!!
                    } else {
                        girl.udid!!
                    }
                }
                itemShowLog(udid, "hot")
            }
        }
    }

    /**
     * Shows the empty or error state when the adapter is missing or holds no rows.
     */
    override fun checkError() {
        if (_binding?.recommendRv!!.adapter == null || _binding?.recommendRv?.adapter?.itemCount == 0) {
            showError()
        }
    }

    override fun showRecList(girlList: ArrayList<Girl>?) {
    }

    /**
     * Replaces the whole feed. It hides back-to-top, filters out reported ids, mirrors the result
     * into dataGirls and the adapter, and returns the list to the top.
     */
    override fun replaceList(
        girlList: ArrayList<Girl>,
        showPartyTips: Boolean?,
        showPartyBanner: ArrayList<BannerModel>?
    ) {
        _binding?.backTop?.visibility = View.GONE
        // Filters girlList in place first, so dataGirls and the adapter both receive the same
        // pruned list.
        reportFilter(girlList)
        dataGirls.clear()
        dataGirls.addAll(girlList)
        _binding?.recommendRv?.let { recommendRv ->
            val adapter = recommendRv.adapter
            if (adapter != null) {
                // An empty page leaves visibility as it is, so an empty state shown earlier stays
                // on screen.
                if (girlList.size > 0) {
                    recommendEmptyLayoutBinding?.emptyTip?.visibility = View.GONE
                    _binding?.recommendRv?.visibility = View.VISIBLE
                }
                (adapter as RecommendAdapter).replace(girlList)
            }
            // Runs even when the adapter is null, as long as the RecyclerView exists.
            recommendRv.scrollToPosition(0)
        }
    }
    /**
     * Appends a page with the same filtering as replaceList, adds it to both dataGirls and the
     * adapter, and does not move the scroll position.
     */
    override fun updateList(
        girlList: ArrayList<Girl>,
        showPartyBanner: ArrayList<BannerModel>?
    ) {
        reportFilter(girlList)
        dataGirls.addAll(girlList)
        val adapter = _binding?.recommendRv?.adapter as RecommendAdapter?
        if (adapter != null) {
            if (girlList.size > 0) {
                recommendEmptyLayoutBinding?.emptyTip?.visibility = View.GONE
                _binding?.recommendRv?.visibility = View.VISIBLE
            }
            adapter.addData(girlList)
        }
    }

    /**
     * Builds the two-column grid, the click handling and the scroll paging. It needs the binding
     * from onCreateView; the pull-to-refresh listener at the end is attached even when recommendRv
     * is missing.
     */
    override fun initView() {
        _binding?.recommendRv?.let { recommendRv ->
            recLayoutManager = SpeedGridLayoutManger(context, 2, GridLayoutManager.VERTICAL, false)

            // Banner, banner-list and ad rows span both columns, and every other type takes one.
            // Example: data [banner, normal, normal] lays out as one full-width banner followed by
            // the two normal cards side by side.
            recLayoutManager!!.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val recommendItemType = recommendAdapter.data[position].recommendAdapterType
                    return if (recommendItemType == RecommendItemType.banner() || recommendItemType == RecommendItemType.bannerList()
                        || recommendItemType == RecommendItemType.ad()
                    ) {
                        2
                    } else 1
                }
            }
            recommendRv.layoutManager = recLayoutManager
            // Keeps up to 20 off-screen rows bound so they can be shown again without rebinding.
            recommendRv.setItemViewCacheSize(20)
            // The delegate has to be set before the adapter is attached to the RecyclerView below.
            recommendAdapter.setMultiTypeDelegate(getMultiTypeDelegate())

            // Routes item taps. Ad and banner-list rows do nothing, a banner posts an event to
            // open the party screen, and a couple-space card opens the couple zone. A live or
            // partying girl opens her live room, and anyone else goes through toAuthor.
            recommendAdapter.setOnItemClickListener { adapter, v, position ->
                val item = adapter.data[position] as Girl
                if (item.recommendAdapterType == RecommendItemType.ad()) return@setOnItemClickListener

                if (item.recommendAdapterType == RecommendItemType.banner()) {
                    RxBus.get().post("OPEN_PARTY_ACTIVITY", "")

                    return@setOnItemClickListener
                }

                if (item.recommendAdapterType == RecommendItemType.bannerList()) {

                    return@setOnItemClickListener
                }

                if (item.recommendAdapterType == RecommendItemType.coupleSpaceCard()) {
                    val model = item.coupleSpaceCard ?: return@setOnItemClickListener
                    val context = activity ?: return@setOnItemClickListener
                    val data = Bundle()
                    // The user id falls back from udid to deviceId and then to an empty string;
                    // the girl id falls back from udid to authorId and then to an empty string.
                    data.putString("PARAM_USERID", model.userInfo?.udid ?: model.userInfo?.deviceId?.toString() ?: "")
                    data.putString("PARAM_GIRLID", model.girlInfo?.udid ?: model.girlInfo?.authorId ?: "")
                    Navigator.openCoupleZone(context, data)

                    return@setOnItemClickListener
                }

                // A card counts as live either through its living flag or through a Partying
                // status, and either one sends it to the live room instead of toAuthor.
                if (item.living || item.girlOnlineStatus == "Partying") {
                    TrackLogger.setPageType(PageStatsState.meetPage())
                    TrackLogger.setTargetPage(PageStatsState.livePage())
                    context?.let { liveContext ->
                        Navigator.openLiveRoom(item, liveContext, ExtraRouter.liveRoomSource())
                    }
                } else {
                    toAuthor(item, position)
                }
                // Only the HOT tab logs item clicks. The logged id is authorId when it is not
                // blank, else udid.
                if (getFragmentType() == FragmentType.HOT) {

                    itemClickLog(
                        if (!item.authorId.isNullOrBlank()) {
                            item.authorId!!
                        } else {
                            item.udid!!
                        }, "hot", item
                    )
                }
            }


            // Handles taps on views inside a card. A stale position, either NO_POSITION or one
            // past the end of the data, is ignored before the data is indexed.
            recommendAdapter.setOnItemChildClickListener { adapter, v, pos ->
                if (pos == RecyclerView.NO_POSITION) return@setOnItemChildClickListener
                if (pos >= adapter.data.size) return@setOnItemChildClickListener
                val item = adapter.data[pos] as Girl
                if (
                    v.id == R.id.iv_recommend_bg
                ) {
                    // A tap on the ad row's image with no feed card shows the VIP unlock offer.
                    // With a feed card it opens the card's link instead.
                    if (item.feedCardItem == null) {
                        lockVip(item)
                    } else {
                        item.feedCardItem?.uri?.let { uri ->
                            LinkClickUtils.openLink("", uri, source = LinkSource.feed())
                        }
                    }
                } else if (v.id == R.id.to_follow_default) {
                    // The card's liked flag decides the direction: a liked card sends UNFOLLOW and
                    // any other sends FOLLOW. The id is udid when it is non-empty, else authorId,
                    // with locale and nickname defaulting to empty strings.
                    if (item.liked) {
                        followModule?.updateFollow(
                            FollowModule.FollowType.UNFOLLOW,
                            if (item.udid?.isNotEmpty() == true) item.udid else item.authorId,
                            item.locale?:"",
                            item.nickname?:""
                        )
                    } else {
                        followModule?.updateFollow(
                            FollowModule.FollowType.FOLLOW,
                            if (item.udid?.isNotEmpty() == true) item.udid else item.authorId,
                            item.locale?:"",
                            item.nickname?:""
                        )
                    }

                } else if (v.id == R.id.to_message) {
                    // The call reaches toCallVideo only through the permission check's callback.
                    ViewUtils.checkVideoCallPermission(activity, item, "feed_video_call") {
                        toCallVideo(it)
                    }
                }
            }

            recommendRv.adapter = recommendAdapter
            // Converts 3dp and 0dp to pixels for the spacing between items.
            recommendRv.addItemDecoration(
                SpaceItemDecoration(
                    AutoSizeUtils.dp2px(App.getContext(), 3f),
                    AutoSizeUtils.dp2px(App.getContext(), 0f)
                )
            )

            // Acts on scroll-state changes rather than on every scrolled pixel. It toggles
            // back-to-top, records the visible range and triggers paging.
            recommendRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    val firstCompletelyVisibleItemPosition =
                        recLayoutManager?.findFirstCompletelyVisibleItemPosition()
                    if (firstCompletelyVisibleItemPosition != null) {
                        // Back-to-top appears once the first fully visible position is 3 or more.
                        // Example: position 4 shows it and position 2 hides it. Its click handler
                        // is set again on every state change while it is shown.
                        if (firstCompletelyVisibleItemPosition > 2) {
                            _binding?.backTop?.visibility = View.VISIBLE
                            _binding?.backTop?.clickWithTrigger {
                                if(recLayoutManager!=null)
                                    // Smooth-scrolls the list back to position 0.
                                    recLayoutManager?.smoothScrollToPosition(_binding?.recommendRv!!,null,0)
                            }
                        } else {
                            _binding?.backTop?.visibility = View.GONE
                        }
                    }

                    // A missing layout manager stores -1. Otherwise the value is replaced only
                    // when it has changed.
                    if (firstCompletelyVisibleItemPosition == null || firstCompletelyVisibleItemPosition != lastFirstP) {
                        lastFirstP = firstCompletelyVisibleItemPosition ?: -1
                    }
                    val lastCompletelyVisibleItemPosition =
                        recLayoutManager?.findLastCompletelyVisibleItemPosition()
                    if (lastCompletelyVisibleItemPosition == null || lastCompletelyVisibleItemPosition != lastLastP) {

                        lastLastP = lastCompletelyVisibleItemPosition ?: -1
                    }

                    // Load the next page when scrolling down close to the end of the list
                    // Needs more than four items loaded and a last scroll delta that moved down,
                    // so an idle state after scrolling up, or a short first page, does not trigger
                    // another page load.
                    if (lastCompletelyVisibleItemPosition!! + 5 >= presenter.dataCount() && presenter.dataCount() > 4 && mScrollDy > 0) {
                        // Example: with 20 items loaded, a downward last scroll and the last fully
                        // visible position at 15, 15 + 5 = 20 reaches the count, so the next page
                        // is requested; a position of 14 requests nothing.
                        presenter.loadMore()
                    }
                    super.onScrollStateChanged(recyclerView, newState)
                }

                // Only the latest dy is kept, and the paging check reads it on the next state
                // change.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    mScrollDy = dy
                }
            })
        }
        // Pull-to-refresh asks the presenter to reload, and hideRefresh later stops the spinner.
        _binding?.recommendRefresh?.setOnRefreshListener {
            presenter.refresh()
        }
    }

    /**
     * Empties dataGirls and passes it to the adapter's replace. The empty tip is shown only if
     * showError has already inflated it.
     */
    override fun clearList() {
        dataGirls.clear()
        val adapter = _binding?.recommendRv?.adapter as RecommendAdapter?
        if (adapter != null) {
            recommendEmptyLayoutBinding?.emptyTip?.visibility = View.VISIBLE
            _binding?.recommendRv?.visibility = View.GONE
            adapter.replace(dataGirls)
        }
    }

    // Drops girls the user has already reported
    private fun reportFilter(girlList: ArrayList<Girl>) {
        // Does nothing when the config turns the report filter off. Otherwise every stored id is
        // compared with each entry's udid and authorId, and matching entries are removed from
        // girlList in place.
        if (!CommonConfig.getInstance().isReportFilterOff()) {
            val keyReportFilter: String = AppDefaults.reportedAuthorsKey()
            val girlUdids: List<String> =
                ArrayList(ListStorage.getInstance().getList(keyReportFilter, String::class.java))
            for (j in girlUdids.indices) {
                var i = 0
                // The index advances only when nothing is removed, so the entry that shifts into
                // slot i is checked as well. Example: stored ids [a] and list [a, a, b] remove at
                // index 0 twice and keep b.
                while (i < girlList.size) {
                    val girl = girlList[i]
                    if (girl.udid == girlUdids[j] || girl.authorId == girlUdids[j]) {
                        DebugLog.e(TAG, "name:$this removeById girlUdid:" + girlUdids[j] + " index:" + i)
                        if (i < girlList.size) girlList.removeAt(i)
                    } else {
                        ++i
                    }
                }
            }
        }
    }

    /**
     * A null id returns at once. When the filter is on, the id is appended to the stored list so
     * later pages skip it in reportFilter; the list is not checked for duplicates.
     */
    fun reportAuthorBase(udid: String?) {
        if (udid == null) {
            return
        }
        if (!CommonConfig.getInstance().isReportFilterOff()) {
            val keyReportFilter: String = AppDefaults.reportedAuthorsKey()
            val girlUdids: List<String> =
                ListStorage.getInstance().getList(keyReportFilter, String::class.java)
            val list = ArrayList(girlUdids)
            list.add(udid)
            ListStorage.getInstance().putList(keyReportFilter, list)
        }
        // The card is removed from the adapter and dataGirls whether or not the filter is on.
        val adapter = _binding?.recommendRv?.adapter
        if (adapter != null) {
            (adapter as RecommendAdapter).removeById(udid)
            // Refreshes only when the reported id was one of the first two cards and more than two
            // cards were held. dataGirls is pruned after this check, like the adapter.
            if (dataGirls.size > 2) {
                // Example: dataGirls [x, y, z] and udid y trigger a refresh, udid z does not, and
                // a list of only two entries never refreshes. This check compares udid only.
                if (dataGirls[0].udid == udid || dataGirls[1].udid == udid) {
                    presenter.refresh()
                }
            }
            // Unlike the refresh check above, this also matches authorId.
            dataGirls.removeAll { it.udid == udid || it.authorId == udid }
        }
    }


    /**
     * Passes a follow change to the adapter, which updates the card with that user id. Nothing
     * happens before the adapter is attached.
     */
    fun showFollowState(followModel: FollowModel) {
        if (_binding?.recommendRv?.adapter != null) {
            (_binding?.recommendRv?.adapter as RecommendAdapter).upDataLike(
                followModel.userId(),
                followModel.isFollowed()
            )
        }
    }

    override fun hideRefresh() {
        if (_binding?.recommendRefresh != null) {
            _binding?.recommendRefresh?.isRefreshing = false
        }
    }

    override fun showRefresh() {
        _binding?.recommendRefresh?.isRefreshing = true
    }

    override fun showError() {
        // Nothing is shown once the fragment is detached (activity is null) or its activity is
        // finishing or destroyed.
        if (activity?.isFinishing == false && activity?.isDestroyed == false) {
            // A ViewStub has a parent only until its first inflate, so the empty layout is
            // inflated and bound once and later calls reuse recommendEmptyLayoutBinding.
            if (_binding?.recommendVs?.parent != null) {
                val inflate = _binding?.recommendVs?.inflate()
                if (inflate != null) {
                    recommendEmptyLayoutBinding = RecommendEmptyLayoutBinding.bind(inflate)
                }
            }
            recommendEmptyLayoutBinding?.emptyTip?.visibility = View.VISIBLE
            // Every branch uses the same string resource, and a missing context gives an empty
            // string.
            recommendEmptyLayoutBinding?.noDataTip?.text = when (getFragmentType()) {
                FragmentType.HOT -> getContext()?.getString(string.fragment_recommend_tv4)
                FragmentType.LIKE -> getContext()?.getString(string.fragment_recommend_tv4)
                FragmentType.NEW -> getContext()?.getString(string.fragment_recommend_tv4)
                else -> getContext()?.getString(string.fragment_recommend_tv4)
            } ?: ""
            _binding?.recommendRv?.visibility = View.GONE
            // Tapping the tip always reloads, while the button below acts according to the page
            // type.
            recommendEmptyLayoutBinding?.emptyTip?.clickWithTrigger {

                presenter.refresh()
            }
            recommendEmptyLayoutBinding?.refreshBtn?.clickWithTrigger {
                // The HOT page reloads and the LIKE page posts an event that opens the liked
                // message tab. Any other page string does nothing.
                if (getPageType() == PageType.HOT.PAGE) {
                    presenter.refresh()
                }
                else if(getPageType() == PageType.LIKE.PAGE){

                    RxBus.get().post("SHOW_MSG_LIST", MessageListConfig.likedTab())
                }
            }
        }
    }

    /**
     * Stops the frame animation on the live badge of each visible card whose status is Living.
     * Rows are found by adapter position, but the data is read at the holder's layoutPosition
     * after a bounds check against the data size.
     */
    fun cancelLiveAnimation() {

        recLayoutManager?.apply {
            val firstVisibleItem = findFirstVisibleItemPosition()
            val lastVisibleItem = findLastVisibleItemPosition()
            // -1 means nothing is laid out, so the method returns before looping.
            if (firstVisibleItem < 0 || firstVisibleItem > lastVisibleItem) return
            for (i in firstVisibleItem..lastVisibleItem) {
                val viewHolder = _binding?.recommendRv?.findViewHolderForAdapterPosition(i)
                if (viewHolder is BaseViewHolder) {
                    val baseViewHolder: BaseViewHolder = viewHolder
                    val data = recommendAdapter.data
                    val size = data.size
                    if (baseViewHolder.layoutPosition >= 0 && baseViewHolder.layoutPosition < size) {
                        val girl: Girl = recommendAdapter.data[baseViewHolder.layoutPosition]
                        if (girl.girlOnlineStatus == "Living") {
                            val livingAnimation =
                                baseViewHolder.getViewOrNull<ImageView>(R.id.living_animation)
                            val animationDrawable =
                                if (livingAnimation?.drawable is AnimationDrawable) livingAnimation?.drawable as AnimationDrawable else null
                            animationDrawable?.stop()
                        }
                    }
                }
            }
        }
    }


    /**
     * Counterpart of cancelLiveAnimation that starts the same badge animations;
     * onFragmentVisibleChange calls it when the tab becomes visible.
     */
    fun startlLiveAnimation() {

        recLayoutManager?.apply {
            val firstVisibleItem = findFirstVisibleItemPosition()
            val lastVisibleItem = findLastVisibleItemPosition()

            if (firstVisibleItem < 0 || firstVisibleItem > lastVisibleItem) return
            for (i in firstVisibleItem..lastVisibleItem) {

                val viewHolder = _binding?.recommendRv?.findViewHolderForAdapterPosition(i)
                if (viewHolder is BaseViewHolder) {
                    val baseViewHolder: BaseViewHolder = viewHolder
                    val data = recommendAdapter.data
                    val size = data.size
                    if (baseViewHolder.layoutPosition >= 0 && baseViewHolder.layoutPosition < size) {
                        val girl: Girl = recommendAdapter.data[baseViewHolder.layoutPosition]
                        if (girl.girlOnlineStatus == "Living") {
                            val livingAnimation =
                                baseViewHolder.getViewOrNull<ImageView>(R.id.living_animation)
                            val animationDrawable =
                                if (livingAnimation?.drawable is AnimationDrawable) livingAnimation?.drawable as AnimationDrawable else null
                            animationDrawable?.start()

                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the video-call popup only when at least callPopupInterval has passed since
     * lastCallPopupTime, otherwise it goes straight to toMessage. Example: an interval of 60000 ms
     * and a last popup 30000 ms ago skip the popup.
     */
    fun toCallVideo(girl: Girl) {
        if (System.currentTimeMillis() - CommonConfig.getInstance()
                .lastCallPopupTime() >= CommonConfig.getInstance().callPopupInterval()
        ) {
            // Without an activity nothing happens, not even the toMessage fallback.
            val fragmentActivity = activity ?: return
            var mRechargePopupWindow = PopuWindowsHint.createVideoCallPopup(fragmentActivity, girl,
                {
                    showBuyVipAndCoins(
                        0,
                        0,
                        resources.getString(string.Buy_Vip_And_Coins_tv13),
                        "",
                        resources.getString(string.Buy_Vip_And_Coins_tv13),
                        "chat_video_call",
                        girl.authorId ?: "",
                        ImageLoader.getInstance().getAvatarUrl(
                            girl.authorId
                                ?: "",
                            girl.avatarList?.getOrNull(0)?.url ?: ""
                        ),
                        "",
                        resources.getString(string.Buy_Vip_And_Coins_tv14),
                        0,
                        locale = girl.locale ?: "",
                        pageType = CallSource.videoCall(),
                        pageIndex = CommonConfig.getInstance().videoCallPageIndex(),
                        coinsBtnText = resources.getString(string.Buy_Vip_And_Coins_tv59)
                    )
                },
                { toMessage(girl) })

            // A missing root view returns here, so neither the popup nor the fallback is shown.
            mRechargePopupWindow?.show(
                rootView ?: return, fragmentActivity,
                "showMakeVideoCallPopup RecommendBaseFragment"
            )

        } else {
            toMessage(girl)
        }
    }

    /**
     * Logs a video_call click and starts PlayVideoNewActivity in video-call mode for the girl.
     * Nothing happens without a context.
     */
    private fun toMessage(girl: Girl) {
        if (context != null) {
            val logItem = JSONObject()
            // A JSON error is only printed, and the navigation below still goes ahead.
            try {
                logItem.put(LogKeys.elementName(), "video_call")
                logItem.put(LogKeys.elementType(), "BUTTON")
                logItem.put(LogKeys.actionType(), "REDIRECT")
                logItem.put("page_url_parameter", "title=" + getPageType())
                logItem.put("page_url", "show")
                logItem.put("author_id_str", girl.udid)
                logItem.put(LogKeys.locale(), girl.locale ?: "")
                SensorsLogger.getInstance().trackClick(logItem)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // TrackLogger's current and last page state is set before the activity starts.
            TrackLogger.setTargetPage(PageStatsState.videoCallPage())
            TrackLogger.setPageType(getConsumptionStatisticsPageType())
            TrackLogger.setLastTargetPage(PageStatsState.videoCallPage())
            TrackLogger.setLastPageType(getConsumptionStatisticsPageType())
            TrackLogger.setEntrancePage(PageStatsState.meetPage())
            val intent = Intent(context, PlayVideoNewActivity::class.java)
            intent.putExtra(PlayVideoExtras.girlKey(), girl)
            intent.putExtra(PlayVideoExtras.positionKey(), -1)
            intent.putExtra(PlayVideoExtras.sourceKey(), "play_vertical")
            intent.putExtra(PlayVideoExtras.videoCallKey(), true)
            intent.putExtra(PlayVideoExtras.genderKey(), "female")
            // A blank type is sent as mock. authorId and udid each fall back to the other, so both
            // extras carry a value when either id is set.
            if (!girl.type.isNullOrBlank()) {
                intent.putExtra(PlayVideoExtras.typeKey(), girl.type)
            } else {
                intent.putExtra(PlayVideoExtras.typeKey(), "mock")
            }
            if (!girl.authorId.isNullOrBlank()) {
                intent.putExtra(PlayVideoExtras.authorIdKey(), girl.authorId)
            } else {
                intent.putExtra(PlayVideoExtras.authorIdKey(), girl.udid)
            }
            if (!girl.udid.isNullOrBlank()) {
                intent.putExtra(PlayVideoExtras.udidKey(), girl.udid)
            } else {
                intent.putExtra(PlayVideoExtras.udidKey(), girl.authorId)
            }
            // Example: a page type of like gives like_page.
            intent.putExtra(PlayVideoExtras.pageKey(), getPageType() + "_page")
            startActivity(intent)
        }
    }

    /**
     * Opens the VIP offer to unlock this card, with the girl's avatar and locale. The ad image tap
     * calls it when the card has no feed item.
     */
    fun lockVip(girl: Girl) {
        showBuyVipAndCoins(
            0,
            0,
            getContext()?.getString(string.Buy_Vip_And_Coins_tv5) ?: "",
            "",
            getContext()?.getString(string.Buy_Vip_And_Coins_tv5) ?: "",
            "UnLock beautiful girls now~",
            girl.authorId ?: "",
            ImageLoader.getInstance().getAvatarUrl(
                girl.authorId ?: "",
                girl.avatarList?.getOrNull(0)?.url ?: ""
            ),
            "",
            getContext()?.getString(string.Buy_Vip_And_Coins_tv6) ?: "",
            0,
            locale = girl.locale ?: "",
            vipSource = AppConfig.lockVipSource(),
            statsPage = PageStatsState.lockVipPage()
        )
    }

    /**
     * Follows one of two routes. When the video feed is on and the girl's first resource has
     * covers, it opens the vertical player over all of dataGirls at her index; otherwise it opens
     * her author page.
     */
    fun toAuthor(girl: Girl, position: Int) {

        // Example: a non-empty resourceList whose first entry has an empty coverList falls through
        // to the author page.
        if (!CommonConfig.getInstance().isVideoFeedOff() && girl.resourceList?.isNotEmpty() == true && girl.resourceList?.get(0)?.coverList?.isNotEmpty() == true) {

            val logItem = JSONObject()
            try {
                logItem.put(LogKeys.elementName(), girl.nickname)
                logItem.put(LogKeys.elementType(), "CARD")
                logItem.put(LogKeys.actionType(), "REDIRECT")
                if (!girl.authorId.isNullOrBlank()) {
                    logItem.put("author_id_str", girl.authorId)
                } else {
                    logItem.put("author_id_str", girl.udid)
                }
                logItem.put("page_url_parameter", "title=" + getPageType())
                logItem.put("page_url", "Meet")
                SensorsLogger.getInstance().trackClick(logItem)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val bundle = Bundle()
            // The whole loaded list is passed, so the player can page through every card in the
            // feed.
            bundle.putSerializable(PlayVerticalFragment.PlayVerticalExtras.girlListKey(), dataGirls)
            bundle.putSerializable(PlayVerticalFragment.PlayVerticalExtras.girlKey(), girl)
            // index of the clicked girl in the list
            var index = 0
            if (dataGirls.isNotEmpty()) {
                val size = dataGirls.size

                for (j in 0 until size) {
                    val entry = dataGirls[j]
                    // Looks for the clicked girl, matching a list entry's authorId to hers or its
                    // udid to hers. If nothing matches, the index stays 0 and playback starts at
                    // the first item.
                    if (!entry.authorId.isNullOrEmpty() && entry.authorId == girl.authorId || !entry.udid.isNullOrEmpty() && entry.udid == girl.udid) {
                        index = j
                        break // Exit the loop when a match is found
                    }
                }
            }
            bundle.putInt(PlayVerticalFragment.PlayVerticalExtras.indexKey(), index)
            val intent = Intent(getContext(), PlayVerticalActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
            // Returning here keeps the author-page route below from running as well.
            return
        }
        val bundle = Bundle()
        // The author id falls back to udid. The avatar is the first avatar's url, or null when
        // there is none.
        if (!girl.authorId.isNullOrBlank()) bundle.putString(
            AuthorFragment.AuthorArgs.authorIdKey(),
            girl.authorId
        )
        else bundle.putString(
            AuthorFragment.AuthorArgs.authorIdKey(),
            girl.udid
        )
        bundle.putString(AuthorFragment.AuthorArgs.udidKey(), girl.udid)
        bundle.putString(
            AuthorFragment.AuthorArgs.avatarKey(),
            if (girl.avatarList != null) girl.avatarList?.getOrNull(0)?.url else null
        )
        bundle.putString(AuthorFragment.AuthorArgs.nicknameKey(), girl.nickname)
        // A blank type is sent as mock, as in toMessage.
        if (girl.type.isNullOrBlank()) bundle.putString(AuthorFragment.AuthorArgs.typeKey(), "mock")
        else bundle.putString(AuthorFragment.AuthorArgs.typeKey(), girl.type)

        bundle.putString(AuthorFragment.AuthorArgs.sourceKey(), AuthorSource.meet())
        bundle.putString(AuthorFragment.AuthorArgs.labelKey(), getLabel(girl))
        // TrackLogger is updated just before the author activity starts.
        TrackLogger.setPageType(getConsumptionStatisticsPageType())
        TrackLogger.setTargetPage(PageStatsState.authorPage())
        TrackLogger.setEntrancePage(PageStatsState.meetPage())
        TrackLogger.setLastPageType(getConsumptionStatisticsPageType())
        TrackLogger.setLastTargetPage(PageStatsState.authorPage())

        startActivity(
            Intent(
                context,
                AuthorDetailActivity::class.java
            ).putExtras(bundle)
        )


    }

    /**
     * Builds a click event for an author card on the meet page, with the tab name, the locale and
     * getLabel's label. A JSON error is printed and the event is then not sent.
     */
    fun itemClickLog(authorId: String, tabName: String, girl: Girl) {
        val logItem = JSONObject()
        try {
            logItem.put(
                LogKeys.elementName(),
                EventValues.cardClick()
            )
            logItem.put(LogKeys.elementType(), "CARD")
            logItem.put(
                LogKeys.cardType(),
                "author_card"
            )
            logItem.put(
                LogKeys.authorId(),
                authorId
            )
            logItem.put(
                LogKeys.pageName(),
                "meet"
            )
            logItem.put(
                LogKeys.tabName(), tabName
            )
            logItem.put(LogKeys.locale(), girl.locale ?: "")
            logItem.put(
                LogKeys.label(),
                getLabel(girl)
            )
            SensorsLogger.getInstance().trackClick(logItem)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The show-event counterpart used by getRangeItemShowLog; it carries no locale or label.
     */
    fun itemShowLog(authorId: String, tabName: String) {
        val logItem = JSONObject()
        try {
            logItem.put(LogKeys.cardType(), "author_card")
            logItem.put(LogKeys.authorId(), authorId)
            logItem.put(LogKeys.pageName(), "meet")
            logItem.put(
                LogKeys.tabName(), tabName
            )
            SensorsLogger.getInstance().trackShow(logItem)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
