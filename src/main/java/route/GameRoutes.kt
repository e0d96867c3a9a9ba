package route

/** Game routes; slash-free, since they are compared with the raw uri and with it slash-free. */
object GameRoutes {
    /**
     * Must stay slash-free to match both forms of the uri.
     */
    fun tigerGame(): String = "tiger_game"
}
