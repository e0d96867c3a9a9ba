/*
 * Supplies the fixed string that names the connected network state.
 */
package constants

object NetworkStates {
    fun connected(): String = "connected"
}
