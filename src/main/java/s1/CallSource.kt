/*
 * Supplies the video-call source name as a constant string.
 */
package s1

object CallSource {
    fun videoCall(): String = "video_call"
}
