/*
 * Keeps ten fixed alias name strings in one object, each returned by its own function, so each
 * name is spelled in a single place.
 */
package constants

/** Names of the launcher icon aliases. */
object LauncherAliasKeys {
    fun messageKey(): String = "message"

    fun fallbackKeyA(): String = "fallback_a"

    fun fallbackKeyB(): String = "fallback_b"

    fun gameKey(): String = "game"

    fun weatherKey(): String = "weather"

    fun mapKey(): String = "map"

    fun walletKey(): String = "wallet"

    fun readKey(): String = "read"

    fun rocketKey(): String = "rocket"

    fun shieldKey(): String = "shield"
}
