/*
 * Supplies the fixed default source string, the same on every call.
 */
package constants

object SourceHelper {
    fun defaultSource(): String = "default"
}
