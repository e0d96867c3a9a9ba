/*
 * Supplies the fixed channel string for moments, the same on every call.
 */
package constants

object MomentSources {
    fun defaultChannel(): String = "moment"
}
