/*
 * Shows a row of entrance banners as an auto-advancing horizontal pager with a small scrolling
 * indicator strip beneath it, and reports page changes and taps to the caller. BannerCarousel
 * keeps the shared state: pager position, the indicator's list state, the last page seen, whether
 * a finger is down, and whether the coin animation should play. Three effects drive it. One
 * follows page changes to notify the caller and keep the indicator scrolled. One auto-advances the
 * pager every five seconds while nobody is touching it. One replays the coin animation whenever
 * tigerCoins changes. The helpers pick placeholder art per route, animate text per character and
 * play a one-shot SVGA asset.
 */
package app.banner

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.compose.animation.with
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.*
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import coil.compose.ImagePainter
import coil.compose.LocalImageLoader
import coil.compose.rememberImagePainter
import coil.request.ImageRequest
import com.example.config.CommonConfig
import com.example.config.GameIconHelper
import com.example.config.GameIconUrl
import com.example.config.R
import com.example.config.model.FloatEntranceData
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlinx.coroutines.delay
import route.BannerRoutes
import route.EntranceTypes
import route.GameRoutes
import route.PageRoutes

@Composable
fun BannerCarousel(
    width: Int,
    height: Int,
    bannerList: SnapshotStateList<FloatEntranceData>,
    tigerCoins: String,
    isActive: Boolean,
    onPageChanged: (page: Int) -> Unit,
    imageClick: (pos: Int) -> Unit,
) {
    // The return comes before every remember and effect, so while inactive all of this state is
    // dropped and every effect is cancelled. When the carousel turns active again it starts fresh
    // at page 0, with the 1 second click throttle and the auto-scroll timer reset.
    if (!isActive) {
        return
    }
    val listState = rememberLazyListState()
    val pagerState = rememberPagerState(0)
    // Starts at -1 so the first page-change effect counts page 0 as forward movement. With more
    // than four banners, 0 % 3 == 0 then scrolls the indicator to item 0.
    val lastPosition = remember {
        mutableStateOf(-1)
    }

    // True between a pointer press and release on the pager. It keys the auto-scroll effect, so
    // each change restarts that loop.
    val onPointState = remember {
        mutableStateOf(false)
    }

    // Set true by the tigerCoins effect and back to false when the SVGA animation finishes, so the
    // coin scatter plays once per coin change.
    var visible by remember { mutableStateOf(false) }
    // Holds the view that SvgaPlayer hands back through onLoad, so onEnd can stop that same view.
    val svgaImageView = remember { mutableStateOf<SVGAImageView?>(null) }

    Box(modifier = Modifier
        .width(width.dp)
        .height(height.dp), contentAlignment = Alignment.TopStart) {
        if (bannerList.size > 0) {
            if (bannerList.size > 1) {
                // The indicator is only built for two or more banners. Its width is capped at
                // 44dp, and with 10dp horizontal padding on each side at most 24dp is left for
                // items, so long lists need the scrolling done in the page-change effect.
                LazyRow(modifier = Modifier
                    .widthIn(max = 44.dp)
                    .align(Alignment.BottomCenter)
                    .background(Color(0x3351265B), shape = RoundedCornerShape(8.dp))
                    .padding(start = 10.dp, top = 14.dp, end = 10.dp, bottom = 2.dp),
                    state = listState,
                    content = {
                        items(count = bannerList.size) {
                            BannerContent(pagerState, it)
                        }
                    })
            }

            HorizontalPager(count = bannerList.size,
                modifier = Modifier
                    .fillMaxWidth()
                    .pointerInput(Unit) {
                        // Only press and release events are used; the loop never consumes them, so
                        // the pager's own swipe handling and the image click still receive them.
                        awaitPointerEventScope {
                            while (true) {
                                val event = awaitPointerEvent()
                                if (event.type == PointerEventType.Press) {
                                    onPointState.value = true
                                } else if (event.type == PointerEventType.Release) {
                                    onPointState.value = false
                                }
                            }
                        }
                    }
                    .height(55.dp),
                state = pagerState
            ) {
                // Guards against the list shrinking while the pager still composes an index from
                // the old size, which would otherwise throw on bannerList[it].
                if (bannerList.size > 0 && bannerList.size > it) {
                    val type = bannerList[it].type
                    var iconUrl = bannerList[it].iconUrl ?: ""
                    // Game entries with no configured icon fall back to a URL derived from the
                    // entry's uri; other types keep the empty string.
                    if (iconUrl.isEmpty() && type == EntranceTypes.game()) {
                        iconUrl = GameIconHelper.getIconUrl(bannerList[it].uri)
                    }

                    // A null uri becomes an empty string, which matches no route and gets the
                    // default drawable from getBannerDrawable.
                    val placeholderId = getBannerDrawable(bannerList[it].uri ?: "")
                    Box(modifier = Modifier.fillMaxSize()) {
                        val imageLoader = LocalImageLoader.current

                        val request = ImageRequest.Builder(LocalContext.current)
                            .data(GameIconUrl(iconUrl).toStringUrl())
                            .crossfade(true)
                            .placeholder(placeholderId)
                            .build()

                        val icon = rememberImagePainter(
                            request,
                            imageLoader,
                            ImagePainter.ExecuteCallback.Default
                        )

                        // Remembered per page, so the throttle is separate for each banner and is
                        // lost when that page leaves composition.
                        var lastClickTime = remember {
                            mutableStateOf(0L)
                        }

                        val interactionSource = remember { MutableInteractionSource() }

                        Image(painter = icon,
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxSize()
                                .clickable(indication = null, interactionSource = interactionSource) {
                                    val currentTime = System.currentTimeMillis() // 获取当前系统时间
                                    // Taps less than 1000 ms after the last accepted one are
                                    // ignored, and the ignored tap does not reset the timer. For
                                    // example, taps at 0, 600 and 1100 ms fire at 0 and 1100.
                                    if (currentTime - lastClickTime.value < 1000) { // 检查是否在1秒内连续点击
                                        return@clickable
                                    }
                                    lastClickTime.value = currentTime // 更新上次点击的时间
                                    // Reports the pager's current page, not this composable's own
                                    // index, to the caller.
                                    imageClick(pagerState.currentPage)
                                }
                        )
                        // The coin overlay only appears on the game entry whose uri equals the
                        // tiger game route.
                        if (bannerList[it].type == EntranceTypes.game() && bannerList[it].uri == GameRoutes.tigerGame()) {
                            if (visible  && isActive) {
                                // Leaves composition once onEnd sets visible to false, which
                                // removes the Android view until the next tigerCoins change.
                                SvgaPlayer(
                                    modifier = Modifier.fillMaxSize(),
                                    svgaFileName = "coin_scatter.svga",
                                    onLoad = {
                                        svgaImageView.value = it
                                    },
                                    onEnd = {
                                        svgaImageView.value?.stopAnimation(true)
                                        visible = false
                                    },
                                )
                            }

                            Column(
                                modifier = Modifier.align(Alignment.TopCenter),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                if(isActive) {
                                    // The bounce and the coin counter are only composed for the
                                    // page being shown, so off-screen pages run no infinite
                                    // transition.
                                    if(it == pagerState.currentPage) {
                                        val periods = rememberInfiniteTransition()
                                        // Runs from -1 to 1 over 700 ms and back, so the coin icon
                                        // bobs through a 2dp vertical range without pause.
                                        val offsetY = periods.animateFloat(
                                            initialValue = -1f,
                                            targetValue = 1f,
                                            animationSpec = infiniteRepeatable(
                                                animation = tween(
                                                    durationMillis = 700,
                                                    easing = LinearOutSlowInEasing
                                                ),
                                                repeatMode = RepeatMode.Reverse
                                            )
                                        )
                                        Image(
                                            painter = painterResource(id = R.drawable.coins_xx),
                                            contentDescription = null,
                                            modifier = Modifier
                                                .padding(top = 5.dp)
                                                .offset(y = offsetY.value.dp)
                                                .size(16.dp)
                                                .align(Alignment.CenterHorizontally)
                                        )

                                        AnimatedText(Modifier, rememberUpdatedState(tigerCoins).value)
                                    }
                                }
                            }
                        }

                        // 按配置显示红点
                        if (bannerList[it].uri == PageRoutes.redDotRoute()) {

                            // The dot's box is 20dp by 10dp with 10dp of end padding applied
                            // before the background. That leaves a 10dp by 10dp circle sitting
                            // 10dp in from the top-right corner.
                            if (CommonConfig.getInstance().isShowRedDot()) {
                                Box(
                                    modifier = Modifier
                                        .width(20.dp)
                                        .height(10.dp)
                                        .padding(end = 10.dp)
                                        .align(Alignment.TopEnd)
                                        .background(Color.Red, shape = CircleShape)
                                )
                            }

                        }
                    }
                }
            }
        }
    }

    // Runs on each settled page change. Moving forward, with more than four banners, the indicator
    // jumps only on pages that are multiples of 3; for example, paging 2 to 3 scrolls it to item
    // 3. Moving back to page 1, such as the wrap from the last page and then back, scrolls it to
    // item 0.
    LaunchedEffect(pagerState.currentPage) {
        onPageChanged(pagerState.currentPage)
        if(lastPosition.value < pagerState.currentPage) {
            if (bannerList.size > 4 && pagerState.currentPage % 3 == 0) {
                listState.scrollToItem(index = pagerState.currentPage)
            }
        } else {
            if (bannerList.size > 4 && pagerState.currentPage == 1) {
                listState.scrollToItem(index = 0)
            }
        }
        lastPosition.value = pagerState.currentPage
    }

    // A press restarts this effect, and the early return leaves no loop running. A release
    // restarts it with a fresh 5 second wait before the next advance.
    LaunchedEffect(onPointState.value) {
        if(onPointState.value){
            return@LaunchedEffect
        }
        delay(5000)
        while(true) {
            if(bannerList.size > 1){
                // The modulo wraps the last page back to 0; with 3 banners, page 2 advances to (2
                // + 1) % 3 = 0.
                pagerState.animateScrollToPage((pagerState.currentPage + 1) % bannerList.size)
            }
            // Checked after each scroll as well as through the key change, so the loop ends once a
            // press is recorded.
            if (onPointState.value) {
                break
            }
            delay(5000)
        }
    }

    // Also runs on first composition, so the coin scatter plays once when the carousel appears,
    // then again each time the coin string changes.
    LaunchedEffect(tigerCoins) {
        visible = true

    }

}

