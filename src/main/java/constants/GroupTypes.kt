/*
 * Supplies the fixed string that names the fans-group type.
 */
package constants

object GroupTypes {
    fun fansGroup(): String = "fans_group"
}
