/*
 * Supplies the fixed string that names the default call type.
 */
package constants

object DefaultCallType {
    fun defaultCallType(): String = "default"
}
