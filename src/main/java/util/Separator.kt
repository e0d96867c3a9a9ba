package util

/**
 * One delimiter for every config list: "name,image" splits into "name" and "image".
 */
object Separator {
    /** Splits a config value such as "name,image" into its parts. */
    fun getDelimiter(): String = ","
}
