/*
 * Supplies the source name a live room reports, as a fixed string.
 */
package s1

object ExtraRouter {
    fun liveRoomSource(): String = "live_room"
}
