/*
 * Supplies the fixed string that names the home tab.
 */
package constants

object HomeTabs {
    fun homeTab(): String = "home"
}
