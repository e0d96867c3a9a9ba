package com.example.config

import im.zego.zegoexpress.ZegoExpressEngine
import im.zego.zegoexpress.entity.ZegoCanvas

/** The app's access to the Zego streaming engine: playing, previewing and publishing streams. */
object ZegoEngineHolder {

    /**
     * This is null until the engine is created, and until then every call below does nothing.
     */
    fun engine(): ZegoExpressEngine? = ZegoExpressEngine.getEngine()

    fun startPlayingStream(streamId: String, canvas: ZegoCanvas, roomId: String) {
        engine()?.startPlayingStream(streamId, canvas, roomId)
    }

    /** Plays the stream from its CDN [url] instead of the room's own server. */
    fun startPlayingStreamByUrl(streamId: String, canvas: ZegoCanvas, url: String, roomId: String) {
        engine()?.startPlayingStream(streamId, canvas, roomId, url)
    }

    fun stopPlayingStream(streamId: String) {
        engine()?.stopPlayingStream(streamId)
    }

    fun startPreview(canvas: ZegoCanvas) {
        engine()?.startPreview(canvas)
    }

    fun stopPreview() {
        engine()?.stopPreview()
    }

    fun startPublishingStream(streamId: String) {
        engine()?.startPublishingStream(streamId)
    }

    fun addPublishCdnUrl(streamId: String, url: String) {
        engine()?.addPublishCdnUrl(streamId, url)
    }

    /** Stops publishing; the stream's relay to [cdnUrl] is removed too unless it is empty. */
    fun stopPublishingStream(streamId: String, cdnUrl: String) {
        val engine = engine() ?: return
        // The relay is removed while the stream is still being published.
        if (cdnUrl.isNotEmpty()) engine.removePublishCdnUrl(streamId, cdnUrl)
        // streamId only picks the relay to remove. The stop itself takes no stream id.
        engine.stopPublishingStream()
    }

    fun mutePublishVideo(mute: Boolean) {
        engine()?.mutePublishStreamVideo(mute)
    }

    fun muteMicrophone(mute: Boolean) {
        engine()?.muteMicrophone(mute)
    }

    fun enableCamera(enable: Boolean) {
        engine()?.enableCamera(enable)
    }
}
