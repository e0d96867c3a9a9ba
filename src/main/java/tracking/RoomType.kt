/*
 * Supplies fixed room-type name strings, one function for each type.
 */
package tracking

object RoomType {
    fun game(): String = "game"

    fun party(): String = "party"
}
