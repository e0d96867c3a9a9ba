/*
 * Supplies one fixed message show-type string, the same on every call.
 */
package constant

object MessageShowType {
    fun bePk(): String = "be_pk"
}
