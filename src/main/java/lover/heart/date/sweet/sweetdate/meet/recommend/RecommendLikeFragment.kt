/*
 * Shows a two-column feed of recommended profiles that a presenter loads page by page, and turns
 * taps on the cards into a live room, a vertical player, an author screen, a follow toggle, a paid
 * video call or a VIP purchase sheet. onCreate builds the FollowModule and a
 * RecommendLikePresenter. onActivityCreated then wires the RecyclerView in initView, and the
 * presenter calls back through the RecommendView methods (replaceList, updateList, clearList,
 * showError, showRecList and the refresh spinner). dataGirls mirrors the loaded list after
 * reported authors are filtered out, and it feeds the vertical player and the check made after a
 * report. Handlers tagged FOLLOW_EVENT and REPORT_AUTHOR change the adapter in place. Visibility
 * changes trigger loading and start or stop the live animations on visible cards.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.PopuWindows.PopuWindowsHint
import com.example.cache.ImageLoader
import com.example.config.CommonConfig
import com.example.config.DebugLog
import com.example.config.LinkClickUtils
import com.example.config.ListStorage
import com.example.config.clickWithTrigger
import com.example.config.ViewUtils
import com.example.config.R as ConfigR
import com.example.config.PopuWindows.HintPopupWindow
import com.example.config.base.fragment.BasePayFragment
import com.example.config.follow.FollowModule
import com.example.config.log.umeng.log.SensorsLogger
import com.example.config.log.umeng.log.TrackLogger
import com.example.config.model.BannerModel
import com.example.config.model.Girl
import com.example.config.view.SpaceItemDecoration
import com.example.config.view.SpeedGridLayoutManger
import com.example.other.author.AuthorDetailActivity
import com.example.other.author.AuthorFragment
import com.example.other.author.AuthorRecommendAdapter
import com.example.other.newplay.play.vertical.PlayVerticalActivity
import com.example.other.newplay.play.vertical.PlayVerticalFragment
import com.example.other.play.PlayVideoNewActivity
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import io.reactivex.disposables.CompositeDisposable
import kotlin.jvm.JvmStatic
import lover.heart.date.sweet.sweetdate.App
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.databinding.FragmentRecommendLikeLayoutBinding
import lover.heart.date.sweet.sweetdate.databinding.RecommendEmptyLayoutBinding
import lover.heart.date.sweet.sweetdate.databinding.RecommendLikeBottomBinding
import me.jessyan.autosize.utils.AutoSizeUtils
import org.json.JSONObject
import constants.AppConfig
import constants.AppDefaults
import s1.AuthorSource
import s1.CallSource
import s1.ExtraRouter
import s1.LabelStrings
import s1.MessageListConfig
import s1.RecommendItemType
import v1.FollowModel
import router.Navigator
import app.revenue.EventValues
import app.revenue.LogKeys
import app.revenue.PageStatsState

/**
 * Implements RecommendView so the presenter can drive the feed. The presenter and the follow
 * module only exist after onCreate, so no view callback may run before then.
 */
