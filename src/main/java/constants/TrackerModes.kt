/*
 * Supplies the fixed string that names the default tracker mode.
 */
package constants

object TrackerModes {
    fun defaultMode(): String = "default"
}
