/*
 * Tests MultJoinAdapter, the three-seat grid of a multi-user live room, on a RecyclerView in a
 * real activity backed by a LocalServer. Seats are JoinUserInfo entries addressed by their 1-based
 * index, so index 2 lives at data[1]. updateItem, the media-control calls, coin messages and
 * stopPullPush/resetPullPush all change that data, and the tests read both the data and the bound
 * seat views. Joining and the contribution rank go through the server, whose answers arrive
 * asynchronously, so those tests poll the main looper for up to five seconds before asserting.
 */
package com.example.other.liveroom.adapter

import android.Manifest
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.config.DeviceIdProvider
import com.example.config.R
import com.example.config.model.liveroom.JoinPartyResult
import com.example.config.model.liveroom.IMLiveRoomData
import com.example.config.model.liveroom.JoinUserInfo
import com.example.config.model.liveroom.LiveMessage
import com.example.config.CoinFormatter
import constant.MediaStatus
import com.example.config.model.liveroom.UserInfo
import constant.JoinStatus
import im.zego.zegoexpress.ZegoExpressEngine
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import app.chat.LocalServer
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MultJoinAdapterTest {

    @get:Rule
    val local = LocalServer()
    private val server get() = local.server

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    /**
     * Room 77 has the host on seat 1 and seats 2 and 3 free. The value 77 comes back as liveId in
     * the join request and as type in the rank request.
     */
    private val adapter = MultJoinAdapter().apply {
        activity = this@MultJoinAdapterTest.activity
        multRoomLiveId = 77
        data = arrayListOf(seat(1, "host", true), seat(2), seat(3))
    }
    private val list = RecyclerView(activity).apply {
        // Three columns put all three seats in one row, each 160 px wide once laid out at a width
        // of 480.
        layoutManager = GridLayoutManager(activity, 3)
        adapter = this@MultJoinAdapterTest.adapter
        activity.setContentView(this)
    }

    private fun seat(index: Int, udid: String? = null, host: Boolean = false) = JoinUserInfo().apply {
        this.index = index
        this.udid = udid
        hasHost = host
        // Only the host seat starts as join; every other seat starts as unJoin.
        joinStatus = if (host) JoinStatus.join() else JoinStatus.unJoin()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * RecyclerView creates and binds its view holders only during layout. seatView therefore needs
     * this call first, and needs it again after the data changes so the seats are rebound.
     */
    private fun layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
    }

    private fun seatView(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView

    private fun clickText(root: View, text: String) {
        // A depth-first search for the first TextView whose text equals text exactly. The !! fails
        // the test when no such view exists.
        fun find(v: View): View? = (v as? TextView)?.takeIf { it.text == text }
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(root)!!.performClick()
        idle()
    }

    @Test
    fun seatsShowTheHostBadgeOrTheirNumber() {
        layout()
        assertEquals(View.VISIBLE, seatView(0).findViewById<View>(R.id.iv_host).visibility)
        assertEquals(View.GONE, seatView(0).findViewById<View>(R.id.tv_seat_num).visibility)
        // Seat 2 shows its index, not its adapter position of 1.
        assertEquals("2", seatView(1).findViewById<TextView>(R.id.tv_seat_num).text.toString())
    }

    @Test
    fun aFreeSeatIsJoinedThroughTheServer() {
        val me = DeviceIdProvider.getUdid()
        // The answer puts the device's own udid on seat 2. It is enqueued before the click so that
        // it is ready for the join request.
        server.enqueue(MockResponse().setBody("""{"code":0,"data":[{"index":2,"udid":"$me","hasHost":true}]}"""))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        layout()

        seatView(1).performClick()
        clickText(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView, "Camera on")
        val request = server.takeRequest(2, TimeUnit.SECONDS)!!
        // The body fields come from multRoomLiveId 77, the seat index 2 and the "Camera on"
        // choice.
        assertEquals("liveId=77&index=2&cameraStatus=open", request.body.readUtf8())
        val end = System.currentTimeMillis() + 5000
        // The join answer arrives asynchronously. Idling every 10 ms for up to 5 s lets its result
        // reach data[1] before the check.
        while (adapter.data[1].joinStatus != JoinStatus.joinSuccess() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(10)
        }
        assertEquals(JoinStatus.joinSuccess(), adapter.data[1].joinStatus)

        // holding a seat, the user may not take another one
        layout()
        seatView(2).performClick()
        idle()
        assertEquals(activity.getString(R.string.party_already_mic), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun seatUpdatesFollowWhoSitsThere() {
        val me = DeviceIdProvider.getUdid()
        // updateItem finds the seat by index, so index 2 is data[1]. A user other than this device
        // leaves the seat at join, while this device's own udid gives joinSuccess.
        adapter.updateItem(JoinUserInfo().apply { index = 2; udid = "other"; hasHost = true })
        assertEquals(JoinStatus.join(), adapter.data[1].joinStatus)

        adapter.updateItem(JoinUserInfo().apply { index = 3; udid = me; hasHost = true })
        assertEquals(JoinStatus.joinSuccess(), adapter.data[2].joinStatus)

        // the user leaves the seat: it is free again
        adapter.updateItem(JoinUserInfo().apply { index = 3; udid = me; hasHost = false })
        assertEquals(JoinStatus.unJoin(), adapter.data[2].joinStatus)
        assertNull(adapter.data[2].udid)

        // An update with no udid and hasHost false also frees the seat.
        adapter.updateItem(JoinUserInfo().apply { index = 2; hasHost = false })
        assertEquals(JoinStatus.unJoin(), adapter.data[1].joinStatus)
    }

    @Test
    fun theServerEmptyingTheUsersSeatStopsHisStream() {
        val engine = ZegoExpressEngine.getEngine()
        adapter.updateItem(JoinUserInfo().apply { index = 2; udid = DeviceIdProvider.getUdid(); hasHost = true; streamId = "s2" })
        layout()
        // Once layout has bound the device's own seat, the engine publishes its streamId s2.
        // Emptying the seat is expected to clear both the publishing stream and the preview
        // canvas.
        assertEquals("s2", engine.publishingStreamID)

        adapter.updateItem(JoinUserInfo().apply { index = 2; hasHost = false })
        assertNull(engine.publishingStreamID)
        assertNull(engine.previewCanvas)
        assertEquals(JoinStatus.unJoin(), adapter.data[1].joinStatus)
    }

    @Test
    fun aRefusedJoinReachesTheListener() {
        // Code -3 refuses the join. Its msg "full" is what onJoinFailed receives, and the seat
        // stays unJoin.
        local.server.enqueue(MockResponse().setBody("""{"code":-3,"msg":"full"}"""))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val failures = mutableListOf<String?>()
        adapter.clickListener = object : MultJoinAdapter.ClickListener {
            override fun onSeatUserClick(users: JoinUserInfo) {}
            override fun onJoinFailed(joinPartyResult: JoinPartyResult) {
                failures += joinPartyResult.msg
            }
            override fun onUserClick(userInfo: UserInfo) {}
        }
        layout()
        seatView(1).performClick()
        clickText(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView, "Voice only")
        val end = System.currentTimeMillis() + 5000
        while (failures.isEmpty() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(10)
        }
        assertEquals(listOf("full"), failures)
        assertEquals(JoinStatus.unJoin(), adapter.data[1].joinStatus)
    }

    @Test
    fun stoppingThenResettingRestoresTheSeats() {
        val me = DeviceIdProvider.getUdid()
        adapter.updateItem(JoinUserInfo().apply { index = 2; udid = me; hasHost = true })
        adapter.stopPullPush()
        // the user's own push stopped, and seat updates wait while released
        assertNull(adapter.data[1].udid)
        adapter.updateItem(JoinUserInfo().apply { index = 3; udid = "other"; hasHost = true })
        assertNull(adapter.data[2].udid)
        // After the reset, seats 1 and 2 read join and seat 3 stays unJoin, so the update made
        // while released is not applied.
        adapter.resetPullPush()
        assertEquals(listOf(JoinStatus.join(), JoinStatus.join(), JoinStatus.unJoin()), adapter.data.map { it.joinStatus })
    }

    @Test
    fun theOwnSeatShowsItsVoiceAndGiftsAddUp() {
        val me = DeviceIdProvider.getUdid()
        adapter.updateItem(JoinUserInfo().apply {
            index = 2; udid = me; hasHost = true
            cameraStatus = MediaStatus.close(); microphoneStatus = MediaStatus.open()
        })
        layout()
        val wave = seatView(1).findViewById<View>(R.id.lav_sound_wave)
        // A captured level of 5 shows the sound wave on the device's own seat and a level of 1
        // hides it, so the cut-off lies between the two.
        adapter.capturedSoundLevelUpdate(5f)
        assertEquals(View.VISIBLE, wave.visibility)
        adapter.capturedSoundLevelUpdate(1f)
        assertEquals(View.GONE, wave.visibility)

        val gift = LiveMessage().apply {
            receiverInfo = UserInfo().apply { udid = me }
            giftMessage = LiveMessage.GiftMessage().apply { giftValues = 30 }
        }
        // The receiver's udid picks the seat. Two gifts of 30 add up to 60, both in receivedCoins
        // and in the tv_coin text formatted by CoinFormatter.
        adapter.updateReceivedCoinsByMessage(gift)
        adapter.updateReceivedCoinsByMessage(gift)
        assertEquals(60, adapter.data[1].receivedCoins)
        assertEquals(CoinFormatter.format(60), seatView(1).findViewById<TextView>(R.id.tv_coin).text.toString())
    }

    @Test
    fun aSeatsCoinsOpenTheRankOfWhoGaveThem() {
        server.enqueue(MockResponse().setBody("""{"itemList":[{"nickname":"Ann","coins":120},{"nickname":"Bob","coins":40}]}"""))
        layout()
        // Clicking the host seat's coin area requests the rank of givers for that seat's udid.
        seatView(0).findViewById<View>(R.id.cl_coin).performClick()
        idle()
        val url = server.takeRequest(2, TimeUnit.SECONDS)!!.requestUrl!!
        assertEquals("/api/girl/received", url.encodedPath)
        assertEquals("host", url.queryParameter("girlUdid"))
        assertEquals("77", url.queryParameter("type"))
        // The rank is a DialogFragment found by its tag. Its AlertDialog list fills once the
        // server's items arrive, which is why the test waits for two rows.
        val rank = (activity.supportFragmentManager.findFragmentByTag("contributionRankDialog") as DialogFragment).dialog as AlertDialog
        val rows = rank.listView.adapter
        val end = System.currentTimeMillis() + 5000
        while (rows.count < 2 && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(10)
        }
        // Each row is the nickname, two spaces, then the coins.
        assertEquals(listOf("Ann  120", "Bob  40"), (0 until rows.count).map { rows.getItem(it) })
    }

    @Test
    fun roomMessagesSwitchASeatsMicAndCamera() {
        layout()
        val host = seatView(0)
        // index 1 targets the host seat, data[0].
        fun change(toStatus: String) = IMLiveRoomData().apply { index = 1; this.toStatus = toStatus }
        adapter.audioControls(change(MediaStatus.close()))
        assertEquals(View.VISIBLE, host.findViewById<View>(R.id.iv_mic_off).visibility)
        adapter.audioControls(change(MediaStatus.open()))
        assertEquals(View.GONE, host.findViewById<View>(R.id.iv_mic_off).visibility)

        adapter.videoControls(change(MediaStatus.close()))
        assertEquals(View.VISIBLE, host.findViewById<View>(R.id.play_icon).visibility)
        // A "disabled" status shows iv_disable_camera instead of play_icon and is stored as the
        // seat's cameraStatus.
        adapter.videoControls(change("disabled"))
        assertEquals(View.VISIBLE, host.findViewById<View>(R.id.iv_disable_camera).visibility)
        assertEquals(View.GONE, host.findViewById<View>(R.id.play_icon).visibility)
        assertEquals("disabled", adapter.data[0].cameraStatus)
    }
}
