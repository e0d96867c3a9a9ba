/*
 * Supplies the fixed string that names the task tab among the wealth tabs.
 */
package constants

object WealthTabs {
    fun taskTab(): String = "task"
}
