/*
 * Supplies the fixed string that names the alone rank tab.
 */
package constants

object RankTabs {
    fun aloneTab(): String = "alone"
}
