/*
 * Exercises the video player subclasses under Robolectric, where ShadowMediaPlayer replaces
 * playback. Each URL's prepare delay is set through addMediaInfo, and every created player is
 * collected so that the played data sources can be compared. The tests cover moving along
 * playUrlList on stalls and errors and wrapping back to the first URL. They also cover resolving a
 * post link through /api/video/insDetail before playing, probing URLs over HTTP, the error state
 * after a failed lookup, and fullscreen copies that keep their subclass and cover.
 */
package com.example.cache

import android.app.Activity
import android.net.Uri
import android.os.Looper
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import app.chat.LocalServer
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer.CURRENT_STATE_ERROR
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VideoPlayersTest {

    @get:Rule
    val local = LocalServer()
    private val server get() = local.server

    /**
     * Built when the test instance is created, so each test gets a fresh activity.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val players = mutableListOf<ShadowMediaPlayer>()

    /**
     * Every MediaPlayer created from this point on adds its shadow to players.
     */
    @Before
    fun setUp() = ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }

    private fun source(url: String) = DataSource.toDataSource(activity, Uri.parse(url))

    private fun playedSources() = players.map { it.dataSource }

    /**
     * MediaInfo(10_000, prepareMs) describes a 10 s clip that takes prepareMs to prepare, so
     * 60_000 acts as a stall.
     */
    private fun media(url: String, prepareMs: Int) =
        ShadowMediaPlayer.addMediaInfo(source(url), ShadowMediaPlayer.MediaInfo(10_000, prepareMs))

    /**
     * Advances the main looper's clock so that posted timers and prepare delays run.
     */
    private fun runFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** The play state of a player, which GSYBaseVideoPlayer keeps to itself. */
    private fun state(video: GSYBaseVideoPlayer) =
        GSYBaseVideoPlayer::class.java.getDeclaredField("mCurrentState").run { isAccessible = true; getInt(video) }

    @Test
    fun aStalledUrlFallsBackToTheNextOne() {
        // a.mp4 takes 60 s to prepare and b.mp4 takes 10 ms, so only b can finish within the test.
        media("http://127.0.0.1/a.mp4", 60_000)
        media("http://127.0.0.1/b.mp4", 10)
        val video = DoubleUrlVideo(activity)
        video.playUrlList = arrayListOf("http://127.0.0.1/a.mp4", "http://127.0.0.1/b.mp4")
        video.startPlayLogic()
        // Nine seconds of looper time are enough for the stall on a to move playback to index 1.
        runFor(9)
        assertEquals(1, video.playUrlIndex)
        assertEquals(listOf(source("http://127.0.0.1/a.mp4"), source("http://127.0.0.1/b.mp4")), playedSources())
        // the second address prepares and is remembered: no more switching
        runFor(20)
        assertEquals(1, video.playUrlIndex)
        // successIndex keeps the index of the URL that prepared.
        assertEquals(1, video.successIndex)
    }

    @Test
    fun afterTheLastUrlFailsTheListStartsOverAndErrorsOfOtherUrlsAreIgnored() {
        val video = DoubleUrlVideo(activity)
        video.playUrlList = arrayListOf("http://127.0.0.1/a.mp4", "http://127.0.0.1/b.mp4")
        // httpUrl is not in the list, so the error that follows leaves the index at 0.
        video.httpUrl = "http://127.0.0.1/other.mp4"
        video.onError(1, -1004)
        assertEquals(0, video.playUrlIndex)
        // Each -192 error moves one URL along; after the last URL (index 1) the index wraps to 0,
        // giving 0 → 1 → 0.
        video.onError(-192, -192)
        assertEquals(1, video.playUrlIndex)
        video.onError(-192, -192)
        assertEquals(0, video.playUrlIndex)
        // a new start tries the list again: an error of a moves on to b
        video.httpUrl = "http://127.0.0.1/a.mp4"
        video.startPlayLogic()
        // httpUrl now matches a, so this error counts and moves on to b.
        video.onError(1, -1004)
        assertEquals(1, video.playUrlIndex)
    }

    @Test
    fun aLinkIsResolvedToItsVideoBeforePlaying() {
        server.enqueue(MockResponse().setBody(
            """{"graphql":{"shortcode_media":{"is_video":true,"video_url":"http://127.0.0.1/v.mp4"}}}"""))
        // The video_url from the lookup answer is registered so that it prepares in 10 ms.
        media("http://127.0.0.1/v.mp4", 10)
        val video = NoLoadWithLinkVideo(activity)
        video.mLink = "https://social.example/p/1"
        video.startPlayLogic()
        // Loops until a player is created or 5 s pass, idling the main looper on each round.
        val end = System.currentTimeMillis() + 5000
        while (players.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // The link is sent URL-encoded as the link query parameter.
        assertEquals("/api/video/insDetail?link=https%3A%2F%2Fsocial.example%2Fp%2F1", server.takeRequest().path)
        assertEquals(listOf(source("http://127.0.0.1/v.mp4")), playedSources())
    }

    @Test
    fun aFailingLinkOrNoneAtAllPlaysNothing() {
        server.enqueue(MockResponse().setResponseCode(500))
        val linked = NoLoadWithLinkVideo(activity)
        linked.mLink = "https://social.example/p/2"
        linked.startPlayLogic()
        // Waits until the lookup reaches the server before running the looper.
        server.takeRequest()
        runFor(1)
        assertEquals(emptyList<ShadowMediaPlayer>(), players)

        // No mLink is set, so no lookup is sent (requestCount stays at 1) and nothing plays.
        NoLoadWithLinkVideo(activity).startPlayLogic()
        runFor(1)
        assertEquals(1, server.requestCount)
        assertEquals(emptyList<ShadowMediaPlayer>(), players)
    }

    @Test
    fun theProbingPlayerTriesAFailedListAgain() {
        // URLs on the mock server, so that probe requests for them are answered there.
        val (a, b) = listOf("/a.mp4", "/b.mp4").map { server.url(it).toString() }
        // /b.mp4 always answers 200 with an empty body and /api/log/error is always answered; any
        // other request, a.mp4 included, takes the next queued answer.
        local.answers += mapOf("/b.mp4" to "", "/api/log/error" to "{}")
        media(a, 60_000)
        media(b, 60_000)
        // A 200 with an empty body, queued for the next request not covered by answers.
        server.enqueue(MockResponse())
        val video = NoLoadWithDoubleUrlVideo(activity)
        video.playUrlList = arrayListOf(a, b)
        video.startPlayLogic()
        // both urls fail in the player: back at a; on a new start the probe finds a gone: b
        video.onError(1, -1004)
        video.onError(1, -1004)
        assertEquals(0, video.playUrlIndex)
        server.enqueue(MockResponse().setResponseCode(404))
        video.clickStart()
        // The probe runs off the main thread, so awaitMain idles the looper until the index
        // reaches 1.
        local.awaitMain { video.playUrlIndex == 1 }
        // b's probe fails too: back at a; on the next start a fails in the player: b
        video.onError(-199, -199)
        assertEquals(0, video.playUrlIndex)
        // This time a answers 200, so a is played, and its player error moves on to b.
        server.enqueue(MockResponse())
        video.clickStart()
        video.onError(1, -1004)
        assertEquals(1, video.playUrlIndex)
    }

    @Test
    fun aFailedLinkLookupShowsThePlayError() {
        server.enqueue(MockResponse().setResponseCode(500))
        server.enqueue(MockResponse().setResponseCode(500))
        val linked = NoLoadWithLinkVideo(activity)
        linked.mLink = "https://social.example/p/3"
        val covered = SampleCoverVideo(activity)
        covered.setLink("https://social.example/p/4")
        linked.startPlayLogic()
        // A blank url with a link set is expected to go through the link lookup, which gets the
        // second 500.
        covered.playUrl("")
        // Both paths, startPlayLogic with mLink and playUrl after setLink, must end in
        // CURRENT_STATE_ERROR, read through reflection.
        local.awaitMain { state(linked) == CURRENT_STATE_ERROR && state(covered) == CURRENT_STATE_ERROR }
    }

    @Test
    fun playersGoFullscreenWithOrWithoutACover() {
        val covered = NoLoadVideo(activity)
        covered.loadCoverUrl("http://127.0.0.1/c.jpg", 0, 0)
        // The fullscreen copy keeps the original cover URL.
        assertEquals("http://127.0.0.1/c.jpg", (covered.startWindowFullscreen(activity, false, false) as NoLoadVideo).mCoverOriginUrl)
        for (video in listOf(NoLoadVideo(activity), SampleCoverVideo(activity), DoubleUrlVideo(activity),
                NoLoadWithLinkVideo(activity), NoLoadWithDoubleUrlVideo(activity))) {
            // startWindowFullscreen must return the caller's own subclass, not the base player.
            assertEquals(video.javaClass, video.startWindowFullscreen(activity, false, false).javaClass)
        }
    }
}
