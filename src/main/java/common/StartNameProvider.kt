package common

/** Name of the screen that starts the login flow, passed to it as STARTNAME. */
object StartNameProvider {
    /**
     * Fixed string. Changing it changes what the login flow receives.
     */
    fun startName(): String = "guide_start"
}