@Composable
fun getBannerDrawable(type: String): Int {
    // Every "/" is removed before comparing, so "/a/b" and "ab" match the same route. Both the
    // banner tiger entrance and the tiger game route share one drawable.
    val typeStr = type.replace("/", "")
    if (typeStr == BannerRoutes.wealthLevel()) {
        return R.drawable.banner_wealth_level_new1
    } else if (typeStr == BannerRoutes.extraCoins()) {
        return R.drawable.banner_extra_coins_new1
    }else if (typeStr == BannerRoutes.pickCg()) {
        return R.drawable.pick_cg_entrance
    }else if (typeStr == BannerRoutes.tigerEntrance() || typeStr == GameRoutes.tigerGame()) {
        return R.drawable.recommend_tiger_entrance
    }else if (typeStr == BannerRoutes.rewardTask()) {
        return R.drawable.feed_banner_reward_task
    }else if (typeStr == BannerRoutes.lotteryGame()) {
        return R.drawable.feed_banner_lottery_game
    }else if (typeStr == BannerRoutes.slotRank()) {
        return R.drawable.banner_icon_slot_rank
    }else if (typeStr == BannerRoutes.giftRank()) {
        return R.drawable.banner_icon_gift_rank
    } else if (typeStr == BannerRoutes.gameRacer()) {
        return R.drawable.icon_game_racer
    } else if (typeStr == BannerRoutes.gameGreedy()) {
        return R.drawable.icon_game_greedy
    }
    // Any uri matching none of the routes, including an empty one, gets the wealth level drawable.
    return R.drawable.banner_wealth_level_new1
}

