package app.banner

/** Dynamic content handed to the SVGA player together with an animation, named by a tag. */
class DynamicItem {
    /**
     * Written only by setTag, and null until setTag is called.
     */
    private var tag: String? = null

    fun setTag(tag: String) {
        this.tag = tag
    }
}
