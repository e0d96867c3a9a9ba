package constants

/** Bundle keys of the outfit events. */
object OutfitArgs {
    /**
     * Same strings as PlayVideoExtras' page and type keys; the bundles stay separate.
     */
    fun pageKey(): String = "page"

    fun typeKey(): String = "type"
}