// 动画文字序列
@OptIn(ExperimentalAnimationApi::class)
@Composable
fun AnimatedText(modifier: Modifier, text: String) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Each character gets its own AnimatedContent at its index, so only positions whose
        // character changed animate. The new character slides up into place while the old one
        // fades and slides up out. Positions added or removed by a length change just appear or
        // vanish.
        text.forEach { char ->
            AnimatedContent(
                targetState = char,
                transitionSpec = {
                    slideIntoContainer(
                        towards = AnimatedContentScope.SlideDirection.Up
                    ) with fadeOut() + slideOutOfContainer(
                        towards = AnimatedContentScope.SlideDirection.Up
                    )
                }
            ) {
                Text(text = it.toString(), color = Color.White, fontSize = 10.sp)
            }
        }
    }
}

@Composable
fun SvgaPlayer(
    modifier: Modifier = Modifier,
    svgaFileName: String,
    onLoad: (SVGAImageView) -> Unit = {},
    onEnd: () -> Unit = {}
) {
    val context = LocalContext.current
    // The view and the parser are remembered, so recomposition reuses one view; the factory only
    // hands back that instance.
    val svgaImageView = remember { SVGAImageView(context) } // 创建 SVGAImageView
    val svgaParser = remember { SVGAParser(context) } // 创建解析器

    AndroidView(
        factory = {
            svgaImageView // 返回 SVGAImageView
        },
        modifier = modifier,
        update = { view -> // 更新视图
            svgaParser.decodeFromAssets(svgaFileName, object : SVGAParser.ParseCompletion {
                override fun onError() {

                }

                override fun onComplete(videoItem: SVGAVideoEntity) {
                    // Loops are set to 1 so the animation plays a single pass and then reaches
                    // onFinished.
                    view.play(videoItem, DynamicItem().apply {
                        view.setLoops(1)
                        setTag("key")
                    })
                    // The callback is set after play is called; only onFinished does work,
                    // stopping the view and calling onEnd.
                    view.callback = object : SVGACallback {
                        override fun onPause() {

                        }

                        override fun onFinished() {
                            view.stopAnimation()
                            onEnd()
                        }

                        override fun onRepeat() {

                        }

                        override fun onStep(frame: Int, percentage: Double) {

                        }

                    }
                    // The caller receives the view only after decoding succeeds, so a failed
                    // decode never calls onLoad.
                    onLoad(view)
                }

            })
        }
    )
}
