package constants

/**
 * Names of the values the app keeps in ListStorage, and a few fixed app defaults. Each name is a
 * stable string, so a value written under it is found again after a restart.
 */
object AppDefaults {
    // The backend has a single address for now, so the test environment is off.
    private const val TEST_ENV = false

    /**
     * Fixed at build time, so switching environments needs a new build.
     */
    fun isTestEnv(): Boolean = TEST_ENV

    fun firstScreenRedirectKey(): String = "first_screen_redirect"

    fun hotGirlShowTimeKey(): String = "hot_girl_show_time"

    fun shortcutKey(): String = "shortcut"

    fun skuListKey(): String = "sku_list"

    fun initLoginPageKey(): String = "init_login_page"

    fun initInfoPageKey(): String = "init_info_page"

    fun crashTimeKey(): String = "crash_time"

    fun reportedAuthorsKey(): String = "reported_authors"

    /** Name of the separate store that keeps each girl's video list as JSON. */
    fun getVideoCacheName(): String = "video_cache"

    fun spEasyAppId(): String = "sp_easy_app_id"

    /**
     * Sku keys, grouped apart. Each string must differ from every key above.
     */
    object SkuKeys {
        fun expireKey(): String = "sku_expire"
    }
}
