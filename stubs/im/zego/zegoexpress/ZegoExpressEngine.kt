// Stand-in for the Zego express engine (im.zego.zegoexpress), which the registry does not serve.
// A device stand-in: it keeps which streams play on which canvas, what is previewed and published
// and the mute and camera switches, so the app's code runs; no audio or video is sent or drawn.
package im.zego.zegoexpress

import im.zego.zegoexpress.entity.ZegoCanvas

class ZegoExpressEngine private constructor() {

    /** Playing stream id to the canvas it is drawn on. */
    val playingStreams = HashMap<String, ZegoCanvas>()
    var previewCanvas: ZegoCanvas? = null
        private set
    var publishingStreamID: String? = null
        private set
    /** Publishing stream id to the CDN addresses it is relayed to. */
    val publishCdnUrls = HashMap<String, MutableSet<String>>()
    var isMicrophoneMuted = false
        private set
    var isPublishVideoMuted = false
        private set
    var isCameraEnabled = true
        private set

    /** Plays [streamID] of room [roomID] on [canvas], from [url] when given. */
    fun startPlayingStream(streamID: String, canvas: ZegoCanvas, roomID: String, url: String? = null) {
        // roomID and url are ignored; only the canvas is kept per stream.
        playingStreams[streamID] = canvas
    }

    fun stopPlayingStream(streamID: String) {
        playingStreams.remove(streamID)
    }

    fun startPreview(canvas: ZegoCanvas) {
        previewCanvas = canvas
    }

    fun stopPreview() {
        previewCanvas = null
    }

    fun startPublishingStream(streamID: String) {
        publishingStreamID = streamID
    }

    fun stopPublishingStream() {
        publishingStreamID = null
    }

    fun addPublishCdnUrl(streamID: String, targetURL: String) {
        publishCdnUrls.getOrPut(streamID) { HashSet() }.add(targetURL)
    }

    fun removePublishCdnUrl(streamID: String, targetURL: String) {
        publishCdnUrls[streamID]?.remove(targetURL)
    }

    fun muteMicrophone(mute: Boolean) {
        isMicrophoneMuted = mute
    }

    fun mutePublishStreamVideo(mute: Boolean) {
        isPublishVideoMuted = mute
    }

    fun enableCamera(enable: Boolean) {
        isCameraEnabled = enable
    }

    /** Leaving the room ends every stream played or published in it. */
    fun logoutRoom(roomID: String) {
        // roomID is ignored: streams of every room are cleared.
        playingStreams.clear()
        previewCanvas = null
        publishingStreamID = null
        publishCdnUrls.clear()
    }

    companion object {
        private val engine = ZegoExpressEngine()

        @JvmStatic
        fun getEngine(): ZegoExpressEngine = engine
    }
}
