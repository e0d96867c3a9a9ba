/*
 * Supplies the red-dot route name as a constant string.
 */
package route

object PageRoutes {
    fun redDotRoute(): String = "red_dot"
}