class RecommendLikeFragment : BasePayFragment(), RecommendView {
    private var binding: FragmentRecommendLikeLayoutBinding? = null
    private var recommendEmptyLayoutBinding: RecommendEmptyLayoutBinding? = null
    private var recommendLikeBottomBinding: RecommendLikeBottomBinding? = null
    val fragmentType: RecommendBaseFragment.FragmentType
        get() = RecommendBaseFragment.FragmentType.LIKE
    val pageType: String
        get() = RecommendBaseFragment.PageType.LIKE.PAGE
    /**
     * Assigned in onCreate. Reading it earlier throws because the property is lateinit.
     */
    override lateinit var presenter: RecommendPresenter
    var followModule: FollowModule? = null
    /**
     * Built with no data when the fragment is constructed. initView replaces its single layout
     * with the four-type delegate before the adapter is attached to the RecyclerView.
     */
    var recommendAdapter =
        RecommendAdapter(R.layout.item_recommend_layout, null, fragmentType)
    var recLayoutManager: SpeedGridLayoutManger? = null
    /**
     * lastFirstP and lastLastP record the last fully visible positions seen at a scroll-state
     * change, or -1 when the layout manager gave none.
     */
    var lastFirstP = 0
    var lastLastP = 0
    /**
     * Holds the dy of the latest onScrolled call. A positive value means the last movement was
     * downward, and the load-more check requires that.
     */
    var mScrollDy = 0
    /**
     * Mirrors the feed after filtering: replaceList replaces it, updateList appends to it,
     * clearList empties it and reportAuthorBase trims it. toAuthor passes it whole to the vertical
     * player.
     */
    var dataGirls = ArrayList<Girl>()
    /**
     * Created the first time showRecList gets a non-empty list and reused after that, so later
     * calls only swap its data.
     */
    var emptyRecAdapter: AuthorRecommendAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Follow and unfollow requests from the card's follow button go through this module,
        // tagged "Feed" and the configured feed source.
        followModule = FollowModule("Feed", AppConfig.feedSource())
        presenter = RecommendLikePresenter(this, fragmentType)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return getLayoutResView(inflater, container)
    }

    /**
     * getIntentData runs before initView, so any argument parsing is done before the list is
     * wired.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getIntentData(arguments)
        initView()
    }

    fun getIntentData(args: Bundle?) {}

    fun getLayoutResView(inflater: LayoutInflater, container: ViewGroup?): View? {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        binding = FragmentRecommendLikeLayoutBinding.inflate(inflater, container, false)
        return binding?.root
    }


    override fun initView() {
        // Nothing below runs when the binding or the RecyclerView is missing, which leaves the
        // list without a layout manager or listeners.
        binding?.recommendRv?.let {
            recLayoutManager = SpeedGridLayoutManger(context, 2, GridLayoutManager.VERTICAL, false)
            // Three item types span both columns of the 2-column grid. Every other type takes
            // one cell, so two normal cards sit side by side. The spanned types match the banner,
            // banner-list and ad layouts registered in multiTypeDelegate.
            recLayoutManager?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    if (recommendAdapter.data[position].recommendAdapterType == RecommendItemType.banner() ||
                        recommendAdapter.data[position].recommendAdapterType == RecommendItemType.bannerList() ||
                        recommendAdapter.data[position].recommendAdapterType == RecommendItemType.ad()
                    ) {
                        return 2 // 占两个单元格
                    }
                    return 1
                }
            }
            it.layoutManager = recLayoutManager
            // Keeps up to 20 off-screen item views ready, so scrolling back does not rebind them.
            it.setItemViewCacheSize(20)
            // Must be set before the adapter is attached at the it.adapter assignment, so each
            // item type inflates its own layout from the first bind.
            recommendAdapter.setMultiTypeDelegate(multiTypeDelegate)
            // Every row is cast to Girl, which includes the banner and ad rows. The row's
            // recommendAdapterType decides what a tap does.
            recommendAdapter.setOnItemClickListener { adapter, _, position ->
                val girl = adapter.data[position] as Girl
                if (girl.recommendAdapterType == RecommendItemType.ad()) {
                    // do nothing
                } else if (girl.recommendAdapterType == RecommendItemType.banner()) {
                    // A banner tap only posts an event with an empty payload, and whichever
                    // subscriber holds that tag opens the target screen.
                    RxBus.get().post("OPEN_PARTY_ACTIVITY", "")
                } else if (girl.recommendAdapterType == RecommendItemType.bannerList()) {
                    // do nothing
                } else {
                    // Girls who are living or have the status "Partying" go straight through
                    // Navigator.openLiveRoom. Everyone else goes through toAuthor.
                    if (girl.living || girl.girlOnlineStatus == "Partying") {
                        TrackLogger.setPageType(PageStatsState.meetPage())
                        TrackLogger.setTargetPage(PageStatsState.livePage())
                        context?.let {
                            Navigator.openLiveRoom(girl, it, ExtraRouter.liveRoomSource())
                        }
                    } else {
                        toAuthor(girl, position)
                    }
                    if (fragmentType == RecommendBaseFragment.FragmentType.HOT) {
                        itemClickLog(if (girl.authorId.isNullOrBlank()) girl.udid!! else girl.authorId!!, "hot", girl)
                    }
                } // 选择跳转
            }

            // The two guards drop taps that come from a holder whose position is gone or past the
            // end of the data after a removal or replace.
            recommendAdapter.setOnItemChildClickListener { adapter, view, position ->
                if (position == RecyclerView.NO_POSITION) return@setOnItemChildClickListener
                if (position >= adapter.data.size) return@setOnItemChildClickListener
                val girl = adapter.data[position] as Girl
                when (view.id) {
                    R.id.iv_recommend_bg -> {
                        // An ad row without a feedCardItem opens the VIP purchase flow. One with
                        // a feedCardItem opens its uri, and nothing happens if that uri is null.
                        if (girl.feedCardItem == null) {
                            lockVip(girl)
                            return@setOnItemChildClickListener
                        }
                        girl.feedCardItem?.uri?.let {
                            LinkClickUtils.openLink(
                                "",
                                it
                            )
                        }
                    }

                    // liked chooses unfollow or follow. The id sent is udid, or authorId when udid
                    // is null or empty. The card is not changed here; showFollowState updates it
                    // once a FollowModel arrives.
                    R.id.to_follow_default -> {
                        if (girl.liked) {
                            followModule?.updateFollow(
                                FollowModule.FollowType.UNFOLLOW,
                                if (girl.udid.isNullOrEmpty()) girl.authorId else girl.udid,
                                girl.locale ?: "",
                                girl.nickname ?: ""
                            )
                        } else {
                            followModule?.updateFollow(
                                FollowModule.FollowType.FOLLOW,
                                if (girl.udid.isNullOrEmpty()) girl.authorId else girl.udid,
                                girl.locale ?: "",
                                girl.nickname ?: ""
                            )
                        }
                    }

                    R.id.to_message -> {
                        // The video call only goes ahead through the callback, which passes the
                        // Girl on to toCallVideo once the permission check allows it.
                        ViewUtils.checkVideoCallPermission(activity, girl, "feed_video_call") {
                            toCallVideo(it)
                        }
                    }

                    else -> {}
                }
            }

            it.adapter = recommendAdapter
            // Spacing of 3dp and 0dp, converted to pixels through AutoSizeUtils so they scale with
            // the screen adaptation.
            it.addItemDecoration(
                SpaceItemDecoration(
                    AutoSizeUtils.dp2px(App.getContext(), 3f),
                    AutoSizeUtils.dp2px(App.getContext(), 0f),
                )
            )
            // The scroll work runs on scroll-state changes rather than on every frame. onScrolled
            // only records the direction.
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    val firstCompletelyVisibleItemPosition =
                        recLayoutManager?.findFirstCompletelyVisibleItemPosition()
                    firstCompletelyVisibleItemPosition?.let { firstPosition ->
                        if (firstPosition > 2) {
                            binding?.backTop?.let {
                                it.visibility = View.VISIBLE

                                it.clickWithTrigger {
                                    recLayoutManager?.smoothScrollToPosition(
                                        binding?.recommendRv!!,
                                        null,
                                        0
                                    )
                                }
                            }
                        } else {
                            binding?.backTop?.let {
                                it.visibility = View.GONE
                            }
                        }
                    }
                    if (firstCompletelyVisibleItemPosition != lastFirstP) {
                        lastFirstP = firstCompletelyVisibleItemPosition ?: -1
                    }

                    val lastCompletelyVisibleItemPosition =
                        recLayoutManager?.findLastCompletelyVisibleItemPosition()
                    if (lastCompletelyVisibleItemPosition != lastLastP) {
                        lastLastP = lastCompletelyVisibleItemPosition ?: -1
                    }
                    // The !! assumes recLayoutManager was set, which initView always does before
                    // adding this listener. presenter.loadMore() is called only when three things
                    // hold: the last fully visible item is within 5 of presenter.dataCount(),
                    // dataCount() is above 4, and the last scroll moved downward (mScrollDy > 0).
                    // For dataCount() = 20, this fires once the last visible position reaches 15.
                    if (lastCompletelyVisibleItemPosition!! + 5 >= presenter.dataCount()
                        && presenter.dataCount() > 4 && mScrollDy > 0
                    ) {
                        presenter.loadMore()
                    }
                    super.onScrollStateChanged(recyclerView, newState)
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    mScrollDy = dy
                }
            })
        }
        // A pull-to-refresh asks the presenter to reload from the start. The presenter answers
        // through replaceList and hideRefresh.
        binding?.recommendRefresh?.setOnRefreshListener {
            presenter.refresh()
        }
    }

    /**
     * Each read builds a new delegate that maps the four item types to their layouts. initView
     * reads it once, when it installs it on the adapter.
     */
    val multiTypeDelegate: ItemTypeDelegate
        get() {
            val multiTypeDelegate = ItemTypeDelegate()
            multiTypeDelegate.addItemType(
                RecommendItemType.normal(),
                R.layout.item_recommend_layout
            )
            multiTypeDelegate.addItemType(
                RecommendItemType.banner(),
                R.layout.item_recommend_banner_layout
            )
            multiTypeDelegate.addItemType(
                RecommendItemType.bannerList(),
                R.layout.item_recommend_banner_list_layout
            )
            multiTypeDelegate.addItemType(
                RecommendItemType.ad(),
                R.layout.item_recommend_ad
            )

            return multiTypeDelegate
        }

    override fun showError() {
        // Returns early when the activity is finishing or destroyed, or the fragment is no longer
        // attached to an activity.
        if (activity?.isFinishing != false || activity?.isDestroyed != false) {
            return
        }
        // A ViewStub leaves its parent when it is inflated, so only the first call inflates and
        // binds the empty layout. Later calls find a null parent and reuse
        // recommendEmptyLayoutBinding.
        val vsView = if (binding?.recommendVs?.parent != null) binding?.recommendVs?.inflate() else null
        vsView?.let { inflated ->
            recommendEmptyLayoutBinding = RecommendEmptyLayoutBinding.bind(inflated)
        }

        recommendEmptyLayoutBinding?.emptyTip?.visibility = View.VISIBLE
        // All four fragment types show the same string. The text is blank when the fragment has no
        // context.
        recommendEmptyLayoutBinding?.noDataTip?.text =
            when (fragmentType) {

                RecommendBaseFragment.FragmentType.NEW -> {
                    context?.getString(ConfigR.string.fragment_recommend_tv4) ?: ""
                }

                RecommendBaseFragment.FragmentType.POPULAR -> {
                    context?.getString(ConfigR.string.fragment_recommend_tv4) ?: ""
                }

                RecommendBaseFragment.FragmentType.LIKE -> {
                    context?.getString(ConfigR.string.fragment_recommend_tv4) ?: ""
                }

                RecommendBaseFragment.FragmentType.HOT -> {
                    context?.getString(ConfigR.string.fragment_recommend_tv4) ?: ""
                }

            }
        // The list is hidden so that only the empty-state view stays visible. replaceList and
        // updateList show it again once data arrives.
        binding?.recommendRv?.visibility = View.GONE
        recommendEmptyLayoutBinding?.emptyTip?.let {
            it.clickWithTrigger {
                presenter.refresh()
            }
        }
        recommendEmptyLayoutBinding?.refreshBtn?.let {
            it.clickWithTrigger {
                // pageType is always LIKE here, so the refresh button posts SHOW_MSG_LIST rather
                // than calling presenter.refresh().
                if (pageType == RecommendBaseFragment.PageType.HOT.PAGE) {
                    presenter.refresh()
                } else if (pageType == RecommendBaseFragment.PageType.LIKE.PAGE) {
                    RxBus.get().post("SHOW_MSG_LIST", MessageListConfig.likedTab())
                }
            }
        }
    }

    /**
     * Fills the horizontal strip of suggested profiles. A null or empty list only hides the strip
     * if it was already inflated, and it never inflates it.
     */
    override fun showRecList(girlList: ArrayList<Girl>?) {
        if (girlList.isNullOrEmpty()) {
            recommendLikeBottomBinding?.emptyRecTip?.visibility = View.GONE
        } else {
            // Stops when the fragment's view is gone, so the ViewStub is not inflated after the
            // view was destroyed.
            if (view == null) return
            // The same one-time ViewStub inflation as in showError: after the first call the
            // stored recommendLikeBottomBinding is reused.
            val vsView = if (binding?.emptyRecSv?.parent != null) binding?.emptyRecSv?.inflate() else null
            vsView?.let { inflated ->
                recommendLikeBottomBinding = RecommendLikeBottomBinding.bind(inflated)
            }
            recommendLikeBottomBinding?.emptyRecTip?.visibility = View.VISIBLE
            recommendLikeBottomBinding?.recommendGirlList?.let { bottomList ->
                bottomList.layoutManager = LinearLayoutManager(bottomList.context, LinearLayoutManager.HORIZONTAL, false)
                if (emptyRecAdapter != null) {
                    emptyRecAdapter!!.setDate(girlList)
                } else {
                    // The callback gets the strip's RecyclerView and this fragment.
                    emptyRecAdapter = AuthorRecommendAdapter(RecommendGirlListCallback(
                        bottomList,
                        this
                    ))
                    bottomList.adapter = emptyRecAdapter
                    emptyRecAdapter?.setDate(girlList)
                }
            }
        }
    }

    /**
     * Handles a fresh first page: it hides back-to-top, filters reported authors out of data in
     * place, so the caller's list is changed too, and then resets dataGirls and the adapter to the
     * result and scrolls to the top. When the filtered list is empty, the empty-state and list
     * visibility are left as they were.
     */
    override fun replaceList(
        data: ArrayList<Girl>,
        showPartyBanner: Boolean?,
        bannerList: ArrayList<BannerModel>?
    ) {
        binding?.backTop?.visibility = View.GONE
        reportFilter(data)
        dataGirls.clear()
        dataGirls.addAll(data)
        binding?.recommendRv?.let {
            val adapter = it.adapter
            adapter?.let { ad ->
                if (data.isNotEmpty()) {
                    recommendEmptyLayoutBinding?.emptyTip?.visibility = View.GONE
                    binding?.recommendRv?.visibility = View.VISIBLE
                }
                (ad as RecommendAdapter).replace(data)
            }
            it.scrollToPosition(0)
        }

    }

    /**
     * Appends a further page. Reported authors are filtered out of the batch in place first, and
     * the rest is appended to both dataGirls and the adapter. back-to-top is left alone and the
     * list does not scroll.
     */
    override fun updateList(
        data: ArrayList<Girl>,
        bannerList: ArrayList<BannerModel>?
    ) {
        reportFilter(data)
        dataGirls.addAll(data)
        binding?.recommendRv?.let {
            val adapter = it.adapter
            adapter?.let { ad ->
                if (data.isNotEmpty()) {
                    recommendEmptyLayoutBinding?.emptyTip?.visibility = View.GONE
                    binding?.recommendRv?.visibility = View.VISIBLE
                }
                (ad as RecommendAdapter).addData(data)
            }
        }
    }

    override fun showRefresh() {
        binding?.recommendRefresh?.isRefreshing = true
    }

    override fun hideRefresh() {
        binding?.recommendRefresh?.isRefreshing = false
    }

    /**
     * Switches to the error or empty state when the list has no adapter or no items. This is meant
     * to run after a load finishes.
     */
    override fun checkError() {
        val adapter = binding?.recommendRv!!.adapter
        if (adapter == null) {
            showError()
        } else if (adapter.itemCount == 0) {
            showError()
        }
    }

    /**
     * Returns the base fragment's compositeDisposable.
     */
    override fun getmCompositeDisposable(): CompositeDisposable {
        return compositeDisposable
    }

    /**
     * Passes the follow result to the adapter as the user id and followed flag, and the adapter
     * updates that card's like state.
     */
    fun showFollowState(followModel: FollowModel) {
        binding?.recommendRv?.let {
            val adapter = it.adapter
            adapter?.let { ad ->
                (ad as RecommendAdapter).upDataLike(followModel.userId(), followModel.isFollowed())
            }
        }
    }

    @Subscribe(
        thread = EventThread.MAIN_THREAD,
        tags = [Tag("FOLLOW_EVENT")]
    )
    /**
     * Runs on the main thread for each FOLLOW_EVENT post.
     */
    fun showFollowStates(followModel: FollowModel) {
        showFollowState(followModel)
    }

    /**
     * Empties dataGirls, shows the empty tip, hides the list and hands the now-empty dataGirls to
     * the adapter.
     */
    override fun clearList() {
        dataGirls.clear()
        binding?.recommendRv?.let {
            val adapter = it.adapter
            adapter?.let { ad ->
                recommendEmptyLayoutBinding?.emptyTip?.visibility = View.VISIBLE
                binding?.recommendRv?.visibility = View.GONE
                (ad as RecommendAdapter).replace(dataGirls)
            }
        }
    }

    /**
     * The first time the fragment becomes visible, the presenter is asked for data through
     * loadMore rather than refresh.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        presenter.loadMore()

    }

    fun toAuthor(girl: Girl, position: Int) {
        val videoFeedOff = CommonConfig.getInstance().isVideoFeedOff()
        // The vertical player opens only when the video feed is on and the girl has a resource
        // whose first entry has a non-empty cover list. In every other case the tap opens the
        // author detail screen instead.
        if (!videoFeedOff && !girl.resourceList.isNullOrEmpty() && !girl.resourceList!![0]?.coverList.isNullOrEmpty()) {
            // The click is tracked before navigation. A JSON error is only printed and does not
            // stop the player from opening.
            val logItem = JSONObject()
            try {
                logItem.put(LogKeys.elementName(), girl.nickname)
                logItem.put(LogKeys.elementType(), "CARD")
                logItem.put(LogKeys.actionType(), "REDIRECT")
                if (girl.authorId.isNullOrBlank())
                    logItem.put("author_id_str", girl.udid)
                else
                    logItem.put("author_id_str", girl.authorId)

                logItem.put("page_url_parameter", "title=$pageType")
                logItem.put("page_url", "Meet")
                SensorsLogger.getInstance().trackClick(logItem)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The player gets the whole loaded list and the tapped girl. It also gets the start
            // index worked out below.
            val playBundle = Bundle()
            playBundle.putSerializable(PlayVerticalFragment.PlayVerticalExtras.girlListKey(), dataGirls)
            playBundle.putSerializable(PlayVerticalFragment.PlayVerticalExtras.girlKey(), girl)
            // Defaults to 0 when no entry matches, so the player then opens at the first item. An
            // entry matches when its authorId equals the tapped girl's authorId. An entry also
            // matches when its udid equals the tapped girl's udid. The first match wins.
            var index = 0
            // Example: dataGirls = [A(authorId "a1"), B(authorId "", udid "u2")] and B is tapped.
            // At i=0 neither the authorId nor the udid matches. At i=1 the authorId is empty, so
            // the check moves to udid, "u2" matches, and index is 1.
            if (dataGirls.isNotEmpty()) {
                for (i in dataGirls.indices) {
                    if (!dataGirls[i].authorId.isNullOrEmpty() && dataGirls[i].authorId == girl.authorId) {
                        index = i
                        break
                    } else if (!dataGirls[i].udid.isNullOrEmpty() && dataGirls[i].udid == girl.udid) {
                        index = i
                        break
                    }
                }
            }
            playBundle.putInt(PlayVerticalFragment.PlayVerticalExtras.indexKey(), index)
            val mIntent = Intent(context, PlayVerticalActivity::class.java)
            mIntent.putExtras(playBundle)
            startActivity(mIntent)
        } else {
            // The author id falls back to udid when it is blank. The avatar is the first
            // avatarList entry's url, the type defaults to "mock", the source is meet and the
            // label comes from getLabel.
            val bundle = Bundle()
            bundle.putString(AuthorFragment.AuthorArgs.authorIdKey(), if (girl.authorId.isNullOrBlank()) girl.udid else girl.authorId)
            bundle.putString(AuthorFragment.AuthorArgs.udidKey(), girl.udid)
            bundle.putString(AuthorFragment.AuthorArgs.avatarKey(), girl.avatarList?.get(0)?.url)
            bundle.putString(AuthorFragment.AuthorArgs.nicknameKey(), girl.nickname)
            bundle.putString(
                AuthorFragment.AuthorArgs.typeKey(),
                if (girl.type.isNullOrBlank()) "mock" else girl.type
            )
            bundle.putString(AuthorFragment.AuthorArgs.sourceKey(), AuthorSource.meet())
            bundle.putString(AuthorFragment.AuthorArgs.labelKey(), getLabel(girl))
            // The page-tracking state is set before the screen starts, so the author screen reads
            // the live page as its origin and the author page as its target.
            TrackLogger.setPageType(consumptionStatisticsPageType)
            TrackLogger.setTargetPage(PageStatsState.authorPage())
            TrackLogger.setEntrancePage(PageStatsState.meetPage())
            TrackLogger.setLastPageType(consumptionStatisticsPageType)
            TrackLogger.setLastTargetPage(PageStatsState.authorPage())
            val mIntent = Intent(context, AuthorDetailActivity::class.java)
            mIntent.putExtras(bundle)
            startActivity(mIntent)

        }
    }

    fun toCallVideo(girl: Girl) {
        // The paid-call popup is shown only when at least callPopupInterval() milliseconds have
        // passed since lastCallPopupTime(). Otherwise it goes straight to toMessage with no popup.
        if (System.currentTimeMillis() - CommonConfig.getInstance().lastCallPopupTime() >= CommonConfig.getInstance().callPopupInterval()) {
            // Nothing happens when the fragment has no activity.
            activity?.let { act ->
                val popup: HintPopupWindow? = PopuWindowsHint.createVideoCallPopup(
                    act, girl, {
                        // fromPage and showRef come from the same string resource.
                        val fromPage =
                            resources.getString(ConfigR.string.Buy_Vip_And_Coins_tv13)
                        val showRef =
                            resources.getString(ConfigR.string.Buy_Vip_And_Coins_tv13)
                        val authorId = girl.authorId ?: ""
                        // The avatar URL is resolved through ImageLoader from the authorId and the
                        // first avatar url, with blanks used when either is null.
                        val avatarUrl = ImageLoader.getInstance()
                            .getAvatarUrl(girl.authorId ?: "", girl.avatarList?.get(0)?.url ?: "")
                        val buttonText =
                            resources.getString(ConfigR.string.Buy_Vip_And_Coins_tv14)
                        val locale = girl.locale ?: ""
                        val pageType =
                            CallSource.videoCall()
                        val pageIndex = CommonConfig.getInstance()
                            .videoCallPageIndex()
                        val coinsBtnText =
                            resources.getString(ConfigR.string.Buy_Vip_And_Coins_tv59)
                        showBuyVipAndCoins(
                            saveType = 0,
                            showCoins = 0,
                            fromPage = fromPage,
                            aboveString = "",
                            showRef = showRef,
                            giftId = "chat_video_call",
                            authorId = authorId,
                            avatarUrl = avatarUrl,
                            bottomString = "",
                            buttonText = buttonText,
                            fullOneButtonType = 0,
                            locale = locale,
                            pageType = pageType,
                            pageIndex = pageIndex,
                            coinsBtnText = coinsBtnText
                        )
                    }
                ) {
                    toMessage(girl)
                }
                val root = rootView
                // The popup is shown only when both the root view and the popup exist. Otherwise
                // this tap shows nothing and does not reach toMessage.
                if (root != null && popup != null) {
                    popup.show(
                        root,
                        act,
                        "RecommendLikeFragment"
                    )
                }
            }
        } else {
            toMessage(girl)
        }

    }

    /**
     * Opens the purchase sheet used to unlock a locked card. The context strings become blank when
     * the fragment is detached, and the avatar is resolved as in toCallVideo.
     */
    fun lockVip(girl: Girl) {
        showBuyVipAndCoins(
            saveType = 0,
            showCoins = 0,
            fromPage = context?.getString(ConfigR.string.Buy_Vip_And_Coins_tv5) ?: "",
            aboveString = "",
            showRef = context?.getString(ConfigR.string.Buy_Vip_And_Coins_tv5) ?: "",
            giftId = "UnLock beautiful girls now~",
            authorId = girl.authorId ?: "",
            avatarUrl = ImageLoader.getInstance().getAvatarUrl(
                girl.authorId ?: "", girl.avatarList?.get(0)?.url ?: ""
            ),
            bottomString = "",
            buttonText = context?.getString(ConfigR.string.Buy_Vip_And_Coins_tv6) ?: "",
            fullOneButtonType = 0,
            locale = girl.locale ?: "",
            vipSource = AppConfig.lockVipSource()
        )
    }


    /**
     * Example: label null and recNewCg false give defaultLabel(). Any label with recNewCg true
     * gives newLabel().
     */
    private fun getLabel(girl: Girl): String {
        var label = girl.label
        if (label == null)
            label = LabelStrings.defaultLabel()
        // A recNewCg of true overrides any label the girl already has. A null label falls back to
        // LabelStrings.defaultLabel().
        if (girl.recNewCg == true)
            label = LabelStrings.newLabel()
        return label
    }

    /**
     * Removes reported authors from data in place when report filtering is on. An entry is removed
     * when its udid or its authorId equals a stored id.
     */
    private fun reportFilter(data: ArrayList<Girl>) {
        // 过滤掉被举报的女郎
        if (!CommonConfig.getInstance().isReportFilterOff()) {
            val dislikes =
                ListStorage.getInstance().getList(AppDefaults.reportedAuthorsKey(), String::class.java)
            // The stored list is copied before it is looped over.
            val dislikeList = ArrayList(dislikes)
            for (girlUdid in dislikeList) {
                var i = 0
                // i is not advanced after a removal because the next element moves into slot i.
                // Example: [X, Y, Z] with Y reported removes Y at i=1, and i stays 1 to check Z.
                while (i < data.size) {
                    val girl = data[i]
                    if (girl.udid == girlUdid || girl.authorId == girlUdid) {
                        DebugLog.e(
                            TAG,
                            "name:$this removeById girlUdid:$girlUdid index:$i"
                        )
                        if (i < data.size) {
                            data.removeAt(i)
                        }
                        continue
                    }
                    i++
                }
            }
        }
    }

    /**
     * Runs on the main thread for each REPORT_AUTHOR post, and passes the reported id on.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("REPORT_AUTHOR")])
    fun reportAuthor(udid: String?) {
        reportAuthorBase(udid)
    }

    /**
     * A null id is ignored. The id is saved only when report filtering is on, but the card is
     * removed from the adapter in either case.
     */
    fun reportAuthorBase(udid: String?) {
        if (udid != null) {
            if (!CommonConfig.getInstance()
                    .isReportFilterOff()
            ) {
                val dislikes =
                    ListStorage.getInstance().getList(AppDefaults.reportedAuthorsKey(), String::class.java)
                val dislikeList = ArrayList(dislikes)
                // Saving the id means every later replaceList and updateList batch drops this
                // author through reportFilter.
                dislikeList.add(udid)
                ListStorage.getInstance()
                    .putList(AppDefaults.reportedAuthorsKey(), dislikeList)
            }

            binding?.recommendRv?.let {
                val adapter = it.adapter
                adapter?.let { ad ->
                    (ad as RecommendAdapter).removeById(udid)
                    // presenter.refresh() is called only when more than two girls are loaded and the
                    // reported udid is the first or second one. The check uses dataGirls, which
                    // removeById does not touch; the girl leaves dataGirls after it.
                    if (dataGirls.size > 2 && (dataGirls[0].udid == udid || dataGirls[1].udid == udid)) {
                        presenter.refresh()
                    }
                    // Removes matches by udid or authorId, the same rule reportFilter uses.
                    dataGirls.removeAll { it.udid == udid || it.authorId == udid }
                }
            }
        }
    }

    /**
     * Does nothing without a context. Otherwise it tracks the click, sets the video-call page
     * state and opens the call screen with the girl.
     */
    private fun toMessage(girl: Girl) {
        if (this.context != null) {
            val logItem = JSONObject()
            try {
                logItem.put(LogKeys.elementName(), "video_call")
                logItem.put(LogKeys.elementType(), "BUTTON")
                logItem.put(LogKeys.actionType(), "REDIRECT")
                logItem.put("page_url_parameter", "title=$pageType")
                logItem.put("page_url", "show")
                logItem.put("author_id_str", girl.udid)
                logItem.put(LogKeys.locale(), girl.locale ?: "")
                SensorsLogger.getInstance().trackClick(logItem)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            TrackLogger.setTargetPage(PageStatsState.videoCallPage())
            TrackLogger.setPageType(consumptionStatisticsPageType)
            TrackLogger.setLastTargetPage(PageStatsState.videoCallPage())
            TrackLogger.setLastPageType(consumptionStatisticsPageType)
            TrackLogger.setEntrancePage(PageStatsState.meetPage())
            val intent = Intent(this.context, PlayVideoNewActivity::class.java)
            intent.putExtra(PlayVideoNewActivity.PlayVideoExtras.girlKey(), girl)
            // The call screen opens with position -1, source "play_vertical", the video-call flag
            // set and gender "female".
            intent.putExtra(PlayVideoNewActivity.PlayVideoExtras.positionKey(), -1)
            intent.putExtra(PlayVideoNewActivity.PlayVideoExtras.sourceKey(), "play_vertical")
            intent.putExtra(PlayVideoNewActivity.PlayVideoExtras.videoCallKey(), true)
            intent.putExtra(
                PlayVideoNewActivity.PlayVideoExtras.genderKey(),
                "female"
            )
            // The type defaults to "mock" when it is blank.
            if (girl.type.isNullOrBlank()) {
                intent.putExtra(PlayVideoNewActivity.PlayVideoExtras.typeKey(), "mock")
            } else intent.putExtra(PlayVideoNewActivity.PlayVideoExtras.typeKey(), girl.type)
            // The author id and udid extras each fall back to the other field, so both are filled
            // when either one is present.
            if (girl.authorId.isNullOrBlank()) {
                intent.putExtra(PlayVideoNewActivity.PlayVideoExtras.authorIdKey(), girl.udid)
            } else
                intent.putExtra(PlayVideoNewActivity.PlayVideoExtras.authorIdKey(), girl.authorId)

            if (girl.udid.isNullOrBlank()) {
                intent.putExtra(PlayVideoNewActivity.PlayVideoExtras.udidKey(), girl.authorId)
            } else
                intent.putExtra(PlayVideoNewActivity.PlayVideoExtras.udidKey(), girl.udid)

            // The page extra is pageType followed by "_page".
            intent.putExtra(PlayVideoNewActivity.PlayVideoExtras.pageKey(), "${pageType}_page")
            startActivity(intent)
        }
    }

    /**
     * Sends one show event for an author card on the meet page under the given tab. A JSON error
     * is only printed.
     */
    fun itemShowLog(authorId: String, tabName: String) {
        val logItem = JSONObject()
        try {
            logItem.put(LogKeys.cardType(), "author_card")
            logItem.put(LogKeys.authorId(), authorId)
            logItem.put(LogKeys.pageName(), "meet")
            logItem.put(LogKeys.tabName(), tabName)
            SensorsLogger.getInstance().trackShow(logItem)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends one click event for an author card with its locale and the label from getLabel. A JSON
     * error is only printed.
     */
    fun itemClickLog(authorId: String, tabName: String, girl: Girl) {
        val logItem = JSONObject()
        try {
            logItem.put(LogKeys.elementName(), EventValues.cardClick())
            logItem.put(LogKeys.elementType(), "CARD")
            logItem.put(LogKeys.cardType(), "author_card")
            logItem.put(LogKeys.authorId(), authorId)
            logItem.put(LogKeys.pageName(), "meet")
            logItem.put(LogKeys.tabName(), tabName)
            logItem.put(LogKeys.locale(), girl.locale ?: "")
            logItem.put(LogKeys.label(), getLabel(girl))
            SensorsLogger.getInstance().trackClick(logItem)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The live page is used as the page type and last page type whenever this fragment opens the
     * author or call screens.
     */
    val consumptionStatisticsPageType: String
        get() = PageStatsState.livePage()

    /**
     * Sends a show event for each fully visible card, using authorId or udid when that is blank.
     */
    fun getRangeItemShowLog() {
        recLayoutManager?.run {
            DebugLog.e(RecommendLikeFragment::class.java.simpleName, "getRangeItemShowLog")
            val firstCompletelyVisibleItemPosition = this.findFirstCompletelyVisibleItemPosition()
            val lastCompletelyVisibleItemPosition =
                this.findLastCompletelyVisibleItemPosition()
            // With no fully visible item both ends are -1, so the loop runs once with -1 and skips
            // it. Indexes past the adapter data are skipped too.
            for (index in firstCompletelyVisibleItemPosition..lastCompletelyVisibleItemPosition) {
                if (index < 0 || index >= recommendAdapter.data.size) {
                    continue
                }
                val girl = recommendAdapter.data[index] as? Girl
                val authorId = if (girl != null) {
                    if (girl.authorId.isNullOrBlank()) girl.udid else girl.authorId
                } else ""
                itemShowLog(authorId ?: "", "hot")
            }
        }
    }

    /**
     * 取消开播动画
     * */
    fun cancelLiveAnimation() {
        // Stops the frame animation on the live badge of each card in the visible range, which
        // includes partly visible cards.
        recLayoutManager?.run {
            val firstVisibleItem = this.findFirstVisibleItemPosition()
            val lastVisibleItem =
                this.findLastVisibleItemPosition()
            // A negative first position means nothing is laid out, so there is nothing to stop.
            if (firstVisibleItem < 0) {
                return
            }
            for (index in firstVisibleItem..lastVisibleItem) {
                val viewByPosition =
                    binding?.recommendRv?.findViewHolderForAdapterPosition(index)
                if (viewByPosition !is BaseViewHolder) {
                    continue
                }
                val len = recommendAdapter.data.size
                // The holder's layoutPosition is checked against the adapter data, because a
                // holder can outlive a change to the list.
                if (viewByPosition.layoutPosition < 0 || viewByPosition.layoutPosition >= len) {
                    continue
                }
                val girl = recommendAdapter.data[viewByPosition.layoutPosition]
                // Only cards whose status is exactly "Living" have their animation touched. Other
                // statuses keep whatever state their badge had.
                if (girl.girlOnlineStatus == "Living") {
                    viewByPosition.getViewOrNull<ImageView>(R.id.living_animation)
                        ?.let { liveDrawable ->
                            (liveDrawable.drawable as? AnimationDrawable)?.stop()
                        }
                }
            }
        }
    }

    /**
     * 开始直播动画
     * */
    fun startlLiveAnimation() {
        // Starts the live-badge animation on visible cards and uses the same range and position
        // checks as cancelLiveAnimation.
        recLayoutManager?.run {
            val firstVisibleItem = this.findFirstVisibleItemPosition()
            val lastVisibleItem =
                this.findLastVisibleItemPosition()
            if (firstVisibleItem < 0) {
                return
            }
            for (index in firstVisibleItem..lastVisibleItem) {
                val viewByPosition =
                    binding?.recommendRv?.findViewHolderForAdapterPosition(index)
                if (viewByPosition !is BaseViewHolder) {
                    continue
                }
                val len = recommendAdapter.data.size
                if (viewByPosition.layoutPosition < 0 || viewByPosition.layoutPosition >= len) {
                    continue
                }
                val girl = recommendAdapter.data[viewByPosition.layoutPosition]
                if (girl.girlOnlineStatus == "Living") {
                    viewByPosition.getViewOrNull<ImageView>(R.id.living_animation)
                        ?.let { liveDrawable ->
                            (liveDrawable.drawable as? AnimationDrawable)?.start()
                        }
                }
            }
        }
    }

    /**
     * 显示动画
     * */
    override fun onFragmentVisibleChange(isVisible: Boolean) {
        // Hiding the fragment stops the badge animations, so they do not run while it is off
        // screen.
        super.onFragmentVisibleChange(isVisible)
        if (isVisible) {
            // On becoming visible, presenter.loadMore() is called only for an empty list, and then the
            // live animations of the visible cards are restarted.
            if (binding?.recommendRv?.adapter?.itemCount == 0)
                presenter.loadMore()
            //这里主要是处理直播动画的问题
            startlLiveAnimation()
        } else {
            cancelLiveAnimation()
        }

    }

    /**
     * The scroll and child-attach listeners are cleared when the fragment is destroyed. The
     * binding reference itself is kept.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding?.recommendRv?.clearOnChildAttachStateChangeListeners()
        binding?.recommendRv?.clearOnScrollListeners()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Mirrors the whole view horizontally when ViewUtils.isRtlLayout() is true, and resets the mirroring
        // otherwise.
        if (ViewUtils.isRtlLayout()) view.rotationY = 180f else view.rotationY = 0f
    }

    /**
     * newInstance sets an empty arguments bundle, so arguments is non-null when getIntentData
     * receives it.
     */
    companion object {
        private val TAG: String = RecommendLikeFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(): RecommendLikeFragment {
            val fragment = RecommendLikeFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
